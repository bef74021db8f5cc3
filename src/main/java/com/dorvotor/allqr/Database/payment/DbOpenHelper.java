/*
 * Writes, updates and queries rows of the payment table in the shared "allqr" SQLite database.
 * Each data method calls open() first, which builds a fresh helper, stores the writable database
 * in the static mDB and reruns the create statement. None of these methods calls close().
 * selectPayments hands back a live cursor over mDB.
 */
package com.dorvotor.allqr.Database.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvotor.allqr.Database.payment.DataBases.CreateDB;

public class DbOpenHelper {

    private static final String DATABASE_NAME = "allqr";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so all instances share the handle set by the latest open().
     */
    public static SQLiteDatabase mDB;
    private Context mCtx = null;
    private DatabaseHelper mDBHelper;

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CreateDB._CREATE0);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+CreateDB._TABLENAME0);
            onCreate(db);
        }
    }

    public DbOpenHelper(Context aContext) {
        this.mCtx = aContext;
    }

    public DbOpenHelper open() throws SQLException {
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getWritableDatabase();
        // SQLiteOpenHelper runs onCreate only for a new file, and the advertising helper opens the
        // same "allqr" file at the same version, so this call is needed. The "if not exists"
        // statement makes repeated runs harmless.
        create();
        return this;
    }

    public void create() {
        mDBHelper.onCreate(mDB);
    }

    public void close() {
        mDB.close();
    }

    /**
     * Arguments are matched to columns by name, so their order need not follow the table. Returns
     * the new row id, or -1 when the insert fails, which happens if any argument is null because
     * every column is not null.
     */
    public long insertColumn(String DOC_TYPE, String PAY_TYPE, String ISSUER_NM, String ISSUER_CD,
                             String DOC_TXT, String MNG_NM, String TRANSACT_NUM, String CARD_NUM,
                             String AMOUNT, String APPROVAL_DATE, String APPROVAL_NUM, String SERIAL_NUM){
        open();
        ContentValues values = new ContentValues();
        values.put(CreateDB.DOC_TYPE, DOC_TYPE);
        values.put(CreateDB.PAY_TYPE, PAY_TYPE);
        values.put(CreateDB.ISSUER_NM, ISSUER_NM);
        values.put(CreateDB.ISSUER_CD, ISSUER_CD);
        values.put(CreateDB.DOC_TXT, DOC_TXT);
        values.put(CreateDB.MNG_NM, MNG_NM);
        values.put(CreateDB.TRANSACT_NUM, TRANSACT_NUM);
        values.put(CreateDB.CARD_NUM, CARD_NUM);
        values.put(CreateDB.AMOUNT, AMOUNT);
        values.put(CreateDB.APPROVAL_DATE, APPROVAL_DATE);
        values.put(CreateDB.APPROVAL_NUM, APPROVAL_NUM);
        values.put(CreateDB.SERIAL_NUM, SERIAL_NUM);
        return mDB.insert(CreateDB._TABLENAME0, null, values);
    }

    public void updateColumn(String DOC_TYPE, String APPROVAL_NUM){
        open();
        ContentValues values = new ContentValues();
        values.put(CreateDB.DOC_TYPE, DOC_TYPE);
        // Sets doc_type on every row with the given approval number, and zero matches change
        // nothing. String.valueOf turns a null argument into the text "null".
        mDB.execSQL("UPDATE "+CreateDB._TABLENAME0+" SET "+CreateDB.DOC_TYPE+" = ?"+" WHERE "+ CreateDB.APPROVAL_NUM +" = ?",
                new Object[]{String.valueOf(DOC_TYPE), String.valueOf(APPROVAL_NUM)});
    }


    public Cursor selectPayments(String start_date,String end_date){
        open();
        Cursor cursor = null;
        // Both bounds are inclusive and compared as text. For the range and the newest-first order
        // to hold, approval_date values must share one fixed-width layout such as yyyyMMdd.
        cursor = mDB.rawQuery("SELECT * FROM "+CreateDB._TABLENAME0+" WHERE "+CreateDB.APPROVAL_DATE+" >= ? AND "+ CreateDB.APPROVAL_DATE+ " <= ? ORDER BY approval_date DESC;",
                new String[]{String.valueOf(start_date), String.valueOf(end_date)});
        return cursor;
    }

    public void insertAdData(){
    }

}
