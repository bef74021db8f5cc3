/*
 * Drives a full login with a known good account and checks the session it leaves behind. Once the
 * screen starts another activity or finishes, the cat_id preference must hold that account's
 * value.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {
    @Test
    public void loginSavesSessionAndOpensHome() {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email_edit_view)).setText("owner@bluecafe.test");
        ((EditText) activity.findViewById(R.id.login_password_edit_view)).setText("cafe12345");
        // Main-looper time is advanced two seconds before the click, so delayed work posted at
        // startup runs first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.loginButton_view).performClick();
        // Either outcome counts as the login completing: a started screen, or the login screen
        // finishing.
        await(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals("2393300001", SharedPreferences_all.getSharedPreference(RuntimeEnvironment.getApplication(), "cat_id"));
    }
}
