/*
 * Tests the home screen against the stub servers. It covers today's totals after uploads to the
 * pay server, the unread push badge and its refresh broadcast, visits, token sending, banners,
 * buttons, double-back exit and the update prompt. Totals are checked relative to what the REST
 * server already held, because the stub servers keep their data for the whole test JVM.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Retrofit.ResultModelData;
import com.dorvotor.allqr.SqlLite.Push_helper;
import com.dorvotor.allqr.Util.Retrofit_connection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeTest extends ScreenTest {
    @Test
    public void todayShowsApprovedMinusCancelled() throws Exception {
        login("owner@bluecafe.test", "cafe12345");
        // Reads store 101's current totals for today first, so the expected sums hold whatever
        // earlier tests uploaded.
        List<ResultModelData> before = new Retrofit_connection(app()).userApi
                .GET_PAYMENT_DAY(new SimpleDateFormat("yyyyMMdd").format(new Date()), "ALL", "101", 1).execute().body().getData();
        int approved = before.isEmpty() ? 0 : Integer.parseInt(before.get(0).getApproval_amount());
        int cancelled = before.isEmpty() ? 0 : Integer.parseInt(before.get(0).getCancel_amount());
        // The approval number comes from the clock, so each run posts a fresh pair that does not
        // match older rows.
        String num = String.valueOf(System.nanoTime() % 100000000);
        upload("2393300001", "0210", "KKF", 30000, Calendar.getInstance(), num);
        // The cancel reuses the approval's number. For example, starting from zero, the net is
        // 30,000 - 12,000 = 18,000.
        upload("2393300001", "0430", "KKF", 12000, Calendar.getInstance(), num);

        Home_Activity a = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // pay_time is filled once the totals have loaded.
        await(() -> !text(a, R.id.pay_time).isEmpty());
        DecimalFormat df = new DecimalFormat("###,###");
        // Net equals approved plus 30000, minus cancelled, minus 12000, formatted with thousands
        // separators and the currency suffix.
        assertEquals(df.format(approved + 30000 - cancelled - 12000) + "\uc6d0", text(a, R.id.all_amount));
        assertEquals(df.format(approved + 30000) + "\uc6d0", text(a, R.id.approval_text_amount));
        assertEquals(df.format(cancelled + 12000) + "\uc6d0", text(a, R.id.cancel_text_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_approval).getVisibility());
    }

    @Test
    public void homeShowsBannersVisitsBadgeAndSendsToken() {
        login("owner@bluecafe.test", "cafe12345");
        Push_helper pushes = new Push_helper(app(), "Push_helper", null, 1);
        // Two "no" rows and one "yes" row, so the badge starts at 2.
        pushes.insert("t1", "c1", "1", "2024-01-01 10:00:00", "no", "", "n");
        pushes.insert("t2", "c2", "1", "2024-01-01 11:00:00", "no", "", "n");
        pushes.insert("t3", "c3", "1", "2024-01-01 12:00:00", "yes", "", "n");
        Home_Activity a = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals("2", text(a, R.id.push_count));
        pushes.update(1, "yes");
        // After row 1 is marked "yes", the broadcast makes the screen recount, and the badge drops
        // to 1.
        a.sendBroadcast(new Intent("PUSH_CHANGE_HOME"));
        await(() -> text(a, R.id.push_count).equals("1"));

        // Waits for the visit count to end in a number of at least 1, followed by its suffix.
        await(() -> text(a, R.id.view_count).matches(".* : [1-9][0-9]*\ud68c"));
        // The token_send log entry appears once sending the token has finished; its text is then
        // compared.
        await(() -> !ShadowLog.getLogsForTag("token_send").isEmpty());
        assertEquals("\ud1a0\ud070\ubcf4\ub0b4\uae30\uc644\ub8cc:::", ShadowLog.getLogsForTag("token_send").get(0).msg);

        ViewGroup banner = a.findViewById(R.id.bannerViewpager);
        await(() -> {
            // The pager's first child holds a RecyclerView. The wait lasts until its adapter is
            // set and page 0 is bound.
            RecyclerView pages = (RecyclerView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
            return pages.getAdapter() != null && pages.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView pages = (RecyclerView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // The stub server supplies three banners, and tapping the first opens its promo link.
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/promo/1", link.getDataString());
    }

    @Test
    public void buttonsOpenScreensAndBackTwiceExits() {
        // Each button must start its screen; the shop button only shows a toast.
        Home_Activity a = Robolectric.buildActivity(Home_Activity.class).setup().get();
        pass(1);
        a.findViewById(R.id.money_detail_button).performClick();
        assertEquals(Payment_detail_Activity.class.getName(), startedClass(a));
        pass(1);
        a.findViewById(R.id.user_notification).performClick();
        assertEquals(Push_activity.class.getName(), startedClass(a));
        pass(1);
        a.findViewById(R.id.shop_button).performClick();
        assertEquals("\uc1fc\ud551\ubab0\uc740 \ud604\uc7ac \uc900\ube44\uc911\uc785\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.allqr_pay_btn).performClick();
        assertEquals(Pay_Activity.class.getName(), startedClass(a));
        pass(1);
        a.findViewById(R.id.menu_button).performClick();
        assertEquals(Menu_Activity.class.getName(), startedClass(a));

        // A fresh activity is used so the first back press starts from a clean state. One press
        // leaves it open; the second finishes it.
        Home_Activity b = Robolectric.buildActivity(Home_Activity.class).setup().get();
        b.onBackPressed();
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void oldVersionAsksForUpdate() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        // Installing package info with an older versionName makes the update check fire.
        info.versionName = "1.0.0";
        shadowOf(app().getPackageManager()).installPackage(info);
        Home_Activity a = Robolectric.buildActivity(Home_Activity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("market://details?id=com.dorvotor.allqr", started(a).getDataString());
    }
}
