package com.dorvotor.allqr.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one preferences file. A missing key reads as the text "null", and
 * putting null removes the key.
 */
public class SharedPreferences_all {
    private static final String PREF_NAME = "allqr_pref";

    public static String getSharedPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "null");
    }

    public static void putSharedPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
