/*
 * Checks that the shop screen's home button starts Home_Activity and finishes the shop screen.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ShopTest extends AppTest {
    @Test
    public void homeButtonOpensHome() {
        Shop_Activity activity = Robolectric.buildActivity(Shop_Activity.class).setup().get();
        // Two seconds of looper time pass first so the screen's click debounce does not block the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.home_button).performClick();
        assertEquals(Home_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
