/*
 * Checks the menu's navigation: three buttons start their own screens and two others only toast.
 * Both the home button and the back key start Home_Activity and finish the menu.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends ScreenTest {
    @Test
    public void menuOpensScreensAndReturnsHome() {
        Menu_Activity a = Robolectric.buildActivity(Menu_Activity.class).setup().get();
        a.findViewById(R.id.event_click_button).performClick();
        assertEquals(Event_Activity.class.getName(), startedClass(a));
        a.findViewById(R.id.advertise_button).performClick();
        assertEquals(Notice_Activity.class.getName(), startedClass(a));
        a.findViewById(R.id.setting_button).performClick();
        assertEquals(Setting_Activity.class.getName(), startedClass(a));
        a.findViewById(R.id.consulting_button).performClick();
        a.findViewById(R.id.help_button).performClick();
        // The consulting and help buttons start nothing: each adds one toast, and the menu stays
        // open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.go_home_button).performClick();
        assertEquals(Home_Activity.class.getName(), startedClass(a));
        assertTrue(a.isFinishing());

        // A fresh menu is built so the back key is tested without the first menu already
        // finishing.
        Menu_Activity b = Robolectric.buildActivity(Menu_Activity.class).setup().get();
        b.onBackPressed();
        assertEquals(Home_Activity.class.getName(), startedClass(b));
        assertTrue(b.isFinishing());
    }
}
