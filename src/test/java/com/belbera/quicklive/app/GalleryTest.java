/*
 * Robolectric tests of the gallery screen against the portal that PortalCase provides. They open
 * GalleryActivity and wait for its tabs. They then check the tab titles, the grid per tab, search
 * within a tab, pull-to-refresh paging on type tabs, the more button's login-or-drawer choice, a
 * gallery that comes back after a login started from it, and the toast on a failed load. The
 * helpers read the grid straight from the RecyclerView's adapter and drive refresh and search by
 * setting the spinner, then waiting until the activity clears it.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.data.model.GalleryModel.ContentItem;
import com.belbera.quicklive.app.ui.Live.watch.WatchActivity;
import com.belbera.quicklive.app.ui.gallery.GalleryActivity;
import com.belbera.quicklive.app.ui.login.LoginActivity;
import com.belbera.quicklive.app.ui.option.RecyclerAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends PortalCase {
    private GalleryActivity gallery;

    /**
     * Builds and fully sets up a gallery and stores it in gallery for the other helpers. It
     * returns only once the tab layout holds tabs, so assertions start on loaded data. The
     * controller is returned so a test can drive the lifecycle.
     */
    private ActivityController<GalleryActivity> open() throws InterruptedException {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        gallery = controller.get();
        await(() -> tabs().getTabCount() > 0);
        return controller;
    }

    private TabLayout tabs() {
        return gallery.findViewById(R.id.tabLayout);
    }

    @SuppressWarnings("unchecked")
    private List<String> grid() {
        // Titles are read through the adapter, not the laid-out rows, so items scrolled out of
        // sight are counted too.
        RecyclerAdapter<ContentItem> adapter = (RecyclerAdapter<ContentItem>)
                ((RecyclerView) gallery.findViewById(R.id.gallery_recycler)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    private void refresh() throws InterruptedException {
        SwipeRefreshLayout swipe = gallery.findViewById(R.id.swipe_refresh);
        // The spinner is turned on first so the wait below has a state to watch clear; if it
        // started off, the wait could return before the load even began.
        swipe.setRefreshing(true);
        // The listener is pulled from SwipeRefreshLayout's private mListener field and called
        // directly, because no pull gesture is simulated.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> !swipe.isRefreshing());
    }

    private void search(String word) throws InterruptedException {
        ((EditText) gallery.findViewById(R.id.edtSearch)).setText(word);
        SwipeRefreshLayout swipe = gallery.findViewById(R.id.swipe_refresh);
        // This uses the same spinner approach as refresh, so the search button's handler must end
        // the refreshing state or the wait never finishes.
        swipe.setRefreshing(true);
        gallery.findViewById(R.id.btnSearch).performClick();
        await(() -> !swipe.isRefreshing());
    }

    /** Runs the drawer's slide: Robolectric draws no frames, and drawing is what moves it. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms steps advance the main looper by 960 ms in all, and computeScroll after each
        // step stands in for a frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Covers the initial tabs and grid, switching tabs, and opening an item.
     */
    @Test
    public void loadsTabsShowsATypeAndOpensAnItem() throws Exception {
        open();
        assertEquals(4, tabs().getTabCount());
        assertEquals("推荐", tabs().getTabAt(0).getText());
        assertEquals("体育", tabs().getTabAt(2).getText());
        // On open the recommended tab at index 0 is selected, and the grid shows its two items.
        assertEquals(List.of("早间新闻直播", "数学公开课"), grid());

        // Switching to a type tab and back shows that the grid follows the selected tab and that
        // the recommended list comes back unchanged.
        tabs().getTabAt(1).select();
        assertEquals(List.of("早间新闻直播", "晚间新闻回看"), grid());
        tabs().getTabAt(0).select();
        assertEquals(List.of("早间新闻直播", "数学公开课"), grid());

        RecyclerView recycler = gallery.findViewById(R.id.gallery_recycler);
        // Idling lets the RecyclerView lay out, so a view holder for position 1 exists to click.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_item_gallery).performClick();
        Intent watch = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        // Clicking the second item's image starts WatchActivity with that item's content id, 3 in
        // the portal's data, as key_cid.
        assertEquals(3, watch.getIntExtra("key_cid", 0));
    }

    /**
     * Search filters only within the selected tab.
     */
    @Test
    public void searchShowsOnlyTheMatchesOfTheCurrentTab() throws Exception {
        open();
        // On the recommended tab the search keeps only its two news items.
        search("新闻");
        assertEquals(List.of("早间新闻直播", "晚间新闻回看"), grid());

        tabs().getTabAt(2).select();
        // The type tab at index 2 shows 12 items, and the cycling search narrows them to one.
        assertEquals(12, grid().size());
        search("自行车");
        assertEquals(List.of("自行车比赛"), grid());
    }

    /**
     * A pull on a type tab pages, and a pull on the recommended tab reloads.
     */
    @Test
    public void pullingATypeTabFetchesTheNextPageWhileThereIsOne() throws Exception {
        open();
        tabs().getTabAt(2).select();
        // The first pull on the type tab grows the grid from 12 items to 13, with the cycling item
        // at the head.
        refresh();
        assertEquals(13, grid().size());
        assertEquals("自行车比赛", grid().get(0));
        // A second pull leaves the count at 13, since no further page is added.
        refresh();
        assertEquals(13, grid().size());

        tabs().getTabAt(0).select();
        refresh(); // on the recommended tab a pull reloads the gallery
        assertEquals(4, tabs().getTabCount());
        assertEquals(List.of("早间新闻直播", "数学公开课"), grid());
    }

    /**
     * Covers the more button when logged out and logged in, and logout from the drawer.
     */
    @Test
    public void moreOpensLoginWhenLoggedOutAndTheDrawerWhenLoggedIn() throws Exception {
        open();
        // While logged out, the more button starts LoginActivity instead of opening a drawer.
        gallery.findViewById(R.id.moreMenu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        logIn("13800138000", "live2020");
        // A fresh gallery is opened after logIn so that it starts in the logged-in state.
        open();
        DrawerLayout drawer = gallery.findViewById(R.id.drawerlayout);
        gallery.findViewById(R.id.moreMenu).performClick();
        // The button starts the end drawer's slide, and settle plays it out before the open state
        // is checked.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // The drawer shows the logged-in account's name.
        assertEquals("李主播", ((TextView) gallery.findViewById(R.id.drawer_name)).getText().toString());

        // Logout closes the drawer and clears the Account.
        gallery.findViewById(R.id.btnLogout).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(Account.isLogin());
    }

    /**
     * A gallery that launched a login must still show a type tab's items when the user returns to
     * it.
     */
    @Test
    public void theFirstGalleryStillShowsATypeAfterALoginFromIt() throws Exception {
        ActivityController<GalleryActivity> first = open();
        // The first gallery starts the login screen and is paused and stopped, as when another
        // screen covers it.
        gallery.findViewById(R.id.moreMenu).performClick();
        first.pause().stop();
        // Login needs READ_PHONE_STATE granted before its screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = follow(gallery, LoginActivity.class);
        login.doLogin("13800138000", "live2020");
        // peekNextStartedActivity leaves the intent queued, so follow can still read it to build
        // the second gallery.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        GalleryActivity second = follow(login, GalleryActivity.class);
        await(() -> ((TabLayout) second.findViewById(R.id.tabLayout)).getTabCount() > 0);

        first.restart().resume(); // back from the second gallery
        // Resuming the first gallery can show its spinner, so the test waits for it to stop before
        // selecting the type tab.
        SwipeRefreshLayout swipe = gallery.findViewById(R.id.swipe_refresh);
        await(() -> !swipe.isRefreshing());
        tabs().getTabAt(1).select();
        assertEquals(List.of("早间新闻直播", "晚间新闻回看"), grid());
    }

    /**
     * A failed first load must still stop the spinner and show a toast.
     */
    @Test
    public void aFailedLoadEndsTheSpinnerWithAToast() throws Exception {
        // With the portal stopped, the first load fails, and the test checks that the spinner
        // still stops and that the network failure toast appears.
        portal.stop();
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        SwipeRefreshLayout swipe = gallery.findViewById(R.id.swipe_refresh);
        await(() -> !swipe.isRefreshing());
        assertEquals("获取失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
