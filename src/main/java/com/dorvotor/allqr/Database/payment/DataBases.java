/*
 * Defines the payment table: an autoincrement _ID plus twelve text columns, all declared not null,
 * so an insert that leaves any of them out or null fails.
 */
package com.dorvotor.allqr.Database.payment;

import android.provider.BaseColumns;

public final class DataBases {
    public static final class CreateDB implements BaseColumns{
        public static final String DOC_TYPE = "doc_type";
        public static final String PAY_TYPE = "pay_type";
        public static final String DOC_TXT = "doc_txt";
        public static final String MNG_NM = "mng_nm";
        public static final String TRANSACT_NUM = "transact_num";
        public static final String ISSUER_NM = "issuer_nm";
        public static final String ISSUER_CD = "issuer_cd";
        public static final String CARD_NUM= "card_num";
        /**
         * Amount is stored as text, so SQL comparisons or sorting on this column compare
         * characters rather than numbers.
         */
        public static final String AMOUNT= "amount";
        public static final String APPROVAL_NUM = "approval_num";
        public static final String APPROVAL_DATE = "approval_date";
        public static final String SERIAL_NUM = "serial_num";
        public static final String _TABLENAME0 = "payment";
        /**
         * The column order here differs from the constant order above. Inserts map values by
         * column name through ContentValues, so only this statement fixes the physical order.
         */
        public static final String _CREATE0 = "create table if not exists "+_TABLENAME0+"("
                +_ID+" integer primary key autoincrement, "
                +DOC_TYPE+" text not null , "
                +PAY_TYPE+" text not null , "
                +DOC_TXT +" text not null , "
                +MNG_NM +" text not null , "
                +TRANSACT_NUM+" text not null , "
                +ISSUER_NM+" text not null , "
                +ISSUER_CD +" text not null , "
                +CARD_NUM+" text not null , "
                +AMOUNT+" text not null , "
                +APPROVAL_NUM+" text not null , "
                +SERIAL_NUM+" text not null , "
                +APPROVAL_DATE +" text not null "
                +");";
    }
}
