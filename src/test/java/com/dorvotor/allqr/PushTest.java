/*
 * Exercises the push inbox screen against rows written straight into Push_helper. It checks
 * newest-first order, marking a row read, deleting one row, and reloading when a PUSH_CHANGE
 * broadcast arrives, plus the screen shown when the store is empty. Rows are reached through the
 * RecyclerView's view holders, and pass(1) runs before clicks so the screens' click debounce has
 * elapsed.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.SqlLite.Push_helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends ScreenTest {
    private static Push_helper store() {
        return new Push_helper(app(), "Push_helper", null, 1);
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void inboxShowsNewestFirstMarksReadDeletesAndUpdatesLive() {
        // The two unread rows are an hour apart; they get ids 1 and 2 in insert order, which the
        // getResult check below relies on.
        store().insert("t1", "first", "1", "2024-01-01 10:00:00", "no", "", "n");
        store().insert("t2", "second", "1", "2024-01-01 11:00:00", "no", "", "n");
        Push_activity a = Robolectric.buildActivity(Push_activity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.push_recyclerview);
        // Lets the debounce period pass before the rows are clicked.
        pass(1);
        assertEquals("second", ((TextView) row(list, 0, R.id.push_text)).getText().toString());
        assertEquals("first", ((TextView) row(list, 1, R.id.push_text)).getText().toString());

        // Position 0 is the newer row, id 2; clicking its check sets that row to yes, leaves id 1
        // at no and broadcasts PUSH_CHANGE_HOME.
        row(list, 0, R.id.push_check).performClick();
        assertTrue(store().getResult().startsWith("1:\nt1:\nfirst:\n1:\n2024-01-01 10:00:00:\nno:\n:\nn:\n2:\nt2:\nsecond:\n1:\n2024-01-01 11:00:00:\nyes:\n"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "PUSH_CHANGE_HOME".equals(i.getAction())));

        // The header delete button puts the list into delete mode and reveals each row's own
        // delete button; position 1 is the older row, first.
        a.findViewById(R.id.delete_button).performClick();
        pass(1);
        assertEquals(View.VISIBLE, row(list, 1, R.id.delete_button_one).getVisibility());
        row(list, 1, R.id.delete_button_one).performClick();
        assertFalse(store().getResult().contains("first"));
        assertEquals(1, list.getAdapter().getItemCount());

        store().insert("t3", "third", "1", "2024-01-01 12:00:00", "no", "", "n");
        // A PUSH_CHANGE broadcast makes the open screen reload from the store; once the reload is
        // awaited, the newest row, third, is at the top.
        a.sendBroadcast(new Intent("PUSH_CHANGE"));
        await(() -> list.getAdapter().getItemCount() == 2);
        pass(1);
        assertEquals("third", ((TextView) row(list, 0, R.id.push_text)).getText().toString());
    }

    @Test
    public void emptyStoreShowsNoNotice() {
        Push_activity a = Robolectric.buildActivity(Push_activity.class).setup().get();
        assertEquals("", store().getResult());
        // With no rows, the no-notice view shows and the delete button is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_noti).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.delete_button).getVisibility());
    }
}
