/*
 * Checks the settings screen after a real login. The push switch state is saved to the push_state
 * preference and read back by a new instance. Confirming logout clears the stored session and
 * starts the login screen in a new task. The old token is then put back and the auto-login API
 * called, to show the server now refuses it.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dorvotor.allqr.Util.Retrofit_connection;
import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends ScreenTest {
    @Test
    public void pushSwitchIsKeptAndLogoutClearsSession() throws Exception {
        login("owner@bluecafe.test", "cafe12345");
        String token = pref("access_token");
        Setting_Activity a = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        SwitchCompat push = a.findViewById(R.id.pushAlarm_switch);
        // Push starts on for a fresh session.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("off", pref("push_state"));
        // A second instance reads the saved off state instead of defaulting to on.
        Setting_Activity again = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.pushAlarm_switch)).isChecked());

        again.findViewById(R.id.logout_button).performClick();
        // Logout asks for confirmation, and only the positive button goes ahead.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = started(again);
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Cleared keys read back as the text null, not as a missing value.
        assertEquals("null", pref("access_token"));
        assertEquals("null", pref("store_id"));
        SharedPreferences_all.putSharedPreference(app(), "access_token", token);
        // Putting the old token back locally shows the logout also ended it on the server, since
        // auto-login now answers 401.
        assertEquals(401, new Retrofit_connection(app()).userApi.AUTO_LOGIN().execute().code());

        // The first instance is still live, and its back button finishes it.
        a.findViewById(R.id.settingPageBackBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
