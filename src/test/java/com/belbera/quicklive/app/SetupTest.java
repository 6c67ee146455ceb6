/*
 * Checks the screen that edits the server address: a saved address fills the field, saving a new
 * one finishes the screen and stores it so a later load and login use it, and a blank entry is
 * refused. PortalCase starts the local portal server and saves its address before each test.
 */
package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupTest extends PortalCase {
    @Test
    public void savedAddressIsKeptAndUsedByTheNextCall() throws Exception {
        // An address other than the portal's, so the field's content proves it came from the saved
        // setting.
        Account.setServerAddr("http://127.0.0.1:9/");
        Account.save(RuntimeEnvironment.getApplication());
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        EditText field = setup.findViewById(R.id.edt_server_addr);
        assertEquals("http://127.0.0.1:9/", field.getText().toString());

        field.setText(portal.getAddress());
        setup.findViewById(R.id.btn_save).performClick();
        assertTrue(setup.isFinishing());

        // Clearing the in-memory value first means the next assert can only pass if the address
        // was read from storage.
        Account.setServerAddr(null);
        Account.load(RuntimeEnvironment.getApplication()); // a fresh process reads the setting
        assertEquals(portal.getAddress(), Account.getServerAddr());

        // Logging in against the saved address proves the next network call reaches the portal.
        logIn("13900139000", "watch2020");
        assertEquals("王老师", Account.getName());
    }

    @Test
    public void emptyAddressIsNotSaved() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.edt_server_addr)).setText(" ");
        // A single space is refused, so whitespace counts as empty; the screen stays open and the
        // stored address is still the portal's.
        setup.findViewById(R.id.btn_save).performClick();

        assertEquals("服务器地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        Account.load(RuntimeEnvironment.getApplication());
        assertEquals(portal.getAddress(), Account.getServerAddr());
    }
}
