/*
 * Checks the login screen's input rules through the base class's typeLogin helper. A malformed
 * email or password is refused on the spot with a format toast and no started screen. A
 * well-formed but wrong pair draws the mismatch toast, keeps the screen open and leaves
 * access_token reading as the text "null". Touching the eye icon flips the password between hidden
 * and shown.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginRulesTest extends ScreenTest {
    @Test
    public void badFormatIsRefusedAndMismatchToasts() {
        // Two malformed pairs: an empty email with a valid-looking password, and a valid email
        // with a four-digit password, so each field's check is tried on its own.
        String[][] bad = {{"", "cafe12345"}, {"owner@bluecafe.test", "1234"}};
        for (int i = 0; i < bad.length; i++) {
            Login_Activity a = typeLogin(bad[i][0], bad[i][1]);
            a.findViewById(R.id.loginButton_view).performClick();
            // Toasts pile up across passes, so the count after pass i is i + 1, which shows each
            // click raised exactly one toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("이메일과 비밀번호 형식이 맞지않습니다..", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        Login_Activity a = typeLogin("owner@bluecafe.test", "cafe1234x");
        a.findViewById(R.id.loginButton_view).performClick();
        // The mismatch answer comes back later, so the latest toast is awaited instead of asserted
        // at once.
        await(() -> "이메일과 비밀번호가 일치하지않습니다..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refused login must store no token, and the preference reads back as the string "null".
        assertEquals("null", pref("access_token"));
    }

    @Test
    public void eyeIconShowsAndHidesPassword() {
        Login_Activity a = typeLogin("owner@bluecafe.test", "cafe12345");
        EditText password = a.findViewById(R.id.login_password_edit_view);
        View eye = a.findViewById(R.id.password_text_change_view);
        // Only ACTION_DOWN is sent, and the assertions show the icon toggles on the press alone.
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // shown again, it is shown
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
