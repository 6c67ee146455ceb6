package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belbera.portal.PortalServer;
import com.belbera.quicklive.app.Utils.Progress;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Runs the portal stand-in on a loopback port and points the app's setting at it, as SetupActivity does. */
public abstract class PortalCase {
    protected PortalServer portal;

    @Before
    public void startPortal() throws IOException {
        // the app's progress dialog is static: one left by an earlier test belongs to a dead window
        ReflectionHelpers.setStaticField(Progress.class, "progressDialog", null);
        // Port 0 takes any free loopback port, so each test gets its own server address.
        portal = PortalServer.start(0);
        Account.setServerAddr(portal.getAddress());
        // Saved as well as set, so screens that read the setting from storage see the same
        // address.
        Account.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Logs in through the login screen, as the app does before its native screens. */
    protected static void logIn(String phone, String password) throws InterruptedException {
        // setup() takes the screen to resumed before doLogin; the reply arrives on the main
        // looper, hence await.
        Robolectric.buildActivity(LoginActivity.class).setup().get().doLogin(phone, password);
        await(Account::isLogin);
    }

    /** A plain screen to start the app's screens from, as a caller in the app would. */
    protected static Activity from() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    /** Opens the screen that the activity started last, checking it is the expected one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return following(from, screen).get();
    }

    /** The same, keeping the controller that drives the screen's lifecycle and configuration. */
    protected static <T extends Activity> ActivityController<T> following(Activity from, Class<T> screen) {
        // getNextStartedActivity also removes the intent, so each call reads the next one started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Idles the main looper, where network callbacks arrive, until done holds (at most 10 s). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit: the server answers on its own thread, so looper time alone never
        // brings the reply.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives the server thread time to answer before the looper runs again.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
