package com.dorvotor.allqr.payInfoHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorvotor.allqr.AppTest;
import com.dorvotor.allqr.Database.payment.DbOpenHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class InfoMessageTest extends AppTest {
    private final String[] heard = new String[2];

    private static void put(byte[] b, int off, String v) {
        System.arraycopy(v.getBytes(), 0, b, off, v.length());
    }

    private static byte[] blank(int len) {
        byte[] b = new byte[len];
        Arrays.fill(b, (byte) ' ');
        return b;
    }

    /** The stored rows of the day, one "doc_type pay_type doc_txt issuer card amount date number mng transact" line each. */
    private static String rows(String day) {
        StringBuilder s = new StringBuilder();
        Cursor c = new DbOpenHelper(RuntimeEnvironment.getApplication()).selectPayments(day + "000000", day + "235959");
        while (c.moveToNext()) {
            for (String k : new String[]{"doc_type", "pay_type", "doc_txt", "issuer_nm", "card_num", "amount", "approval_date", "approval_num", "mng_nm", "transact_num"}) {
                s.append(c.getString(c.getColumnIndexOrThrow(k))).append(' ');
            }
        }
        return s.toString().trim();
    }

    @Test
    public void infoCreatPadsEachFieldToItsWidth() {
        InfoCreat pro = new InfoCreat("PRO", "", "0200", "10", "93300002", "281006123456789012", "3", "15000", "", "", "", "N", "");
        String s = pro.DataCreat();
        assertEquals(401, s.length());
        assertEquals("0401PRO020010H1          0093300002L", s.substring(0, 36));
        assertEquals("37281006123456789012=", s.substring(36, 163).trim());
        assertEquals("03" + "000000000000" + "000000000000" + "000000015000", s.substring(163, 201));
        assertTrue(s.substring(201, 400).trim().isEmpty());
        assertEquals('N', s.charAt(400));

        InfoCreat cup = new InfoCreat("CUP", "", "0200", "10", "2393300002", "6292600288374854", "", "2000", "", "", "", "Y", "");
        cup.Approval_type = 1;
        String u = cup.DataCreat();
        assertEquals(Integer.parseInt(u.substring(0, 4)), u.length());
        assertTrue(u.startsWith("CUP2393300002", 4));
        assertTrue(u.contains("G376292600288374854="));
        assertTrue(u.contains("################################  "));
        assertTrue(u.endsWith("Y" + String.format("%1084s", "")));

        InfoCreat ali = new InfoCreat("PRO", "", "0200", "10", "2393300002", "281001020000123456", "", "2000", "", "", "", "N", "");
        ali.Approval_type = 1;
        String a = ali.DataCreat();
        assertTrue(a.substring(7).startsWith("2301"));
        assertTrue(a.contains("000000002000        " + "      " + "410         "));
    }

    @Test
    public void infoDividerReadsItsOffsetsAndStoresApprovalAndCancel() {
        InfoDivider divider = new InfoDivider(RuntimeEnvironment.getApplication());
        divider.Approval_type = 1;
        byte[] b = blank(496);
        put(b, 0, "0496");
        put(b, 4, "PRO");
        put(b, 7, "MNG0000000000000001");
        put(b, 27, "0210");
        put(b, 35, "KKF");
        put(b, 45, "2393309999");
        put(b, 55, "8001");
        put(b, 272, "DECLINED");
        divider.Dividerdata(b, (code, msg) -> { heard[0] = code; heard[1] = msg; }, null, 1);
        assertEquals("8001", heard[0]);
        assertEquals("DECLINED", heard[1].trim());
        assertEquals("", rows("20250101"));

        put(b, 55, "0000");
        put(b, 60, "281006123456789012");
        put(b, 125, "000000004500");
        put(b, 176, "KK");
        put(b, 178, "KAKAO");
        put(b, 235, "250101093000");
        put(b, 247, "12345678");
        put(b, 259, "T1");
        put(b, 272, "APPROVED");
        new InfoDivider(RuntimeEnvironment.getApplication()).Dividerdata(b, null, null, 1);
        assertEquals("0210 KKF PRO KAKAO 281006123456789012 000000004500 20250101093000 12345678 MNG0000000000000001 T1", rows("20250101"));

        put(b, 27, "0430");
        RequestCancelRecorder cancel = new RequestCancelRecorder();
        InfoDivider canceller = new InfoDivider(RuntimeEnvironment.getApplication());
        canceller.Approval_type = 2;
        canceller.Dividerdata(b, null, cancel, 1);
        assertEquals("0000", cancel.code);
        assertTrue(rows("20250101").startsWith("0430 KKF"));

        // _check 0 (the UnionPay route) stores the approval as BCC
        put(b, 27, "0210");
        put(b, 235, "250102093000");
        new InfoDivider(RuntimeEnvironment.getApplication()).Dividerdata(b, null, null, 0);
        assertTrue(rows("20250102").startsWith("0210 BCC PRO"));
    }

    @Test
    public void infoDividerBoucherReadsItsOffsets() {
        byte[] b = blank(386);
        put(b, 0, "0382");
        put(b, 4, "NICE000");
        put(b, 23, "0210");
        put(b, 29, "2393309999");
        put(b, 66, "ZH");
        put(b, 207, "378665000000000003=4912");
        put(b, 247, "000000001000");
        put(b, 282, "0000");
        put(b, 286, "APPROVED");
        put(b, 326, "87654321");
        put(b, 334, "20250103101500");
        InfoDividerBoucher divider = new InfoDividerBoucher(RuntimeEnvironment.getApplication());
        divider.Approval_type = 1;
        divider.Dividerdata(b, (code, msg) -> { heard[0] = code; heard[1] = msg; }, null, null);
        assertEquals("0000", heard[0]);
        assertEquals("APPROVED", heard[1].trim());
        String row = rows("20250103");
        assertTrue(row, row.startsWith("0210 BCC NICE000 "));
        assertTrue(row, row.endsWith(" 86650000000000034912 000000001000 20250103101500 87654321"));

        put(b, 23, "0430");
        RequestCancelRecorder cancel = new RequestCancelRecorder();
        InfoDividerBoucher canceller = new InfoDividerBoucher(RuntimeEnvironment.getApplication());
        canceller.Approval_type = 2;
        canceller.Dividerdata(b, null, cancel, "87654321");
        assertEquals("0000", cancel.code);
        assertTrue(rows("20250103").startsWith("0430 BCC"));
        assertFalse(rows("20250103").contains("0210"));
    }

    static class RequestCancelRecorder implements com.dorvotor.allqr.Util.RequestCallCancel {
        String code;

        @Override
        public void onApproval(String data, String approve) {
            code = data;
        }
    }
}
