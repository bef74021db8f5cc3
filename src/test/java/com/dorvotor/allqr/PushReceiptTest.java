/*
 * Drives the app's FCM message service with hand-built intents and checks three outcomes for each
 * message: the row stored through Push_helper, the notifications posted to the shadow
 * NotificationManager, and the number of PUSH_CHANGE broadcasts. Each test starts from a session
 * whose store_id is S0001 and whose push_state is on, so messages for that store get through. The
 * tests then vary the store, leave out fields, and change push_alarm and push_state. The stored
 * text is getResult's flattened form, with each column followed by a colon and a newline.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorvotor.allqr.Push_Service.MyFirebaseMessagingService;
import com.dorvotor.allqr.SqlLite.Push_helper;
import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushReceiptTest extends ScreenTest {
    @Before
    public void session() {
        // A type 1 message whose content_id differs from this value is dropped, as the S0002
        // message in the second test shows.
        SharedPreferences_all.putSharedPreference(app(), "store_id", "S0001");
        // With push_state on, stored messages are also posted as notifications; the second test
        // turns it off to silence them.
        SharedPreferences_all.putSharedPreference(app(), "push_state", "on");
    }

    /**
     * Every extra is set even when its value is null, and the body is always "body " plus the
     * title, which the stored row check relies on.
     */
    private static void receive(String type, String contentId, String title, String nickname, String pushAlarm) {
        Intent message = new Intent().putExtra("from", "fcm").putExtra("type", type).putExtra("content_id", contentId)
                .putExtra("title", title).putExtra("message", "body " + title).putExtra("nickname", nickname)
                .putExtra("push_alarm", pushAlarm);
        // Builds the service with the message as its intent and delivers one start command, so the
        // message is handled before the assertions run.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static String stored() {
        // Opens the same database name and version the service writes to, so it reads the rows the
        // service stored.
        return new Push_helper(app(), "Push_helper", null, 1).getResult();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static long changes() {
        // Broadcasts pile up over the whole test, so the expected count grows from 1 to 2 as
        // messages are announced.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> "PUSH_CHANGE".equals(i.getAction())).count();
    }

    @Test
    public void storeMessageIsStoredUnreadNotifiedAndAnnounced() {
        receive("1", "S0001", "Sale", "admin", "true");
        // Row fields in order: id 1, title, body, a 1 matching the type, a yyyy-MM-dd HH:mm:ss
        // receive time, read flag no, a null field, then the nickname.
        assertTrue(stored().matches("1:\nSale:\nbody Sale:\n1:\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\nno:\nnull:\nadmin:\n"));
        assertEquals(1, notifications().size());
        assertEquals("Sale", shadowOf(notifications().get(0)).getContentTitle());
        assertEquals(1, changes());

        // one without push_alarm is notified and announced as well
        receive("1", "S0001", "Plain", "admin", null);
        assertEquals("Plain", shadowOf(notifications().get(0)).getContentTitle());
        assertEquals(2, changes());
    }

    @Test
    public void otherStoresAndIncompleteMessagesAreDroppedAndSwitchesSilence() {
        // Three messages are dropped: one for another store, one with a missing title and one with
        // an empty nickname; none is stored or announced.
        receive("1", "S0002", "Other", "admin", "true");
        receive("1", "S0001", null, "admin", "true");
        receive("1", "S0001", "Nameless", "", "true");
        assertEquals("", stored());
        assertEquals(0, changes());

        // push_alarm false stores the message without a notification; with push_state off the next
        // message is also stored silently, but both still broadcast, which gives 2.
        receive("1", "S0001", "Quiet", "admin", "false");
        SharedPreferences_all.putSharedPreference(app(), "push_state", "off");
        receive("1", "S0001", "Off", "admin", "true");
        assertTrue(stored().contains("Quiet") && stored().contains("Off"));
        assertEquals(0, notifications().size());
        assertEquals(2, changes());

        SharedPreferences_all.putSharedPreference(app(), "push_state", "on");
        // A type 3 message passes even though its content_id 2 is not the store id; tapping its
        // notification opens SplashActivity with direction 3 and noticeId 2 as an int.
        receive("3", "2", "Notice", "admin", "true");
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("direction"));
        assertEquals(2, open.getIntExtra("noticeId", 0));
    }
}
