/*
 * Defines the advertising table: an autoincrement _ID plus date, image_path and time text columns,
 * none of which may be null.
 */
package com.dorvotor.allqr.Database.advertising;

import android.provider.BaseColumns;

public final class DataBases {
    public static final class CreateDB implements BaseColumns {
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String IMAGE_PATH = "image_path";
        public static final String _TABLENAME0 = "advertising";
        /**
         * Because of "if not exists", running this statement against an existing table changes
         * nothing.
         */
        public static final String _CREATE0 = "create table if not exists "+_TABLENAME0+"("
                +_ID+" integer primary key autoincrement, "
                +DATE+" text not null , "
                +IMAGE_PATH+" text not null , "
                +TIME+" text not null "
                +");";
    }
}
