/*
 * Tests the card-choice dialog in two ways: opened from the sales detail screen, and built
 * directly with a preselected code. Both tests check that the chosen row alone shows a check
 * image, and that a tap reports that row's code and closes the dialog. The arrays below are
 * parallel, indexed by one option number.
 */
package com.dorvotor.allqr.Custom_dialog;

import static com.dorvotor.allqr.PaymentDetailTest.click;
import static com.dorvotor.allqr.PaymentDetailTest.open;
import static com.dorvotor.allqr.PaymentDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.Payment_detail_Activity;
import com.dorvotor.allqr.R;
import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardDialogTest extends AppTest {
    /**
     * ROWS, IMAGES, CODES and LABELS must keep the same order. For example, index 3 is row
     * select_sg, code "VK" and label "SSGPAY".
     */
    private static final int[] ROWS = {R.id.select_all, R.id.select_kkf, R.id.select_zrp, R.id.select_sg, R.id.select_lpay,
            R.id.select_alp, R.id.select_bcq, R.id.select_upq, R.id.select_hps, R.id.select_dgb, R.id.select_wcp};
    private static final int[] IMAGES = {R.id.select_all_image, R.id.select_kkf_image, R.id.select_zrp_image, R.id.select_sg_image,
            R.id.select_lpay_image, R.id.select_alp_image, R.id.select_bcq_image, R.id.select_upq_image, R.id.select_hps_image,
            R.id.select_dgb_image, R.id.select_wcp_image};
    private static final String[] CODES = {"ALL", "KK", "ZRP", "VK", "LPAY", "ALP", "BCQ", "UPQ", "HPS", "DGB", "WCP"};
    private static final String[] LABELS = {"전체", "카카오페이", "제로페이", "SSGPAY", "L.PAY", "알리페이", "BC QR IC", "은련 QR IC",
            "카드사 앱카드", "DGB 유페이", "위챗페이"};
    private static final int[] ELEVEN = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * These are the option numbers checked on the directly built dialog: ALL, KK, ZRP, VK and HPS.
     */
    private static final int[] FIVE = {0, 1, 2, 3, 8};

    /** Asserts that of the given rows only row checked (-1: none) shows the check mark. */
    private static void assertChecked(Dialog d, int checked, int... rows) {
        for (int i : rows) {
            // Reads which drawable resource the image was made from. The row's code is the
            // assertion message, so a failure names the row.
            int res = shadowOf(((ImageView) d.findViewById(IMAGES[i])).getDrawable()).getCreatedFromResId();
            assertEquals(CODES[i], i == checked ? R.drawable.check_image_true : R.drawable.check_false, res);
        }
    }

    /**
     * For each of the eleven rows, it taps the row, checks that the dialog closed, and checks the
     * screen label and the saved "select_card" value. Reopening must then show only that row
     * checked, so the choice survives a new dialog.
     */
    @Test
    public void salesDetailCardButtonSetsChecksAndKeepsEachOfElevenRows() {
        Payment_detail_Activity a = open();
        for (int i = 0; i < ROWS.length; i++) {
            click(a, a.findViewById(R.id.card_select_button));
            Dialog d = ShadowDialog.getLatestDialog();
            click(a, d.findViewById(ROWS[i]));
            assertFalse(d.isShowing());
            assertEquals(LABELS[i], text(a, R.id.card_select_text));
            assertEquals(CODES[i], SharedPreferences_all.getSharedPreference(a, "select_card"));
            click(a, a.findViewById(R.id.card_select_button));
            assertChecked(ShadowDialog.getLatestDialog(), i, ELEVEN);
            // Closes the reopened dialog so the next loop's getLatestDialog returns the newly
            // opened one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void cardSelectDialogChecksAndReportsItsFiveRows() {
        Payment_detail_Activity a = open();
        for (int i : FIVE) {
            Custom_Dialog_Card_Select d = new Custom_Dialog_Card_Select(a, CODES[i]);
            String[] got = new String[1];
            // The one-element array lets the lambda store the reported code for the assert below.
            d.SetOnClickListener(code -> got[0] = code);
            d.show();
            assertChecked(d, i, FIVE);
            d.findViewById(ROWS[i]).performClick();
            assertEquals(CODES[i], got[0]);
            assertFalse(d.isShowing());
        }
        // "WCP" is not among the five option numbers, so none of them may be checked.
        Custom_Dialog_Card_Select other = new Custom_Dialog_Card_Select(a, "WCP");
        other.show();
        assertChecked(other, -1, FIVE);
    }
}
