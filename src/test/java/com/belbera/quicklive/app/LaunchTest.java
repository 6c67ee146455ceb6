/*
 * Checks the launch screen: after its splash delay it starts WebViewActivity and finishes, and the
 * web view then loads the portal's address with a date query parameter appended.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.belbera.quicklive.app.ui.gallery.WebViewActivity;
import com.belbera.quicklive.app.ui.login.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends PortalCase {
    @Test
    public void splashOpensThePortalAtTheSavedAddress() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Advancing the main looper by 2600 ms lets the splash's timed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.get().isFinishing());

        // The started intent is passed back into a new WebViewActivity so that its extras reach
        // the screen under test.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl();
        // Only the prefix up to "?date=" is compared, so the date value itself is left unchecked,
        // and the URL is put in the failure message.
        assertTrue(loaded, loaded.startsWith(portal.getAddress() + "?date="));
    }
}
