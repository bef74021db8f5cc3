/*
 * Checks TIME_MAXIMUM's relative age labels, each in the largest whole unit, and that its date
 * parser reads yyyy-MM-dd HH:mm:ss in the default zone.
 */
package com.dorvotor.allqr.Util;

import static org.junit.Assert.assertEquals;

import com.dorvotor.allqr.AppTest;

import org.junit.Test;

import java.util.Calendar;

public class TimeMaximumTest extends AppTest {
    private static String ago(long seconds) {
        return TIME_MAXIMUM.formatTimeString(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void agesAreShownInTheLargestWholeUnit() {
        assertEquals("방금 전", ago(30));
        assertEquals("5분 전", ago(5 * 60 + 10));
        assertEquals("3시간 전", ago(3 * 3600 + 60));
        assertEquals("2일 전", ago(2 * 86400 + 60));
        // 45 days is over one month but under two, so the label is 1; 400 days gives one year.
        assertEquals("1달 전", ago(45 * 86400L));
        assertEquals("1년 전", ago(400 * 86400L));
        // A time an hour in the future gets the same label as one 30 seconds old.
        assertEquals("방금 전", ago(-3600));
    }

    @Test
    public void pushTimesAreReadInTheLocalZone() {
        Calendar c = Calendar.getInstance();
        // clear also zeroes the milliseconds, so the expected instant must match the parser to the
        // millisecond.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 14, 30, 15);
        assertEquals(c.getTimeInMillis(), new TIME_MAXIMUM().getMilliFromDate("2024-03-05 14:30:15"));
    }
}
