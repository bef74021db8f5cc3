/*
 * Checks the payment request builders and reply parsers at fixed byte offsets. InfoCreat and
 * InfoCreateBoucher pad each field to its width behind a leading length. InfoDivider and
 * InfoDividerBoucher parse replies built here by writing EUC-KR text into space-filled arrays. A
 * parsed reply goes to the callback with its code and message, is stored as a payment row through
 * DbOpenHelper, or on cancel is handed to a RequestCallCancel; rows reads the stored rows back by
 * day. Approval_type on each instance selects the request layout, or approval versus cancel
 * handling.
 */
package com.dorvotor.allqr.payInfoHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.Database.payment.DbOpenHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.Arrays;

public class InfoMessageTest extends AppTest {
    /**
     * Holds the last code and message a callback received, shared across assertions.
     */
    private final String[] heard = new String[2];

    /** Puts v in the VAN's EUC-KR. */
    private static void put(byte[] b, int off, String v) {
        // Korean syllables take two bytes each in EUC-KR, so offsets count bytes, not chars.
        byte[] e = v.getBytes(Charset.forName("EUC-KR"));
        System.arraycopy(e, 0, b, off, e.length);
    }

    private static byte[] blank(int len) {
        byte[] b = new byte[len];
        // Filled with spaces, not zeros, so fields left unset parse as blank text.
        Arrays.fill(b, (byte) ' ');
        return b;
    }

    /** The stored rows of the day, one "doc_type pay_type doc_txt issuer card amount date number mng transact" line each. */
    private static String rows(String day) {
        StringBuilder s = new StringBuilder();
        // Selects by approval date from the day's 000000 to 235959, so each day's checks see only
        // that day's rows.
        Cursor c = new DbOpenHelper(RuntimeEnvironment.getApplication()).selectPayments(day + "000000", day + "235959");
        while (c.moveToNext()) {
            for (String k : new String[]{"doc_type", "pay_type", "doc_txt", "issuer_nm", "card_num", "amount", "approval_date", "approval_num", "mng_nm", "transact_num"}) {
                s.append(c.getString(c.getColumnIndexOrThrow(k))).append(' ');
            }
        }
        // Fields are joined by spaces and the final space trimmed; several rows run together in
        // one string.
        return s.toString().trim();
    }

    @Test
    public void infoCreatPadsEachFieldToItsWidth() {
        InfoCreat pro = new InfoCreat("PRO", "", "0200", "10", "93300002", "281006123456789012", "3", "15000", "", "", "", "N", "");
        String s = pro.DataCreat();
        assertEquals(421, s.length());
        // The 421-char message starts with 0421, the type, a 20-wide blank field, 0200 and 10,
        // then 93300002 zero-padded to 10 digits and L.
        assertEquals("0421PRO" + String.format("%20s", "") + "020010H1          0093300002L", s.substring(0, 56));
        // The card field spans 56 to 183 and holds 37, the number, and a trailing =.
        assertEquals("37281006123456789012=", s.substring(56, 183).trim());
        // The 38-char block holds 3 as 03, two 12-digit zero fields, then 15000 as 12 digits.
        assertEquals("03" + "000000000000" + "000000000000" + "000000015000", s.substring(183, 221));
        // Chars 221 to 419 are blank because the remaining arguments are empty; the flag N is the
        // last char.
        assertTrue(s.substring(221, 420).trim().isEmpty());
        assertEquals('N', s.charAt(420));

        InfoCreat cup = new InfoCreat("CUP", "", "0200", "10", "2393300002", "6292600288374854", "", "2000", "", "", "", "Y", "");
        // With Approval_type 1, the CUP type switches to a longer layout whose first four digits
        // still equal the total length and which ends with Y and 1084 spaces.
        cup.Approval_type = 1;
        String u = cup.DataCreat();
        assertEquals(Integer.parseInt(u.substring(0, 4)), u.length());
        assertTrue(u.startsWith("CUP2393300002", 4));
        assertTrue(u.startsWith("0200", 27));
        assertTrue(u.contains("G376292600288374854="));
        assertTrue(u.contains("################################  "));
        assertTrue(u.endsWith("Y" + String.format("%1084s", "")));

        // A PRO request with a different card prefix under Approval_type 1 puts 2301 right after
        // the length and type, and 2000 is followed by fixed blank and 410 fields.
        InfoCreat ali = new InfoCreat("PRO", "", "0200", "10", "2393300002", "281001020000123456", "", "2000", "", "", "", "N", "");
        ali.Approval_type = 1;
        String a = ali.DataCreat();
        assertTrue(a.substring(7).startsWith("2301"));
        assertTrue(a.contains("000000002000        " + "      " + "410         "));

        // the gift request's length counts the bytes sent, Korean merchant info included
        String gift = new InfoCreateBoucher("NICE000", "201810221609", "0200", "A4", "2393300002", "01", "", "", "ZH", "90002018101000000001", "03", "@", "1",
                "20250101", "120000", "K1234", "999999", "", "0000001001", "\ube14\ub8e8\uce74\ud398", "1", "8665000000000003", "1000", "111111", "", "", "").DataCreat();
        assertEquals("0278", gift.substring(0, 4));
        // 282 bytes minus the four length digits gives the declared 278.
        assertEquals(282, gift.getBytes().length);
    }

