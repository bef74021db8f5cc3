/*
 * Opens the events screen against the stub servers and waits on the main looper for each step. It
 * checks the first page of ten, its pictures and link, and the loading of more rows at the end of
 * the list.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventTest extends ScreenTest {
    @Test
    public void eventsPageAtTheEndShowTheirPicturesAndOpenTheirLink() {
        Event_Activity a = Robolectric.buildActivity(Event_Activity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.eventRecyclerView);
        // The first page has ten items, and no_event stays hidden while the list has items.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.no_event).getVisibility());
        // the placeholder until the picture from the task server replaces it
        ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventImage);
        // The image counts as loaded once its drawable is a bitmap not made from the bbb121
        // placeholder.
        await(() -> picture.getDrawable() instanceof BitmapDrawable && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.bbb121);
        pass(1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Tapping a card opens its url in a VIEW intent; item 0 carries event 11's link.
        assertEquals("https://example.com/event/11", link.getDataString());

        // Reaching the tenth item brings in more rows; the count growing to 11 shows a further
        // page was loaded.
        list.smoothScrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 11);
    }
}
