/*
 * Stores and reads advertising image paths in the "allqr" SQLite database, looked up by date and
 * time text. open() builds a helper, keeps the writable database in the static mDB and reruns the
 * create statement. insertAd and selectAds each call open() themselves. insertAd closes the
 * database when it is done, while selectAds leaves it open for the cursor it returns.
 */
package com.dorvotor.allqr.Database.advertising;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvotor.allqr.Database.advertising.DataBases.CreateDB;

import java.util.Map;

public class DbOpenHelper {

    private static final String DATABASE_NAME = "allqr";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so every instance of this class shares the handle from the latest open(), and
     * close() closes that handle.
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
            // Runs only when DATABASE_VERSION rises above the stored version, and it discards
            // every stored advertising row before recreating the table.
            db.execSQL("DROP TABLE IF EXISTS "+CreateDB._TABLENAME0);
            onCreate(db);
        }
    }

    public DbOpenHelper(Context aContext) {
        this.mCtx = aContext;
    }

    /**
     * Builds a new helper on every call. create() runs the table statement even when
     * SQLiteOpenHelper skips onCreate for an existing file. The payment helper opens the same
     * "allqr" file at the same version, so without this call the advertising table would be
     * missing whenever that helper created the file first.
     */
    public DbOpenHelper open() throws SQLException {
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getWritableDatabase();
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
     * Each map entry pairs a time key with an image path. An empty table gets one inserted row per
     * entry. Otherwise each entry only updates rows whose time equals the key, across every date,
     * so a key with no row is not added. Example: after {"a":"x","b":"y"} fills an empty table,
     * {"a":"z","c":"w"} sets row a to z with the new date, and c is not stored.
     */
    public void insertAd(String date,Map<String,String> Ad_input) {
        open();
        Cursor cursor = mDB.rawQuery("SELECT * FROM "+CreateDB._TABLENAME0,null);
        while(cursor.moveToNext()) {
            int id= cursor.getInt(cursor.getColumnIndexOrThrow(CreateDB._ID));
            String date_delete = cursor.getString(cursor.getColumnIndexOrThrow(CreateDB.DATE));
            String time = cursor.getString(cursor.getColumnIndexOrThrow(CreateDB.TIME));
            String image_path= cursor.getString(cursor.getColumnIndexOrThrow(CreateDB.IMAGE_PATH));
            Log.d("TAG","inserted DATA:"+id+"/"+date_delete+"/"+time+"/"+image_path);
        }
        Log.d("TAG","cursor count :"+cursor.getCount());
        if(cursor.getCount() ==0) {
            Log.d("TAG","insert");
            for (String key : Ad_input.keySet()) {
                System.out.println(String.format("키 : %s, 값 : %s", key, Ad_input.get(key)));
                ContentValues values1 = new ContentValues();
                values1.put(CreateDB.DATE, date);
                values1.put(CreateDB.TIME, key);
                values1.put(CreateDB.IMAGE_PATH, Ad_input.get(key));
                mDB.insert(CreateDB._TABLENAME0, null, values1);
            }
        }else if (cursor.getCount() >0){
            Log.d("TAG","update");
            for (String key : Ad_input.keySet()) {
                System.out.println(String.format("키 : %s, 값 : %s", key, Ad_input.get(key)));
                ContentValues values1 = new ContentValues();
                values1.put(CreateDB.DATE, date);
                values1.put(CreateDB.TIME, key);
                values1.put(CreateDB.IMAGE_PATH, Ad_input.get(key));
                String[] time_array_d ={key};
                mDB.update(CreateDB._TABLENAME0, values1, CreateDB.TIME + "=?", time_array_d);
            }
        }

        cursor.close();
        close();
    }


    /**
     * Matches date and time exactly. The database stays open so the returned cursor can be read,
     * and the caller must close the cursor.
     */
    public Cursor selectAds(String date,String time){
        open();
        Cursor cursor = null;
        cursor = mDB.rawQuery("SELECT * FROM "+CreateDB._TABLENAME0+" WHERE "+CreateDB.DATE+" = ? AND "+ CreateDB.TIME+ " = ?;",
                new String[]{String.valueOf(date), String.valueOf(time)});
        return cursor;
    }

}
