package com.dorvotor.allqr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Screen tests: a session made through the login screen, the next started screen, texts and preferences. */
public abstract class ScreenTest extends AppTest {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return SharedPreferences_all.getSharedPreference(app(), key);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the screens' click debounce pass. */
    static void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Login_Activity typeLogin(String email, String password) {
        Login_Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_email_edit_view)).setText(email);
        ((EditText) a.findViewById(R.id.login_password_edit_view)).setText(password);
        pass(2);
        return a;
    }

    /** Logs in through the login screen, which keeps the session. */
    static void login(String email, String password) {
        Login_Activity a = typeLogin(email, password);
        a.findViewById(R.id.loginButton_view).performClick();
        await(a::isFinishing);
        // started screens are recorded app-wide: drop the login's own
        shadowOf(a).clearNextStartedActivities();
    }

    /** The next screen started (recorded app-wide, oldest first). */
    static Intent started(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String startedClass(Activity a) {
        return started(a).getComponent().getClassName();
    }
}
