/*
 * Each test records sales with sale, opens the sales detail screen and drives one picker. It then
 * checks the screen's label, total amount and, where set, the row count. tapDay works through
 * CalendarView's child views by position: header child 0 pages back, child 1 shows the month,
 * child 2 pages forward, and the grid's tagged cells are days.
 */
package com.dorvotor.allqr.Fragment;

import static com.dorvotor.allqr.PaymentDetailTest.click;
import static com.dorvotor.allqr.PaymentDetailTest.day;
import static com.dorvotor.allqr.PaymentDetailTest.label;
import static com.dorvotor.allqr.PaymentDetailTest.open;
import static com.dorvotor.allqr.PaymentDetailTest.rows;
import static com.dorvotor.allqr.PaymentDetailTest.sale;
import static com.dorvotor.allqr.PaymentDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.Payment_detail_Activity;
import com.dorvotor.allqr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The three pickers, opened from the sales detail screen (store S0002, its own months). */
public class CalendarPickerTest extends AppTest {
    /**
     * Label pattern for a single day, compared against text(a, R.id.day_view_center) and the
     * custom range label.
     */
    private static final String DAY = "yyyy년 MM월 dd일";

    /** Pages the picker's calendar to d's month and taps d. */
    private static void tapDay(View picker, Calendar d) {
        CalendarView calendar = picker.findViewById(R.id.calendar_view);
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        String[] shown = ((TextView) header.getChildAt(1)).getText().toString().split("\\.");
        // Target month minus shown month, with the shown month as 1-based text. For example, shown
        // "2024.03" and d in May 2024 (MONTH 4) give 2 forward clicks; a negative count pages
        // back.
        int months = d.get(Calendar.YEAR) * 12 + d.get(Calendar.MONTH) - Integer.parseInt(shown[0]) * 12 - Integer.parseInt(shown[1]) + 1;
        for (int i = 0; i < Math.abs(months); i++) {
            header.getChildAt(months < 0 ? 0 : 2).performClick();
        }
        ViewGroup grid = (ViewGroup) calendar.getChildAt(1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Untagged cells are not days. Once paged, the day of month alone picks the cell.
            Object tag = grid.getChildAt(i).getTag();
            if (tag != null && ((Calendar) tag).get(Calendar.DAY_OF_MONTH) == d.get(Calendar.DAY_OF_MONTH)) {
                grid.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void dayPickerRefusesAFutureDayAndLoadsThePickedDay() throws Exception {
        Calendar picked = day(1, 15, 11, 0);
        sale("0210", "HPS", 4000, picked, "CP-D1");
        Payment_detail_Activity a = open();
        click(a, a.findViewById(R.id.day_view_center));
        CalenderFragment picker = CalenderFragment.getInstance();
        View select = picker.getView().findViewById(R.id.select_button);
        // Pressing select with no day chosen only shows a toast.
        select.performClick();
        assertEquals("날짜를 선택해주세요", ShadowToast.getTextOfLatestToast());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is refused with a toast, and the picker stays open.
        tapDay(picker.getView(), tomorrow);
        select.performClick();
        assertEquals("선택하실 수 없는 날짜입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isAdded());

        tapDay(picker.getView(), picked);
        click(a, select);
        assertFalse(picker.isAdded());
        // The picked day's label and its single 4,000 sale are shown. The right arrow is visible
        // because later days exist.
        assertEquals(label(picked, DAY), text(a, R.id.day_view_center));
        assertEquals("4,000원", text(a, R.id.all_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.day_view_right).getVisibility());

        click(a, a.findViewById(R.id.day_view_center));
        picker = CalenderFragment.getInstance();
        // Picking today hides the right arrow, since no later day can be stepped to.
        tapDay(picker.getView(), Calendar.getInstance());
        click(a, picker.getView().findViewById(R.id.select_button));
        assertEquals(label(Calendar.getInstance(), DAY), text(a, R.id.day_view_center));
        assertEquals(View.GONE, a.findViewById(R.id.day_view_right).getVisibility());
    }

    @Test
    public void monthPickerListsThirtyMonthsAndLoadsThePickedOne() throws Exception {
        sale("0210", "KKF", 9000, day(5, 1, 9, 0), "CP-M1");
        Payment_detail_Activity a = open();
        click(a, a.findViewById(R.id.monthly_button));
        click(a, a.findViewById(R.id.monthly_view_center));
        RecyclerView list = CalenderFragment_month.getInstance().getView().findViewById(R.id.calendar_recyclerview);
        // The month list holds 30 entries, with row 0 showing day(0, 1, 0, 0)'s month.
        assertEquals(30, list.getAdapter().getItemCount());
        View current = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(label(day(0, 1, 0, 0), "yyyy년 MM월"), ((TextView) current.findViewById(R.id.month_text)).getText().toString());
        // Only the current selection shows its mark; row 1's mark is invisible.
        assertEquals(View.VISIBLE, current.findViewById(R.id.select_image).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_image).getVisibility());

        // Row 5 is the month that day(5, ...) falls in, as the label assert shows. Tapping its
        // text loads that month and closes the picker.
        click(a, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.month_text));
        assertFalse(CalenderFragment_month.getInstance().isAdded());
        assertEquals(label(day(5, 1, 0, 0), "yyyy년 MM월"), text(a, R.id.monthly_view_center));
        assertEquals("9,000원", text(a, R.id.all_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.monthly_view_right).getVisibility());
    }

    @Test
    public void customPickerLoadsARangeOrSingleDays() throws Exception {
        // Sales fall on the 10th, 11th and 13th; the 12th has none.
        Calendar d10 = day(4, 10, 12, 0), d12 = day(4, 12, 12, 0), d13 = day(4, 13, 12, 0);
        sale("0210", "KKF", 1000, d10, "CP-C1");
        sale("0210", "SG2", 2000, day(4, 11, 12, 0), "CP-C2");
        sale("0210", "KKF", 4000, d13, "CP-C3");
        Payment_detail_Activity a = open();
        click(a, a.findViewById(R.id.user_custom_buttom));
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_view).getVisibility());

        click(a, a.findViewById(R.id.custom_view_center));
        CalenderFragment_custom picker = CalenderFragment_custom.getInstance();
        // Tapping two days in range mode selects the 10th through the 12th. That covers 1,000 +
        // 2,000 = 3,000 in 2 rows, while the 13th is left out.
        tapDay(picker.getView(), d10);
        tapDay(picker.getView(), d12);
        click(a, picker.getView().findViewById(R.id.select_button));
        assertEquals(label(d10, DAY) + " ~ " + label(d12, DAY), text(a, R.id.custom_view_center));
        assertEquals("3,000원", text(a, R.id.all_amount));
        assertEquals(2, rows(a));

        click(a, a.findViewById(R.id.custom_view_center));
        picker = CalenderFragment_custom.getInstance();
        // Individual mode takes only the tapped days, the 10th and 13th: 1,000 + 4,000 = 5,000.
        // The 11th is skipped. The label joins the two days with a comma and ends with "...".
        picker.getView().findViewById(R.id.select_Individual).performClick();
        tapDay(picker.getView(), d10);
        tapDay(picker.getView(), d13);
        click(a, picker.getView().findViewById(R.id.select_button));
        assertEquals(label(d10, DAY) + "," + label(d13, DAY) + "...", text(a, R.id.custom_view_center));
        assertEquals("5,000원", text(a, R.id.all_amount));
        assertEquals(2, rows(a));
    }
}
