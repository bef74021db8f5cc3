/*
 * Checks the sales detail screen against the live pay server. Sales are uploaded for the fixture
 * store on chosen days, the screen is opened as user 201, and the totals, counts and row counts it
 * shows are compared. The open and click helpers both wait until the window's FLAG_NOT_TOUCHABLE
 * is cleared, so every assertion reads the screen after its load has finished. Filters, day
 * arrows, month arrows and paging are each driven through the same click helper.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Sales of store S0002 (user 201): each test seeds its own past days; today's totals are checked as deltas. */
public class PaymentDetailTest extends AppTest {
    /** Posts an approval (0210) or cancel (0430) for S0002 to the pay server as InfoDivider uploads it. */
    public static void sale(String docType, String payType, long amount, Calendar at, String approvalNum) throws IOException {
        // 2393300002 is the same cat_id that PayTest stores, so both test classes add to the same
        // server totals.
        upload("2393300002", docType, payType, amount, at, approvalNum);
    }

    /** The given day of the month monthsBack months ago, at hour:minute. */
    public static Calendar day(int monthsBack, int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        // For monthsBack 2 and dayOfMonth 5 in May, the result is 5 March at the given time, and
        // seconds and milliseconds keep their current values.
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    public static String label(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Opens the sales detail as the logged-in owner of S0002 and waits for its first load. */
    public static Payment_detail_Activity open() {
        // user_id is stored before the build, so the first load already runs as this user.
        SharedPreferences_all.putSharedPreference(RuntimeEnvironment.getApplication(), "user_id", "201");
        Payment_detail_Activity a = Robolectric.buildActivity(Payment_detail_Activity.class).setup().get();
        await(() -> loaded(a));
        return a;
    }

    /** Clicks a view once the screen's tap debounce has passed, then waits for the load it starts. */
    public static void click(Activity a, View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        await(() -> loaded(a));
    }

    static boolean loaded(Activity a) {
        // A load counts as finished once the window no longer has FLAG_NOT_TOUCHABLE set.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.pay_recylerview)).getAdapter().getItemCount();
    }

    /** Today's approval sum, approval count, cancel sum and cancel count of S0002 on the server for payCo. */
    private static long[] today(String payCo) {
        JsonArray rows = new Gson().fromJson(seaBakerySales(label(Calendar.getInstance(), "yyyyMMdd"), payCo), JsonObject.class)
                .getAsJsonArray("data");
        long[] t = new long[4];
        String[] keys = {"approval_amount", "approval_count", "cancel_amount", "cancel_count"};
        // The size check in the loop condition leaves all four values at 0 when the server returns
        // no row for today.
        for (int i = 0; i < 4 && rows.size() > 0; i++) {
            t[i] = rows.get(0).getAsJsonObject().get(keys[i]).getAsLong();
        }
        return t;
    }

    private static String won(long amount) {
        // Formats the way the screen shows totals: 7800 becomes 7,800원, and 0 becomes 0원.
        return new DecimalFormat("###,###").format(amount) + "원";
    }

    @Test
    public void showsTodaysTotalsAndRemembersTheCardFilter() throws Exception {
        // Baselines are read before posting, so each assertion adds only this test's sales.
        long[] all = today("ALL"), dgb = today("DGB");
        Calendar now = Calendar.getInstance();
        sale("0210", "DGB", 12000, now, "PD-T1");
        sale("0210", "SG2", 3000, now, "PD-T2");
        sale("0210", "DGB", 5000, now, "PD-T3");
        // The 0430 with the same approval number cancels the second DGB 5000. Approvals rise by
        // 20000 over three sales, and cancels rise by 5000 over one.
        sale("0430", "DGB", 5000, now, "PD-T3");
        Payment_detail_Activity a = open();
        assertEquals(label(now, "yyyy년 MM월 dd일"), text(a, R.id.day_view_center));
        // Net is approvals minus cancels, so this test adds 20000 - 5000 = 15000 to the baseline
        // net.
        assertEquals(won(all[0] + 20000 - all[2] - 5000), text(a, R.id.all_amount));
        assertEquals("(" + (all[1] + 3) + "건)", text(a, R.id.approval_text_count));
        assertEquals(won(all[0] + 20000), text(a, R.id.approval_text_amount));
        assertEquals("(" + (all[3] + 1) + "건)", text(a, R.id.cancel_text_count));
        assertEquals(won(all[2] + 5000), text(a, R.id.cancel_text_amount));

        click(a, a.findViewById(R.id.card_select_button));
        // The dialog's DGB option goes through the same helper, so the filtered load is awaited.
        click(a, ShadowDialog.getLatestDialog().findViewById(R.id.select_dgb));
        assertEquals("DGB 유페이", text(a, R.id.card_select_text));
        // Only DGB sales count now: 12000 + 5000 = 17000 approved and 5000 cancelled, for a 12000
        // rise in net.
        assertEquals(won(dgb[0] + 17000 - dgb[2] - 5000), text(a, R.id.all_amount));

        // A second screen opens with DGB still chosen, so the filter outlives the activity that
        // set it.
        Payment_detail_Activity again = open();
        assertEquals("DGB 유페이", text(again, R.id.card_select_text));
        assertEquals(won(dgb[0] + 17000 - dgb[2] - 5000), text(again, R.id.all_amount));
    }

    @Test
    public void dayArrowsLoadTheShownDay() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        sale("0210", "ZRP", 7000, yesterday, "PD-Y1");
        Payment_detail_Activity a = open();
        // On today the right arrow is hidden, so no future day can be shown.
        assertEquals(View.GONE, a.findViewById(R.id.day_view_right).getVisibility());

        click(a, a.findViewById(R.id.day_view_left));
        assertEquals(label(yesterday, "yyyy년 MM월 dd일"), text(a, R.id.day_view_center));
        // The exact 7,000원 and single row assume yesterday has no other sales for this store.
        assertEquals("7,000원", text(a, R.id.all_amount));
        assertEquals(1, rows(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.day_view_right).getVisibility());

        click(a, a.findViewById(R.id.day_view_right));
        assertEquals(label(Calendar.getInstance(), "yyyy년 MM월 dd일"), text(a, R.id.day_view_center));
        assertEquals(View.GONE, a.findViewById(R.id.day_view_right).getVisibility());
    }

    @Test
    public void monthArrowsLoadTheShownMonth() throws Exception {
        // Two sales two months back, on days 5 and 20, give that month 1000 + 2000 = 3000 over two
        // rows.
        sale("0210", "KKF", 1000, day(2, 5, 10, 0), "PD-M1");
        sale("0210", "HPS", 2000, day(2, 20, 10, 0), "PD-M2");
        Payment_detail_Activity a = open();
        click(a, a.findViewById(R.id.monthly_button));
        assertEquals(View.VISIBLE, a.findViewById(R.id.monthly_view).getVisibility());
        // The month view opens on the current month with its right arrow hidden.
        assertEquals(label(day(0, 1, 0, 0), "yyyy년 MM월"), text(a, R.id.monthly_view_center));
        assertEquals(View.GONE, a.findViewById(R.id.monthly_view_right).getVisibility());

        // Each left click goes back one month, so two clicks reach the seeded month.
        click(a, a.findViewById(R.id.monthly_view_left));
        click(a, a.findViewById(R.id.monthly_view_left));
        assertEquals(label(day(2, 1, 0, 0), "yyyy년 MM월"), text(a, R.id.monthly_view_center));
        assertEquals("3,000원", text(a, R.id.all_amount));
        assertEquals(2, rows(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.monthly_view_right).getVisibility());

        click(a, a.findViewById(R.id.monthly_view_right));
        click(a, a.findViewById(R.id.monthly_view_right));
        assertEquals(label(day(0, 1, 0, 0), "yyyy년 MM월"), text(a, R.id.monthly_view_center));
        assertEquals(View.GONE, a.findViewById(R.id.monthly_view_right).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve sales on one day three months back, at minute i for 100·i won, sum to 7,800원.
            // Newest first puts 1200 at index 0 and 100 at index 11.
            sale("0210", "KKF", i * 100, day(3, 8, 10, i), "PD-P" + i);
        }
        Payment_detail_Activity a = open();
        click(a, a.findViewById(R.id.monthly_button));
        for (int i = 0; i < 3; i++) {
            click(a, a.findViewById(R.id.monthly_view_left));
        }
        RecyclerView list = a.findViewById(R.id.pay_recylerview);
        // Jumps to the last row of the first page, so the next scrolls can trigger paging.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // scrolling on while the last row is shown asks for page 2 only once
        for (int i = 0; i < 3; i++) {
            // Scrolling back and forth with the last row in view fires the scroll listener several
            // times, and the page 2 request must still happen only once.
            list.scrollBy(0, -1);
            list.scrollBy(0, 1);
        }
        await(() -> rows(a) == 12);
        // Extra idle time gives any duplicate load a chance to land before the count is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, rows(a));
        assertEquals("7,800원", text(a, R.id.all_amount));
        assertEquals("1200", a.payments.get(0).getAmount());
        assertEquals("100", a.payments.get(11).getAmount());
    }
}
