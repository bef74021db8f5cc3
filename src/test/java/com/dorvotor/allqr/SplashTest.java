/*
 * Covers the splash screen's routing. A valid saved token leads to home once and stores cat_id,
 * while a missing or refused token leads to login once. A notice push intent is followed through
 * home to the notice content screen. launch builds the activity in two stages with a real pause
 * between them, and startedNoMore waits again before checking that no second screen was started.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends ScreenTest {
    /** Starts the splash as the launcher does while the first screen is slow to build: the timer ticks meanwhile. */
    private static SplashActivity launch() throws InterruptedException {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        // The 350 ms gap is real time, not looper time, so the splash timer runs between create
        // and the rest of the lifecycle.
        Thread.sleep(350);
        return c.start().postCreate(null).resume().visible().get();
    }

    /** The splash is finished and started no screen beyond the one already taken. */
    private static void startedNoMore(SplashActivity a) throws InterruptedException {
        // Waits past any late timer callback before checking that no further start was recorded.
        Thread.sleep(300);
        pass(1);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void savedTokenLogsInToHomeOnceAndKeepsCatId() throws InterruptedException {
        login("owner@bluecafe.test", "cafe12345");
        // Cleared so the test sees the splash itself fetch and store cat_id.
        SharedPreferences_all.putSharedPreference(app(), "cat_id", null);
        SplashActivity a = launch();
        // The version text is on screen while the routing decision is made.
        assertEquals("1.0.5", text(a, R.id.version_check));
        assertEquals(Home_Activity.class.getName(), startedClass(a));
        startedNoMore(a);
        assertEquals("2393300001", pref("cat_id"));
    }

    @Test
    public void missingOrRefusedTokenOpensOneLogin() throws InterruptedException {
        // Both a missing token and one the server refuses must lead to exactly one login start.
        for (String token : new String[]{null, "expired-token"}) {
            SharedPreferences_all.putSharedPreference(app(), "access_token", token);
            // Started activities are recorded app-wide, so each round drops the records of the
            // round before.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            SplashActivity a = launch();
            assertEquals(Login_Activity.class.getName(), startedClass(a));
            startedNoMore(a);
        }
        // Neither round stores a cat_id, so it reads back as the text null.
        assertEquals("null", pref("cat_id"));
    }

    @Test
    public void noticePushOpensNoticeContentThroughHome() {
        login("owner@bluecafe.test", "cafe12345");
        // These are the same extras a type 3 push puts on its notification intent.
        Intent push = new Intent(app(), SplashActivity.class).putExtra("direction", "3").putExtra("noticeId", 2);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent toHome = started(a);
        // Clears the record so home's own start request is the one read next.
        shadowOf(a).clearNextStartedActivities();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class, toHome).setup().get();
        Intent content = shadowOf(home).getNextStartedActivity();
        assertEquals(Notice_Content_Activity.class.getName(), content.getComponent().getClassName());
        Notice_Content_Activity notice = Robolectric.buildActivity(Notice_Content_Activity.class, content).setup().get();
        // The notice loads asynchronously, so the test waits for the title of notice 2.
        await(() -> text(notice, R.id.noticeTitle).equals("Notice 2"));
    }
}
