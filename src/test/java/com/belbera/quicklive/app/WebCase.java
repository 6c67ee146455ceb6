/*
 * Base for WebView screen tests. open builds a screen through its full start lifecycle and keeps
 * it and its WebView in fields that every other helper reads, so open must run before any of them.
 * client and loaded read the shadow's recorded client and last URL, idleFor advances the main
 * looper clock, back sends only a key-down straight to onKeyDown, and setStatus calls the page
 * interface registered as jsObject by reflection.
 */
package com.belbera.quicklive.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** A WebView screen: Robolectric's WebView loads nothing, so a test plays the page through the screen's clients. */
public abstract class WebCase extends PortalCase {
    protected Activity activity;
    protected WebView web;

    protected void open(Class<? extends Activity> screen, int webViewId) {
        activity = Robolectric.buildActivity(screen).setup().get();
        web = activity.findViewById(webViewId);
    }

    protected WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    protected String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** What the page's script calls: jsObject.setStatus(name, value). */
    protected void setStatus(String name, String value) {
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("jsObject"), "setStatus",
                ClassParameter.from(String.class, name), ClassParameter.from(String.class, value));
    }
}
