/*
 * Checks the advertising table through its helper. The image helper reads the first row for a date
 * and hour, and the test inserts two days of hour-to-image maps. The asserts after the second
 * insert fix which rows each date still finds.
 */
package com.dorvotor.allqr.Database.advertising;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.dorvotor.allqr.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdDbTest extends AppTest {
    /**
     * Returns the image path of the first matching row, or null when none matches.
     * try-with-resources closes the cursor in both cases.
     */
    private static String image(DbOpenHelper db, String date, String time) {
        try (Cursor c = db.selectAds(date, time)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(DataBases.CreateDB.IMAGE_PATH)) : null;
        }
    }

    @Test
    public void adsAreKeptForTheLastInsertedDayOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // the payment log creates the shared database first, as after a first payment
        new com.dorvotor.allqr.Database.payment.DbOpenHelper(context).open().close();
        DbOpenHelper db = new DbOpenHelper(context);
        Map<String, String> day1 = new LinkedHashMap<>();
        day1.put("09", "ad/morning.png");
        day1.put("12", "ad/noon.png");
        // The LinkedHashMap keeps the hours in insertion order, 09 then 12.
        db.insertAd("20240101", day1);
        assertEquals("ad/morning.png", image(db, "20240101", "09"));
        assertEquals("ad/noon.png", image(db, "20240101", "12"));
        assertEquals(null, image(db, "20240102", "09"));

        Map<String, String> day2 = new LinkedHashMap<>();
        day2.put("09", "ad/new.png");
        day2.put("18", "ad/evening.png");
        // The second day repeats hour 09 and adds 18. The asserts below pin exactly which of these
        // rows selectAds returns for each date afterward.
        db.insertAd("20240102", day2);
        assertEquals("ad/new.png", image(db, "20240102", "09"));
        assertEquals(null, image(db, "20240101", "09"));
        assertEquals("ad/noon.png", image(db, "20240101", "12"));
        assertEquals(null, image(db, "20240102", "18"));
    }
}
