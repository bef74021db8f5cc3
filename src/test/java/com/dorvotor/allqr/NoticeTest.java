/*
 * Checks the notice list's paging and the link to a notice's content. The first load shows ten
 * items, and a drag past the last one appends page 2, bringing the list to twelve. Tapping the
 * first row opens Notice_Content_Activity, whose title, date and body are then checked for that
 * notice.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends ScreenTest {
    @Test
    public void noticesPageAndOpenTheirContent() {
        Notice_Activity a = Robolectric.buildActivity(Notice_Activity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.noticeRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        // Idling lets the scroll settle, so the last row is laid out before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        // a drag at the end changes the scroll state more than once before page 2 comes back
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        await(() -> list.getAdapter().getItemCount() == 12);
        // Twelve items means page 2 held two notices and was added after the first ten instead of
        // replacing them.
        assertEquals(3, a.page);

        list.scrollToPosition(0);
        pass(1);
        // Position 0 holds Notice 12, so the list runs from the highest notice number down.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Notice_Content_Activity.class.getName(), open.getComponent().getClassName());
        // The content screen is built from the very intent the list started, so that intent's
        // extras decide what it loads.
        Notice_Content_Activity c = Robolectric.buildActivity(Notice_Content_Activity.class, open).setup().get();
        await(() -> text(c, R.id.noticeTitle).equals("Notice 12"));
        assertEquals("2024-06-15", text(c, R.id.noticeTime));
        assertTrue(text(c, R.id.noticeContent).contains("Notice 12 for stores."));
    }
}
