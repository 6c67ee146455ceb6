/*
 * Runs the app from its launcher intent the way Android would, against a local portal server whose
 * address is saved first, and prints each screen started and the URL the portal WebView loads. It
 * asserts nothing, so a run only shows how far start-up gets.
 */
package com.belbera.quicklive.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.belbera.portal.PortalServer;
import com.belbera.quicklive.app.data.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android would: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PortalServer portal = PortalServer.start(0);
        Account.setServerAddr(portal.getAddress()); // the app's own setting, as SetupActivity saves it
        Account.save(RuntimeEnvironment.getApplication());
        System.out.println("portal server stand-in: " + portal.getAddress());

        // The launcher intent comes from the package manager, so the run starts whichever screen
        // the manifest marks as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity screen = open(launcher);
        // 2600 ms of looper time lets the launcher screen start its next screen, which the
        // following line picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        screen = open(shadowOf(screen).getNextStartedActivity());
        WebView portalView = screen.findViewById(R.id.wv_main);
        System.out.println("portal loaded: " + shadowOf(portalView).getLastLoadedUrl());
        portal.stop();
    }

    /**
     * Resolves the intent's component class by name, so any screen the app starts is built with
     * its own intent and extras.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen started: " + screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
