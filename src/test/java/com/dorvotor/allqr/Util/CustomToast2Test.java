/*
 * Checks that constructing Custom_Toast_2 shows a toast straight away, with the text in the
 * layout's toast_text view, centred gravity and a y offset of 200.
 */
package com.dorvotor.allqr.Util;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomToast2Test extends AppTest {
    @Test
    public void showsTheTextInTheCentre() {
        // The constructor alone shows the toast; the instance is not kept.
        new Custom_Toast_2("saved", RuntimeEnvironment.getApplication());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("saved", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(200, toast.getYOffset());
    }
}
