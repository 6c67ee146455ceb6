/*
 * Checks the portal WebView screen by calling its clients directly and reading back the last
 * loaded URL: the opening load with its progress dialog and cover, save-setup links, the live-push
 * link, the timeout and error fallback to the setup page, the chain of back-key actions,
 * JavaScript dialogs and the menu key. PortalCase supplies the server address the screen starts
 * from.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.Live.LiveActivity;
import com.belbera.quicklive.app.ui.gallery.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class WebPortalTest extends WebCase {
    private void open() {
        open(WebViewActivity.class, R.id.wv_main);
    }

    @Test
    public void opensTheServerHomeWithProgressThenUncovers() {
        open();
        // Only the prefix is checked because a date query value follows the server address.
        assertTrue(loaded().startsWith(portal.getAddress() + "?date="));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cover).getVisibility());
        // One second of looper time hides the cover, without any onPageFinished.
        idleFor(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.cover).getVisibility());
    }

    @Test
    public void saveSetupKeepsTheAddressAndLoadsTheNextPage() {
        open();
        assertTrue(client().shouldOverrideUrlLoading(web,
                "file:///android_asset/save_setup.jsp?serverUrl=http://portal.example.test/m/&nextUrl=index_phone.html"));
        // The next page loads after a delay, and nextUrl is resolved against the new address, not
        // the old one.
        idleFor(200);
        assertEquals("http://portal.example.test/m/index_phone.html", loaded());
        // Clearing the in-memory value before load proves the new address was stored.
        Account.setServerAddr(null);
        Account.load(RuntimeEnvironment.getApplication());
        assertEquals("http://portal.example.test/m/", Account.getServerAddr());
    }

    @Test
    public void aSaveLinkWithoutAnAddressKeepsTheOldOne() {
        open();
        // An empty serverUrl must leave the portal's address in place.
        client().shouldOverrideUrlLoading(web, "file:///android_asset/save_setup.jsp?serverUrl=&nextUrl=index_phone.html");
        assertEquals(portal.getAddress(), Account.getServerAddr());
    }

    @Test
    public void startPushLiveOpensTheLiveScreen() {
        open();
        // Returning false lets the WebView load the link itself, while the screen also starts
        // LiveActivity with cid, prioriId and qualityId as the int extras KEY_CID, KEY_MOD and
        // KEY_RESO.
        assertFalse(client().shouldOverrideUrlLoading(web, portal.getAddress() + "startPushLive.jsp?cid=2&prioriId=7&qualityId=9"));
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getIntExtra("KEY_CID", 0));
        assertEquals(7, live.getIntExtra("KEY_MOD", 0));
        assertEquals(9, live.getIntExtra("KEY_RESO", 0));
    }

    @Test
    public void aPageThatDoesNotFinishOrFailsFallsBackToSetup() {
        open();
        // Finishing the opening page first keeps its own timer from interfering with the checks
        // below.
        client().onPageFinished(web, loaded());
        String page = portal.getAddress() + "news_phone.html";
        assertTrue(client().shouldOverrideUrlLoading(web, page));
        assertEquals(page, loaded());
        // A finish at 5 s, then 2 s more, keeps the page.
        idleFor(5000);
        client().onPageFinished(web, page); // in time: no fallback
        idleFor(2000);
        assertEquals(page, loaded());

        client().shouldOverrideUrlLoading(web, page);
        // With no finish, 6.2 s is enough for the fallback, so the timeout lies between 5 s and
        // 6.2 s.
        idleFor(6200);
        assertEquals("file:///android_asset/setup.html", loaded());

        web.loadUrl(page);
        // The older onReceivedError taking a code, description and URL also falls back to the
        // setup page after a short delay.
        client().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page);
        idleFor(200);
        assertEquals("file:///android_asset/setup.html", loaded());

        client().onPageFinished(web, "file:///android_asset/setup_phone.html");
        // Finishing the setup page hands the current address to the page through a javascript:
        // URL.
        assertEquals("javascript:setServerUrl('" + portal.getAddress() + "');", loaded());
    }

    @Test
    public void backLeavesFullScreenThenClosesTheMessageBoxThenNavigates() {
        open();
        FrameLayout player = activity.findViewById(R.id.main_player_view);
        // A custom view, as the player's full screen shows, goes into the player frame; the first
        // back must empty that frame.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        back();
        assertEquals(0, player.getChildCount());

        setStatus("showMessageBox", "true");
        back();
        assertEquals("javascript:closeMessageBox();", loaded());
        setStatus("showMessageBox", "");

        web.loadUrl(portal.getAddress() + "login_phone.html");
        back();
        // On the login page back loads the server address with a slash appended.
        assertEquals(portal.getAddress() + "/", loaded());

        web.loadUrl(portal.getAddress() + "news_phone.html");
        shadowOf(web).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        web.loadUrl(portal.getAddress() + "index_phone.html");
        back();
        // On the index page back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsDialogsAnswerThePage() {
        open();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The lambdas write each dialog's result into this array so the test can read it
        // afterwards.
        boolean[] answer = new boolean[2];
        JsResult alert = new JsResult(r -> answer[0] = r.getResult());
        // The alert is handled by the screen, which shows a dialog and confirms the result at
        // once, without a click.
        assertTrue(chrome.onJsAlert(web, loaded(), "已保存", alert));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answer[0]);

        JsResult confirm = new JsResult(r -> answer[1] = r.getResult());
        chrome.onJsConfirm(web, loaded(), "确定删除吗？", confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Zero-length idling runs the work the button click posted, which is what confirms the
        // result.
        idleFor(0);
        assertTrue(answer[1]);
    }

    @Test
    public void menuKeyOpensTheBoxSettings() {
        open();
        View decor = activity.getWindow().getDecorView();
        // Both key-down and key-up go through the decor view; the menu key starts a settings
        // activity in another package.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.togic.settings", settings.getComponent().getPackageName());
    }
}
