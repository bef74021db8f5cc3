package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends ScreenTest {
    @Test
    public void noticesPageAndOpenTheirContent() {
        Notice_Activity a = Robolectric.buildActivity(Notice_Activity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.noticeRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        pass(1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Notice_Content_Activity.class.getName(), open.getComponent().getClassName());
        Notice_Content_Activity c = Robolectric.buildActivity(Notice_Content_Activity.class, open).setup().get();
        await(() -> text(c, R.id.noticeTitle).equals("Notice 12"));
        assertEquals("2024-06-15", text(c, R.id.noticeTime));
        assertTrue(text(c, R.id.noticeContent).contains("Notice 12 for stores."));
    }
}
