/*
 * Robolectric tests of LoginActivity against the portal, with READ_PHONE_STATE granted before each
 * test. They cover a correct login opening the gallery and saving the account, a refused password
 * shown by toast and dialog, input checks before any request, auto-login offered only with a
 * readable line number, none when the system refuses device identifiers, the progress dialog
 * closing on a network failure, and a second screen's progress in its own window.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.gallery.GalleryActivity;
import com.belbera.quicklive.app.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalCase {
    @Before
    public void allowReadingTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Builds a login screen, fills in the phone and password, and taps login. It returns the
     * activity so a test can watch what it starts.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordLogsInAndOpensTheGallery() throws Exception {
        LoginActivity activity = login("13800138000", "live2020");
        // The wait uses peek so that the intent stays queued for the assertion that follows.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Account.load(RuntimeEnvironment.getApplication()); // as the next start does
        assertTrue(Account.isLogin());
        assertEquals("李主播", Account.getName());
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        login("13800138000", "wrong-password");
        // A refused login shows its reason in both a toast and a dialog and leaves the account
        // logged out.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("账号或密码错误"));
        assertTrue(!Account.isLogin());
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        // An empty phone is rejected, and a 5-character password is below the minimum of 6, so
        // neither attempt starts another screen.
        LoginActivity activity = login("", "live2020");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        login("13800138000", "12345");
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoLoginIsOfferedOnlyWithTheLineNumber() throws Exception {
        // With the permission denied, the auto-login entry stays hidden and the screen requests
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity denied = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, denied.findViewById(R.id.textViewAutoLogin).getVisibility());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(denied).getNextStartedActivity().getAction());

        // Once the permission is granted and a line number, device id and SIM serial are set, the
        // entry shows and begins with the line number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("13800138000");
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimSerialNumber("89860000000000000001");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView autoLogin = activity.findViewById(R.id.textViewAutoLogin);
        assertEquals(View.VISIBLE, autoLogin.getVisibility());
        assertTrue(autoLogin.getText().toString().startsWith("13800138000"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // the device's identifiers stay out of the system log
            assertFalse(item.msg, item.msg.contains("13800138000") || item.msg.contains("860000000000001") || item.msg.contains("89860000000000000001"));
        }

        // Tapping the entry logs in with that number and opens the gallery.
        autoLogin.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", Account.getPhone());
    }

    @Test
    public void aSystemThatRefusesTheDeviceIdentifiersOffersNoAutoLogin() {
        // The line number is present, yet the entry stays hidden because the system refuses to
        // read it.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("13800138000");
        shadowOf(tm).setReadPhoneStatePermission(false); // as Android 10 does for an app with only READ_PHONE_STATE
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.textViewAutoLogin).getVisibility());
    }

    @Test
    public void aFailedRequestClosesTheProgress() throws Exception {
        // With the portal stopped, the request fails: the failure toast appears and the progress
        // dialog is no longer showing.
        portal.stop();
        login("13800138000", "live2020");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登陆失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondLoginScreenShowsTheProgressInItsOwnWindow() throws Exception {
        // The first screen runs a refused login and is destroyed before a second screen logs in.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.get().doLogin("13800138000", "wrong-password");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        first.pause().stop().destroy();

        LoginActivity second = login("13800138000", "live2020");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog's context wraps the activity, so its base context shows that the
        // dialog belongs to the second screen and not the destroyed first one.
        assertSame(second, ((ContextWrapper) progress.getContext()).getBaseContext());
    }
}
