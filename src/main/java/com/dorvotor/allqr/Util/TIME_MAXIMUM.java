/*
 * Turns a past time in milliseconds into a Korean relative-age label, from "just now" through
 * minutes, hours, days and months to years. It also parses "yyyy-MM-dd HH:mm:ss" text into
 * milliseconds. The unit constants work as thresholds, with a month counted as 30 days and a year
 * as 12 months.
 */
package com.dorvotor.allqr.Util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TIME_MAXIMUM {
    private static final String TAG = "gogogo3213";

    public static final int SEC = 60;
    public static final int MIN = 60;
    public static final int HOUR = 24;
    public static final int DAY = 30;
    public static final int MONTH = 12;


    public static String formatTimeString(long regTime) {
        long curTime = System.currentTimeMillis();
        Log.d(TAG, "받아온시간:::"+regTime);
        Log.d(TAG, "현재:::"+curTime);

        // Each branch divides diffTime in place, so the value shown is in the unit of the branch
        // reached. For example, 7,200,000 ms gives 7200 s, then 120 min (not below 60), then 2 h
        // (below 24), which prints "2시간 전". Future times give a negative value, which falls into
        // the first branch.
        long diffTime = (curTime - regTime) / 1000;
        String msg = null;
        if (diffTime < SEC) {
            // sec
            msg = "방금 전";
        } else if ((diffTime /= SEC) < MIN) {
            // min
            msg = diffTime + "분 전";
        } else if ((diffTime /= MIN) < HOUR) {
            // hour
            msg = (diffTime) + "시간 전";
        } else if ((diffTime /= HOUR) < DAY) {
            // day
            msg = (diffTime) + "일 전";
        } else if ((diffTime /= DAY) < MONTH) {
            // month
            msg = (diffTime) + "달 전";
        } else {
            // year
            msg = (diffTime / MONTH) + "년 전";
        }
        return msg;
    }

    /**
     * Parses in the device's default time zone. If parsing fails, d stays null and the final
     * getTime throws a NullPointerException.
     */
    public long getMilliFromDate(String date) {
        Date d = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = formatter.parse(date);
            System.out.println("Today is " + d);
            System.out.println("Today is::::::::::::: " + d.getTime());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return d.getTime();
    }
}
