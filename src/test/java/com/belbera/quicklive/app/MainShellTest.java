/*
 * Checks the main WebView shell screen by calling its WebViewClient, its JavaScript interface and
 * its back-key handler directly, then reading back the last URL its WebView was asked to load.
 * Each test starts with open(), which clears a static progress dialog left over from an earlier
 * test and then builds the screen through WebCase. Tests advance the main looper with idleFor to
 * fire the screen's delayed work, so the order of idling and client calls decides what loaded()
 * returns.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.belbera.android_unicom.AppContext;
import com.belbera.android_unicom.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends WebCase {
    /**
     * The server address the application context holds before any save link changes it; the first
     * test expects the index page under it, and the save tests expect it to survive links without
     * an address.
     */
    private static final String HOME = "https://m.portal.example/";

    private void open() {
        // the 2.4.2 progress dialog is static too: one left by an earlier test belongs to a dead window
        ReflectionHelpers.setStaticField(com.belbera.android_unicom.Progress.class, "progressDialog", null);
        // The id picks the WebView that client(), loaded() and back() in WebCase then work on.
        open(MainActivity.class, R.id.wv_webview);
    }

    /**
     * Builds a main-frame GET request with no headers for the given URL, so the request-based
     * onReceivedError can be called with a real page address.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void loadsTheIndexPageAndUncoversAfterThreeSeconds() {
        open();
        // Only the prefix is checked because a query value follows "v=" and it is not fixed.
        assertTrue(loaded().startsWith(HOME + "index_phone.html?v="));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_img).getVisibility());
        // No onPageFinished has been sent, so three seconds of looper time is what hides the
        // loading image.
        idleFor(3000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_img).getVisibility());
    }

    @Test
    public void saveSetupKeepsTheUrlAndLoadsItsIndex() {
        open();
        // Returning true means the screen handled the link itself; the address is then read back
        // from the application context, not from the WebView.
        assertTrue(client().shouldOverrideUrlLoading(web, "file:///android_asset/save_setup.jsp?serverUrl=http://portal.example.test/"));
        assertTrue(loaded().startsWith("http://portal.example.test/index_phone.html?v="));
        assertEquals("http://portal.example.test/", ((AppContext) RuntimeEnvironment.getApplication()).getServerUrl());

        // Finishing the setup page makes the screen hand the saved address to the page through a
        // javascript: URL.
        client().onPageFinished(web, "file:///android_asset/setup.html");
        assertEquals("javascript:setServerUrl('http://portal.example.test/');", loaded());
    }

    @Test
    public void aSaveLinkWithoutAnAddressKeepsTheOldOne() {
        open();
        // A link with no serverUrl and one with an empty serverUrl must both leave HOME in place.
        client().shouldOverrideUrlLoading(web, "file:///android_asset/save_setup.jsp");
        client().shouldOverrideUrlLoading(web, "file:///android_asset/save_setup.jsp?serverUrl=");
        assertEquals(HOME, ((AppContext) RuntimeEnvironment.getApplication()).getServerUrl());
    }

    @Test
    public void aScreenClosedBeforeItsLoadTimerEndsIsLeftAlone() {
        open();
        // A second screen is built and destroyed while the first screen's three-second timer is
        // still pending.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        idleFor(3000); // the timer of the closed screen must not load its error page into a destroyed WebView
        // The first screen, still open, falls back to its error page as usual, and the run must
        // finish without the destroyed screen loading anything.
        assertEquals("file:///android_asset/error.html", loaded());
    }

    @Test
    public void aSlowOrFailedPageLoadsTheErrorPage() {
        open();
        // Without onPageFinished the page counts as slow after three seconds.
        idleFor(3000);
        assertEquals("file:///android_asset/error.html", loaded());

        String page = HOME + "news.html?id=3";
        client().onReceivedError(web, request(page), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // The failed page's address is passed on to the error page as its url query value.
        assertEquals("file:///android_asset/error.html?url=" + page, loaded());
    }

    @Test
    public void backClosesTheMessageBoxLeavesOnTheSecondPressOrGoesBack() {
        open();
        // With the page's message-box flag set through jsObject, back runs closeMessageBox in the
        // page instead of navigating; the flag is cleared afterwards so later presses reach
        // navigation.
        setStatus("showMessageBox", "true");
        back();
        assertEquals("javascript:closeMessageBox();", loaded());
        setStatus("showMessageBox", "");

        web.loadUrl(HOME + "index_phone.html");
        // On the index page the first back only shows a toast, and the task moves to the back only
        // on the second press.
        back();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        back();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        web.loadUrl(HOME + "news.html");
        // On another page with history, back is expected to call goBack exactly once.
        shadowOf(web).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void aDownloadOpensItsUrl() {
        open();
        // The screen hands the downloaded file's URL to a VIEW intent with the same data string.
        shadowOf(web).getDownloadListener().onDownloadStart(HOME + "app.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HOME + "app.apk", view.getDataString());
    }
}
