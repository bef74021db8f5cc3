/*
 * Checks the payment log screen for one terminal id, CAT. Its payments come either from a real
 * approval round trip or from rows inserted straight into the local table. By default the log
 * shows recent days, cancels some pay types right after a confirm and others only after the QR
 * code is scanned again, and shows an older range picked in its calendar fragment. Each test reads
 * back the shown rows as issuer and state pairs, along with the stored doc_type values that show
 * what a cancel wrote.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Database.payment.DbOpenHelper;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.payInfoHandle.InfoCreat;
import com.dorvotor.allqr.payInfoHandle.InfoDivider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.elviren.pos.PosClient;

public class PaymentHistoryTest extends AppTest {
    private static final String CAT = "2393309999";

    /** An approval as the pay screen gets it: request, card VAN, reply stored and uploaded. */
    private static void approve(String qr, String amount) {
        InfoCreat request = new InfoCreat("PRO", "", "0200", "10", CAT, qr, "", amount, "", "", "", "N", "");
        // Approval_type is set after construction and before DataCreat builds the request text.
        request.Approval_type = 1;
        byte[] reply = new PosClient().service(Main_ADDRESS.VAN_IP, 9701, request.DataCreat().getBytes());
        new InfoDivider(RuntimeEnvironment.getApplication()).Dividerdata(reply, null, null, 1);
    }

    private static String daysAgo(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        // For days 8 on the 3rd of a month, the result falls on the 26th or so of the month
        // before, since Calendar rolls back across the month.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static void storeOld(int days, String number) {
        // Inserts a DGB approval dated days ago at noon. The issuer OLD<days> tells which row the
        // screen shows, and number keeps the rows distinct.
        new DbOpenHelper(RuntimeEnvironment.getApplication()).insertColumn("0210", "DGB", "OLD" + days, "DG", "PRO", "m", "t",
                "940000000000000001", "000000001000", daysAgo(days, "yyyyMMdd") + "120000", number, "");
    }

    private static PaymentHistoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentHistoryActivity.class).putExtra("cat_id", CAT);
        return Robolectric.buildActivity(PaymentHistoryActivity.class, intent).setup().get();
    }

    /** "issuer state" of each shown row. */
    private static String rows(PaymentHistoryActivity a) {
        RecyclerView list = a.findViewById(R.id.payment_recyclerview);
        // A hidden list counts as no rows, so an empty log reads as "".
        if (list.getVisibility() != View.VISIBLE) return "";
        // The list is measured and laid out at 480 by 2000 by hand so its row views exist. Only
        // rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s.append(((TextView) row.findViewById(R.id.issuer_nm)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.payment_state)).getText()).append('|');
        }
        return s.toString();
    }

    private static void cancel(PaymentHistoryActivity a, int row) {
        // rows() is called only for its layout pass, so that the row and its cancel button exist.
        rows(a);
        RecyclerView list = a.findViewById(R.id.payment_recyclerview);
        list.getChildAt(row).findViewById(R.id.payment_cancel_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the work that the confirm posted run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String docTypes() {
        StringBuilder s = new StringBuilder();
        Cursor c = new DbOpenHelper(RuntimeEnvironment.getApplication()).selectPayments("0", "9");
        while (c.moveToNext()) s.append(c.getString(c.getColumnIndexOrThrow("doc_type"))).append(' ');
        c.close();
        return s.toString().trim();
    }

    @Test
    public void logShowsTheLastSevenDaysAndCancelsDirectly() {
        approve("940000000000000001", "3000");
        storeOld(8, "11111111");
        PaymentHistoryActivity a = open();
        // The eight-day-old row is left out, so only today's approval shows.
        assertEquals("DGB QR 결제|", rows(a));
        cancel(a, 0);
        // This pay type cancels with no rescan, so no scanner is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        await(() -> "DGB QR 결제취소|".equals(rows(a)));
        assertEquals("취소승인 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The cancel is stored as a new 0430 row next to the original 0210, and the 0430 is listed
        // first.
        assertEquals("0430 0210", docTypes());
        a.findViewById(R.id.payment_history_button_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void kakaoPayIsCancelledAfterARescan() {
        approve("281006123456789012", "4000");
        PaymentHistoryActivity a = open();
        cancel(a, 0);
        // Cancelling this pay type opens the scanner first, and the same code is scanned back to
        // confirm.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QrScanner.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "281006123456789012"));
        await(() -> rows(a).endsWith("결제취소|"));
        assertEquals("0430", docTypes());
    }

    @Test
    public void badRescansAreToldAndFreeTheScreen() {
        // The row is inserted directly, so the cancel does not depend on an approval round trip.
        new DbOpenHelper(RuntimeEnvironment.getApplication()).insertColumn("0210", "KKF", "KAKAO", "KK", "PRO", "m", "t",
                "281006123456789012", "000000001000", daysAgo(0, "yyyyMMdd") + "120000", "44444444", "");
        PaymentHistoryActivity a = open();
        // a UnionPay code that cannot be converted, and a code too short for its prefixes (the VAN declines it)
        for (String code : new String[]{"hQVDUF#bad#", "12"}) {
            // Toasts are reset on each pass, so the await sees this code's message rather than the
            // previous one's.
            ShadowToast.reset();
            cancel(a, 0);
            ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
            // Each bad code must show a toast and leave no dialog showing.
            await(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing());
        }
        // Neither failed cancel stored anything, so the lone 0210 row remains.
        assertEquals("0210", docTypes());
    }

    @Test
    public void pickedRangeShowsItsPayments() {
        storeOld(10, "22222222");
        storeOld(20, "33333333");
        PaymentHistoryActivity a = open();
        // Rows 10 and 20 days old are both outside the default range, so the log starts empty.
        assertEquals("", rows(a));
        a.findViewById(R.id.custom_calendar_view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment picker = a.getSupportFragmentManager().getFragments().get(0);
        // A range from 12 to 9 days ago takes in the 10-day row and leaves out the 20-day one.
        pickDay(picker.getView(), 12);
        pickDay(picker.getView(), 9);
        picker.getView().findViewById(R.id.select_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("OLD10 결제|", rows(a));
        assertEquals(daysAgo(12, "yyyy년 MM월 dd일") + " ~ " + daysAgo(9, "yyyy년 MM월 dd일"),
                ((TextView) a.findViewById(R.id.custom_calendar_view)).getText().toString());
    }

    /** Goes back to the day's month in the picker's calendar, then taps the day. */
    private static void pickDay(View picker, int daysAgo) {
        ViewGroup calendar = picker.findViewById(R.id.calendar_view);
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        // The header's middle child shows yyyy.MM, and its first child steps back one month per
        // click until the text matches. If that month is never reached, the loop does not end.
        while (!((TextView) header.getChildAt(1)).getText().toString().equals(daysAgo(daysAgo, "yyyy.MM"))) {
            header.getChildAt(0).performClick();
        }
        ViewGroup grid = (ViewGroup) calendar.getChildAt(1);
        // Parsing drops the leading zero, so "09" matches a cell showing 9.
        String day = String.valueOf(Integer.parseInt(daysAgo(daysAgo, "dd")));
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            // Cells without a tag are skipped, and if no cell matches, nothing is clicked.
            if (cell.getTag() != null && cell.getText().toString().equals(day)) {
                cell.performClick();
                return;
            }
        }
    }
}
