/*
 * Tests the payment log helper. insert adds an approval row that differs only by timestamp and
 * approval number. numbers lists "approval number + doc type" for each row, in the order
 * selectPayments returns them, for example "40210".
 */
package com.dorvotor.allqr.Database.payment;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentDbTest {
    /**
     * JUnit builds a new test instance per method, and Robolectric gives each test its own
     * application, so each test starts with its own rows.
     */
    private final DbOpenHelper db = new DbOpenHelper(RuntimeEnvironment.getApplication());

    private void insert(String date, String number) {
        db.insertColumn("0210", "KKF", "KAKAO", "KK", "PRO", "m", "t", "c", "000000001000", date, number, "");
    }

    private String numbers(String from, String to) {
        StringBuilder s = new StringBuilder();
        Cursor c = db.selectPayments(from, to);
        while (c.moveToNext()) {
            s.append(c.getString(c.getColumnIndexOrThrow("approval_num")))
                    .append(c.getString(c.getColumnIndexOrThrow("doc_type"))).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void rangeIsInclusiveNewestFirstAndCancelMarksTheRow() {
        // The five timestamps fall one second before the start, exactly at the start, in the
        // middle, exactly at the end, and one second after the end.
        insert("20231231235959", "1");
        insert("20240101000000", "2");
        insert("20240103120000", "3");
        insert("20240105235959", "4");
        insert("20240106000000", "5");
        // Only 2, 3 and 4 come back, newest first, so both bounds are inclusive.
        assertEquals("40210 30210 20210", numbers("20240101000000", "20240105235959"));
        // Marks approval 3 as cancelled in place: it keeps its position and no row is added.
        db.updateColumn("0430", "3");
        assertEquals("40210 30430 20210", numbers("20240101000000", "20240105235959"));
    }

    @Test
    public void serialKeepsItsLeadingZeros() {
        // The serial "0012345" is stored as text, so the leading zeros must read back unchanged.
        db.insertColumn("0210", "SG2", "KAKAO", "KK", "PRO", "m", "t", "c", "000000001000", "20240101000000", "1", "0012345");
        // Equal start and end select exactly that second.
        try (Cursor c = db.selectPayments("20240101000000", "20240101000000")) {
            c.moveToFirst();
            assertEquals("0012345", c.getString(c.getColumnIndexOrThrow("serial_num")));
        }
    }
}
