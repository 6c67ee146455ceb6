package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbera.android_unicom.AppContext;
import com.belbera.android_unicom.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private static final String HOME = "https://m.portal.example/";
    private MainActivity activity;
    private WebView web;

    private void open() {
        // the 2.4.2 progress dialog is static too: one left by an earlier test belongs to a dead window
        ReflectionHelpers.setStaticField(com.belbera.android_unicom.Progress.class, "progressDialog", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.wv_webview);
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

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
        assertTrue(loaded().startsWith(HOME + "index_phone.html?v="));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_img).getVisibility());
        idleFor(3000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_img).getVisibility());
    }

    @Test
    public void saveSetupKeepsTheUrlAndLoadsItsIndex() {
        open();
        assertTrue(client().shouldOverrideUrlLoading(web, "file:///android_asset/save_setup.jsp?serverUrl=http://portal.example.test/"));
        assertTrue(loaded().startsWith("http://portal.example.test/index_phone.html?v="));
        assertEquals("http://portal.example.test/", ((AppContext) RuntimeEnvironment.getApplication()).getServerUrl());

        client().onPageFinished(web, "file:///android_asset/setup.html");
        assertEquals("javascript:setServerUrl('http://portal.example.test/');", loaded());
    }

    @Test
    public void aSlowOrFailedPageLoadsTheErrorPage() {
        open();
        idleFor(3000);
        assertEquals("file:///android_asset/error.html", loaded());

        String page = HOME + "news.html?id=3";
        client().onReceivedError(web, request(page), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("file:///android_asset/error.html?url=" + page, loaded());
    }

    @Test
    public void backClosesTheMessageBoxLeavesOnTheSecondPressOrGoesBack() {
        open();
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("jsObject"), "setStatus",
                ClassParameter.from(String.class, "showMessageBox"), ClassParameter.from(String.class, "true"));
        back();
        assertEquals("javascript:closeMessageBox();", loaded());
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("jsObject"), "setStatus",
                ClassParameter.from(String.class, "showMessageBox"), ClassParameter.from(String.class, ""));

        web.loadUrl(HOME + "index_phone.html");
        back();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        back();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        web.loadUrl(HOME + "news.html");
        shadowOf(web).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void aDownloadOpensItsUrl() {
        open();
        shadowOf(web).getDownloadListener().onDownloadStart(HOME + "app.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HOME + "app.apk", view.getDataString());
    }
}
