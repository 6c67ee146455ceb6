/*
 * Checks the watch screens against the local portal server: which VOD or live stream the player
 * gets, the title, owner and intro fields, the tab pager, the playback list's marked row,
 * rebuilding, rotation and the choose list. watchChannel starts WatchActivity through its static
 * show from a plain activity, builds it from the started intent and waits until the player has a
 * data source, because the channel arrives through network callbacks on the main looper. Before
 * each test the player library's static current player is cleared.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbera.quicklive.app.ui.Live.watch.ChooseWatchActivity;
import com.belbera.quicklive.app.ui.Live.watch.WatchActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class WatchTest extends PortalCase {
    @Before
    public void noPlayerLeftFromAnEarlierTest() {
        Jzvd.CURRENT_JZVD = null; // the player library's static current player belongs to a dead window
    }

    /**
     * Reads the URL of the player's current data source; it fails while no source is set, so tests
     * call it only after a wait for the source.
     */
    private static String playing(WatchActivity watch) {
        return ((JzvdStd) watch.findViewById(R.id.my_video_view)).jzDataSource.getCurrentUrl().toString();
    }

    private ActivityController<WatchActivity> watchChannel(int cid) throws InterruptedException {
        Activity from = from();
        // Only the channel id is given; the other arguments are null.
        WatchActivity.show(from, null, null, null, null, cid);
        ActivityController<WatchActivity> watch = following(from, WatchActivity.class);
        await(() -> ((JzvdStd) watch.get().findViewById(R.id.my_video_view)).jzDataSource != null);
        // One more idle runs the work queued along with the source before the test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return watch;
    }

    @Test
    public void aChannelPlaysItsVodsAndFillsBothTabs() throws Exception {
        WatchActivity watch = watchChannel(2).get();
        // Channel 2 starts with the first VOD of its list.
        assertEquals("http://vod.streamhub.example/news/e1209.mp4", playing(watch));
        assertEquals("晚间新闻回看", ((TextView) watch.findViewById(R.id.txt_watch_title)).getText().toString());
        assertEquals("李主播", ((TextView) watch.findViewById(R.id.owner_watch_name)).getText().toString());
        assertEquals("晚间新闻的回看。", ((TextView) watch.findViewById(R.id.detailIntro)).getText().toString());

        TabLayout tabs = watch.findViewById(R.id.watch_tablayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) watch.findViewById(R.id.viewpagerDetail)).getCurrentItem());

        RecyclerView list = watch.findViewById(R.id.playbackList);
        // Channel 2 lists two VODs.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemBG);
        View second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemBG);
        assertTrue(first.getBackground() instanceof GradientDrawable); // the first is marked
        // Clicking the row that is already playing must keep the very same data source object, so
        // the player is not restarted.
        Object source = ((JzvdStd) watch.findViewById(R.id.my_video_view)).jzDataSource;
        first.performClick();
        assertSame(source, ((JzvdStd) watch.findViewById(R.id.my_video_view)).jzDataSource);

        // Clicking the second row switches the source and moves the GradientDrawable mark, the
        // first row going back to a ColorDrawable.
        second.performClick();
        assertEquals("http://vod.streamhub.example/news/e1208.mp4", playing(watch));
        assertTrue(first.getBackground() instanceof ColorDrawable);
        assertTrue(second.getBackground() instanceof GradientDrawable);
    }

    /**
     * Selects the second tab and idles so the playback list is laid out before rows are looked up.
     */
    private static RecyclerView playbackTab(WatchActivity watch) {
        ((TabLayout) watch.findViewById(R.id.watch_tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return watch.findViewById(R.id.playbackList);
    }

    @Test
    public void thePlayingVodStaysMarkedWhileItsRowShowsOthers() throws Exception {
        // Channel 5 lists enough VODs for the list to scroll.
        WatchActivity watch = watchChannel(5).get();
        RecyclerView list = playbackTab(watch);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemBG).performClick();
        assertEquals("http://vod.streamhub.example/football/9.mp4", playing(watch));

        for (int step = 0; step < 60; step++) { // the marked row's view is reused for VODs further down
            // 60 steps of 40 px; after each step every attached row is checked so that only
            // adapter position 1 carries the mark, even when its view is reused.
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(R.id.itemBG);
                assertEquals(list.getChildAdapterPosition(list.getChildAt(i)) == 1, row.getBackground() instanceof GradientDrawable);
            }
        }
        // The last attached child after scrolling; clicking it must play the VOD the assert names.
        View last = list.getChildAt(list.getChildCount() - 1);
        last.findViewById(R.id.itemBG).performClick();
        assertEquals("http://vod.streamhub.example/football/1.mp4", playing(watch));
    }

    @Test
    public void aRebuiltWatchScreenStillListsAndPlaysItsVods() throws Exception {
        ActivityController<WatchActivity> controller = watchChannel(2);
        controller.recreate(); // as after a change the screen does not handle itself, such as the night mode
        WatchActivity watch = controller.get();
        // The rebuilt screen loads its channel again, so the wait for a data source is repeated
        // before the list is used.
        await(() -> ((JzvdStd) watch.findViewById(R.id.my_video_view)).jzDataSource != null);
        playbackTab(watch).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemBG).performClick();
        assertEquals("http://vod.streamhub.example/news/e1208.mp4", playing(watch));
    }

    @Test
    public void backBeforeTheChannelArrivesLeavesTheScreenClosed() throws Exception {
        Activity from = from();
        WatchActivity.show(from, null, null, null, null, 2);
        // Built with create() only, so the screen is finished and destroyed before the channel's
        // network answer arrives.
        ActivityController<WatchActivity> watch = Robolectric.buildActivity(WatchActivity.class, shadowOf(from).getNextStartedActivity()).create();
        watch.get().finish(); // what back does while the player is not full screen
        watch.destroy();
        // Waits for the ApiHelper log line that marks the answer's arrival; after that the
        // destroyed screen's player must still have no data source.
        await(() -> ShadowLog.getLogsForTag("ApiHelper").stream().anyMatch(log -> log.msg.startsWith("数据已经获取")));
        assertNull(((JzvdStd) watch.get().findViewById(R.id.my_video_view)).jzDataSource);
    }

    @Test
    public void aLiveChannelPlaysItsHlsWithTheServersScheme() throws Exception {
        WatchActivity watch = watchChannel(1).get();
        // Channel 1 is live, so the player gets an m3u8 stream whose URL uses the same scheme as
        // the server.
        assertEquals("http://play.streamhub.example/live/news-morning.m3u8", playing(watch));
    }

    @Test
    public void thePlayersFullScreenTurnsTheScreenWithoutRebuildingIt() throws Exception {
        ActivityController<WatchActivity> controller = watchChannel(2);
        WatchActivity watch = controller.get();

        // The player's full-screen button is clicked, then a landscape configuration change is
        // delivered; assertSame shows the activity instance is kept and playback goes on with the
        // same URL.
        watch.findViewById(R.id.my_video_view).findViewById(cn.jzvd.R.id.fullscreen).performClick();
        RuntimeEnvironment.setQualifiers("+land"); // what the requested landscape does on a phone
        controller.configurationChange();
        assertSame(watch, controller.get());
        assertEquals("http://vod.streamhub.example/news/e1209.mp4", playing(watch));
    }

    @Test
    public void anUnknownChannelClosesTheScreen() throws Exception {
        Activity from = from();
        // Channel 99 is unknown, so the screen must finish on its own after showing a toast.
        WatchActivity.show(from, null, null, null, null, 99);
        WatchActivity watch = follow(from, WatchActivity.class);
        await(watch::isFinishing);
        assertEquals("频道无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseListsTheVodsAndOpensThePickedOne() throws Exception {
        Activity from = from();
        ChooseWatchActivity.show(from, 2);
        ChooseWatchActivity choose = follow(from, ChooseWatchActivity.class);
        RecyclerView list = choose.findViewById(R.id.choose_recycler);
        // The list is filled from the network, so the test waits for both items and then idles so
        // the rows are bound before reading them.
        await(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("晚间新闻 12月8日", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txt_item_vod)).getText().toString());

        // Clicking the second item's image starts WatchActivity, which must play that item's VOD
        // and stay open.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_item_vod).performClick();
        WatchActivity watch = follow(choose, WatchActivity.class);
        assertEquals("http://vod.streamhub.example/news/e1208.mp4", playing(watch));
        assertEquals("晚间新闻回看", ((TextView) watch.findViewById(R.id.txt_watch_title)).getText().toString());
        assertEquals("李主播", ((TextView) watch.findViewById(R.id.owner_watch_name)).getText().toString());
        assertTrue(!watch.isFinishing());
    }
}