    @Test
    public void infoDividerReadsItsOffsetsAndStoresApprovalAndCancel() {
        InfoDivider divider = new InfoDivider(RuntimeEnvironment.getApplication());
        divider.Approval_type = 1;
        byte[] b = blank(496);
        // A 496-byte reply that declares 0496; this layout has the message type at 27, the reply
        // code at 55 and the message text at 272.
        put(b, 0, "0496");
        put(b, 4, "PRO");
        put(b, 7, "MNG0000000000000001");
        put(b, 27, "0210");
        put(b, 35, "KKF");
        put(b, 45, "2393300002");
        put(b, 55, "8001");
        put(b, 272, "DECLINED");
        // Code 8001 goes to the callback with its message, and nothing is stored for the day.
        divider.Dividerdata(b, (code, msg) -> { heard[0] = code; heard[1] = msg; }, null, 1);
        assertEquals("8001", heard[0]);
        assertEquals("DECLINED", heard[1].trim());
        assertEquals("", rows("20250101"));

        // Code 0000 plus card, amount, issuer, date and approval fields turn the same reply into
        // an approval that is stored.
        put(b, 55, "0000");
        put(b, 60, "281006123456789012");
        put(b, 125, "000000004500");
        put(b, 176, "KB");
        put(b, 178, "\uad6d\ubbfc\uce74\ub4dc");
        // The 12-digit date 250101093000 is stored as 20250101093000.
        put(b, 235, "250101093000");
        put(b, 247, "12345678");
        put(b, 259, "T1");
        put(b, 272, "\uc815\uc0c1\uc2b9\uc778");
        new InfoDivider(RuntimeEnvironment.getApplication()).Dividerdata(b, null, null, 1);
        // The stored fields in rows order: 0210, pay type KKF, PRO, issuer name, card, amount,
        // date, approval number, the MNG field and T1.
        assertEquals("0210 KKF PRO \uad6d\ubbfc\uce74\ub4dc 281006123456789012 000000004500 20250101093000 12345678 MNG0000000000000001 T1", rows("20250101"));
        // the upload reaches the pay server whole, '+' in its Base64 form value included
        await(() -> seaBakerySales("20250101", "ALL").contains("20250101093000"));

        // Type 0430 with Approval_type 2 makes the reply a cancel: its code goes to the
        // RequestCallCancel and the day's first row becomes the 0430 one.
        put(b, 27, "0430");
        RequestCancelRecorder cancel = new RequestCancelRecorder();
        InfoDivider canceller = new InfoDivider(RuntimeEnvironment.getApplication());
        canceller.Approval_type = 2;
        canceller.Dividerdata(b, null, cancel, 1);
        assertEquals("0000", cancel.code);
        assertTrue(rows("20250101").startsWith("0430 KKF"));

        // _check 0 (the UnionPay route) stores the approval as BCC
        put(b, 27, "0210");
        // A new date keeps this row apart from the 20250101 rows.
        put(b, 235, "250102093000");
        new InfoDivider(RuntimeEnvironment.getApplication()).Dividerdata(b, null, null, 0);
        assertTrue(rows("20250102").startsWith("0210 BCC PRO"));
    }

    @Test
    public void infoDividerBoucherReadsItsOffsets() {
        // a short error reply still reaches the callback
        byte[] error = blank(324);
        // Declared 0320 in a 324-byte array; this layout has the type at 23 and the code at 282.
        put(error, 0, "0320");
        put(error, 23, "0210");
        put(error, 282, "7001");
        InfoDividerBoucher declined = new InfoDividerBoucher(RuntimeEnvironment.getApplication());
        declined.Approval_type = 1;
        // Only the code is captured here, and heard[1] keeps its earlier value.
        declined.Dividerdata(error, (code, msg) -> heard[0] = code, null, null);
        assertEquals("7001", heard[0]);

        byte[] b = blank(386);
        put(b, 0, "0382");
        put(b, 4, "NICE000");
        put(b, 23, "0210");
        put(b, 29, "2393300002");
        put(b, 66, "ZH");
        // The digits on both sides of = are stored joined without the leading 37, so the card is
        // stored as 86650000000000034912.
        put(b, 207, "378665000000000003=4912");
        put(b, 247, "000000001000");
        put(b, 282, "0000");
        put(b, 286, "\uc815\uc0c1\uc2b9\uc778");
        put(b, 326, "87654321");
        put(b, 334, "20250103101500");
        InfoDividerBoucher divider = new InfoDividerBoucher(RuntimeEnvironment.getApplication());
        divider.Approval_type = 1;
        divider.Dividerdata(b, (code, msg) -> { heard[0] = code; heard[1] = msg; }, null, null);
        assertEquals("0000", heard[0]);
        assertEquals("\uc815\uc0c1\uc2b9\uc778", heard[1].trim());
        String row = rows("20250103");
        // The row has pay type BCC and NICE000, and ends with card, amount, date and approval
        // number.
        assertTrue(row, row.startsWith("0210 BCC NICE000 "));
        assertTrue(row, row.endsWith(" 86650000000000034912 000000001000 20250103101500 87654321"));
        await(() -> seaBakerySales("20250103", "ALL").contains("20250103101500"));

        put(b, 23, "0430");
        RequestCancelRecorder cancel = new RequestCancelRecorder();
        InfoDividerBoucher canceller = new InfoDividerBoucher(RuntimeEnvironment.getApplication());
        canceller.Approval_type = 2;
        // This canceller takes the approval number as its last argument, and after the cancel no
        // 0210 row remains for the day.
        canceller.Dividerdata(b, null, cancel, "87654321");
        assertEquals("0000", cancel.code);
        assertTrue(rows("20250103").startsWith("0430 BCC"));
        assertFalse(rows("20250103").contains("0210"));
    }

    /**
     * Records the code passed to onApproval so the cancel checks can read it; the approve argument
     * is not kept.
     */
    static class RequestCancelRecorder implements com.dorvotor.allqr.Util.RequestCallCancel {
        String code;

        @Override
        public void onApproval(String data, String approve) {
            code = data;
        }
    }
}
