/*
 * Exercises the pay screen end to end for a fixture store: amounts are typed on the keypad and the
 * QR scanner is answered through Robolectric's result shadow. Outcomes are checked in the toasts,
 * the sound pool, the started screen, the local payments table and the REST server's sales totals.
 * Amounts under 50000 go straight to scanning, while 50000 and up first ask for instalment months
 * and then a signature. Declined codes, unconvertible codes, an unreachable VAN and a missing
 * network must each free the screen and leave no stored payment.
 */
package com.dorvotor.allqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvotor.allqr.Database.payment.DbOpenHelper;
import com.dorvotor.allqr.Util.Main_ADDRESS;
import com.dorvotor.allqr.Util.MySoundPlayer;
import com.dorvotor.allqr.Util.SharedPreferences_all;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayTest extends AppTest {
    /**
     * voucherAndUnionPayCodesTakeTheirRoutes expects this code to be stored under CUP with card
     * 6292600288374854.
     */
    static final String UNION_PAY = "hQVDUFYwMWFvTwigAAADMwEBAlcRYpJgAog3SFTSMGIBAAABiAFfNAEAn2AWMDAwMTY0MTQzOTAyODM0MjA0OTkwOGMznyYIVosAGkEYomafJwGAnxARBwABA6AAAAEIMDAwMDAwMDGfNgIAAYICAACfNwQFqMG/";
    /**
     * Indexed by digit value, so KEYS[c - '0'] maps each typed character to its keypad button.
     */
    private static final int[] KEYS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};

    /** Sea Bakery's session as a login leaves it, then the pay screen. */
    private static Pay_Activity open() {
        // cat_id and store_name are the preferences a login leaves behind, and they are set before
        // the activity is built so its first setup sees them.
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences_all.putSharedPreference(app, "cat_id", "2393300002");
        SharedPreferences_all.putSharedPreference(app, "store_name", "Sea Bakery");
        return Robolectric.buildActivity(Pay_Activity.class).setup().get();
    }

    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // A non-digit character would index outside KEYS and throw, and an empty string clicks
            // nothing.
            a.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** Answers the started QR scanner with the code (null: the scan was cancelled). */
    private static void scan(Activity a, String code) {
        // Takes the next started-for-result intent, so each call uses up one scanner launch. If no
        // scan was started, started is null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QrScanner.class.getName(), started.intent.getComponent().getClassName());
        // A null code answers RESULT_CANCELED with no data, as a cancelled scan would. Any other
        // code answers RESULT_OK and carries the code under SCAN_RESULT.
        shadowOf(a).receiveResult(started.intent, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
    }

    private static void pay(Activity a, String amount, String code) {
        type(a, amount);
        a.findViewById(R.id.bt_scan).performClick();
        scan(a, code);
    }

    private static boolean played(int raw) throws Exception {
        // soundPool is a private static field of MySoundPlayer, which is why it is read with
        // get(null) so its shadow can report which raw resources were played.
        Field pool = MySoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((android.media.SoundPool) pool.get(null)).wasResourcePlayed(raw);
    }

    /** "doc_txt pay_type amount card" of each stored payment. */
    private static String stored() {
        StringBuilder s = new StringBuilder();
        // Each row returned by selectPayments("0", "9") becomes four space-separated values ending
        // in '|', so no rows gives "".
        Cursor c = new DbOpenHelper(RuntimeEnvironment.getApplication()).selectPayments("0", "9");
        while (c.moveToNext()) {
            for (String k : new String[]{"doc_txt", "pay_type", "amount", "card_num"}) {
                s.append(c.getString(c.getColumnIndexOrThrow(k))).append(' ');
            }
            s.append('|');
        }
        c.close();
        return s.toString();
    }

    /** Sea Bakery's approved amount today, as the REST server's sales answer tells it. */
    private static long salesToday() {
        try {
            // Today's date as yyyyMMdd picks the day, and "ALL" is passed where PaymentDetailTest
            // passes a single pay type.
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            JSONArray rows = new JSONObject(seaBakerySales(day, "ALL")).getJSONArray("data");
            // An empty data array counts as 0, so the delta check still works on a day with no
            // sales yet.
            return rows.length() == 0 ? 0 : rows.getJSONObject(0).getLong("approval_amount");
        } catch (Exception e) {
            // Any parse or request failure fails the test, so it never compares against a bad
            // baseline.
            throw new AssertionError(e);
        }
    }

    @Test
    public void paymentUnder50000IsApprovedStoredAndUploaded() throws Exception {
        // PaymentDetailTest posts sales for the same cat_id, so the server total is read first and
        // only the +12000 change is checked.
        long before = salesToday();
        Pay_Activity a = open();
        pay(a, "12000", "281006123456789012");
        await(a::isFinishing);
        assertEquals("정상승인 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.success));
        assertEquals(Home_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The amount is stored zero-padded to twelve digits: 12000 becomes 000000012000.
        assertEquals("PRO KKF 000000012000 281006123456789012 |", stored());
        // The upload finishes later than the screen, so the server total is awaited.
        await(() -> salesToday() == before + 12000);
    }

    @Test
    public void amountDecidesBetweenScanAndInstalments() {
        Pay_Activity a = open();
        TextView input = a.findViewById(R.id.textView_input);
        TextView output = a.findViewById(R.id.textView_output);
        Button pay = a.findViewById(R.id.bt_scan);
        // bt_can opens the payment log for a result, passing the store's cat_id along.
        a.findViewById(R.id.bt_can).performClick();
        Intent log = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PaymentHistoryActivity.class.getName(), log.getComponent().getClassName());
        assertEquals("2393300002", log.getStringExtra("cat_id"));

        // 49999 is just under the instalment threshold, so the scanner starts at once, and
        // answering it as cancelled gives the cancel toast.
        pay(a, "49999", null);
        assertEquals("스캔 취소하였습니다.", ShadowToast.getTextOfLatestToast());

        type(a, "50000");
        pay.performClick();
        // At 50000 the button asks for instalment months instead of scanning, so no scanner is
        // started and the hint changes.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals("할부개월 수", input.getHint().toString());
        type(a, "13");
        pay.performClick();
        // 13 months is refused with an alert, while 12 is accepted further down, so twelve is the
        // highest value allowed.
        assertEquals("할부 가능 기간이 초과되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Deleting during the months step goes back to the amount step, as the hint shows.
        a.findViewById(R.id.bt_del).performClick();
        assertEquals("결제금액", input.getHint().toString());
        type(a, "50000");
        pay.performClick();
        // A second click with no months typed accepts the default of 0 months.
        pay.performClick();
        assertTrue(output.getText().toString().endsWith("할부 : 0개월"));

        a.findViewById(R.id.bt_del).performClick();
        // Ten nines exceed the limit: the tenth key is refused with a toast, and the amount stays
        // at nine nines.
        type(a, "9999999999");
        assertEquals("입력가능한 금액을 초과하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("999,999,999원", input.getText().toString());
        pay.performClick();
        // After one click only the amount line shows, and the months line is added once months are
        // entered.
        assertEquals("결제금액 : 999,999,999원\n", output.getText().toString());
        type(a, "12");
        pay.performClick();
        assertTrue(output.getText().toString().endsWith("할부 : 12개월"));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // With months set, the next click shows the signature pad instead of the scanner, and a
        // further click after idling starts the scan.
        pay.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.signature_pad).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pay.performClick();
        scan(a, "940000000000000001");
        await(a::isFinishing);
        // 999999999 fills the padded amount as 000999999999.
        assertEquals("PRO DGB 000999999999 940000000000000001 |", stored());
        // the signature is kept in the app's own files, not in the shared pictures
        assertEquals(1, a.getFilesDir().list((dir, name) -> name.startsWith("Signature_")).length);
        // The public pictures directory may not exist under Robolectric, so a null listing counts
        // as empty.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.list() == null || pictures.list().length == 0);
    }

    @Test
    public void voucherAndUnionPayCodesTakeTheirRoutes() {
        Pay_Activity a = open();
        pay(a, "10000", "8665000000000002654321");
        await(a::isFinishing);
        // The stored row has a different pay type and a card number that differs from the scanned
        // code, so the whole row is compared.
        assertEquals("NICE000 BCC 000000010000 86650000000000024912 |", stored());

        Pay_Activity b = open();
        pay(b, "20000", UNION_PAY);
        await(b::isFinishing);
        // Both of this test's payments are stored by now, so only the second row is looked for,
        // and the full row text is the failure message.
        assertTrue(stored(), stored().contains("CUP BCC 000000020000 6292600288374854 |"));
    }

    @Test
    public void declinedBadCodeAndNoNetworkAreToldWithoutStoring() throws Exception {
        Pay_Activity a = open();
        // This code is declined: the ding-dong sound plays instead of the success sound, and the
        // screen stays open.
        pay(a, "5000", "110000000000000000");
        await(() -> "등록되지않은QR코드입니다".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(played(R.raw.sound_dingdong));
        assertFalse(played(R.raw.success));
        assertFalse(a.isFinishing());

        pay(a, "5000", "hQVDUF#bad#");
        await(() -> "QR 코드 변환을 실패했습니다. 다시 스캔해주세요".equals(ShadowToast.getTextOfLatestToast()));
        // After the conversion failure the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a declined instalment payment leaves no months behind in the next amount
        type(a, "60000");
        a.findViewById(R.id.bt_scan).performClick();
        type(a, "3");
        a.findViewById(R.id.bt_scan).performClick();
        a.findViewById(R.id.bt_scan).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The instalment flow is entered for 60000 with 3 months and taken to the signature step.
        // The toast record is then cleared, so the await below sees only the decline.
        ShadowToast.reset();
        // Typing nothing and clicking again moves past the signature to the scanner, which is
        // answered with the declined code.
        pay(a, "", "110000000000000000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        Thread.sleep(100);
        type(a, "5000");
        // The next amount shows as a plain 5,000원, so no months were carried over from the
        // declined payment.
        assertEquals("5,000원", ((TextView) a.findViewById(R.id.textView_input)).getText().toString());
        a.findViewById(R.id.bt_del).performClick();

        // no card VAN to reach: the screen is freed again
        String van = Main_ADDRESS.VAN_IP;
        Main_ADDRESS.VAN_IP = "127.0.0.2";
        try {
            pay(a, "5000", "281006123456789012");
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The static address is put back in finally, so later tests in the same JVM still use
            // the real VAN address.
            Main_ADDRESS.VAN_IP = van;
        }

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen refuses before the scanner opens and shows the
        // connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(a, "5000");
        a.findViewById(R.id.bt_scan).performClick();
        assertEquals("올큐알 서비스에 연결할 수 없습니다. \n인터넷을 확인해 주세요", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // None of the paths in this test leaves a stored payment.
        assertEquals("", stored());
    }
}
