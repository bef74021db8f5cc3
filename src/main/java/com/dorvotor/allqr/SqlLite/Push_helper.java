/*
 * Keeps received push notifications in the SQLite table User_push_message, with title, content,
 * type, time, state, image and sender nickname all stored as text. insert adds a notification.
 * update changes the state of one notification and delete removes one, both found by its
 * auto-assigned number. droptable clears all rows, and getResult reads the whole table back as one
 * string. The table exists only from the first creation of the database file, because onUpgrade is
 * empty.
 */
package com.dorvotor.allqr.SqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Push_helper extends SQLiteOpenHelper {

    public Push_helper(Context context, String dbFileName, SQLiteDatabase.CursorFactory factory, int version){
        super(context, dbFileName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //데이터 베이스 생성 시 테이블 생성

        String table_User_push_message =
                "CREATE TABLE User_push_message(" +
                "User_push_message_num INTEGER PRIMARY KEY AUTOINCREMENT," +
                " noti_title TEXT," +
                "noti_content TEXT," +
                "noti_type TEXT ," +
                "noti_time TEXT," +
                "noti_state TEXT," +
                "noti_image TEXT," +
                "noti_user_nickname TEXT);" ;
        // The column order fixes the seven positional ? values in insert and the cursor indexes 0
        // to 7 in getResult.
        db.execSQL(table_User_push_message);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes every row but keeps the table, so later inserts still work. AUTOINCREMENT numbering
     * does not start again from 1 after this.
     */
    public void droptable(){
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("delete from User_push_message");
    }

    /**
     * The new noti_state is bound as an argument. The row is picked by its number, and finding no
     * match is not an error.
     */
    public void update(int User_push_message_num, String noti_state){

        SQLiteDatabase db = getWritableDatabase();

        // 해당 알림의 상태 수정
        db.execSQL("UPDATE User_push_message SET noti_state=? WHERE User_push_message_num='" + User_push_message_num + "';", new Object[]{noti_state});

        db.close();
    }

    public void insert(String noti_title,String noti_content,String noti_type,String noti_time,String noti_state,String noti_image,String noti_user_nickname){
        //원하는 데이터 데이터 베이스 형식에 맞게 삽입

        SQLiteDatabase db = getWritableDatabase();
        // All seven values are bound in order, so nulls are stored as SQL NULL and quotes in the
        // text need no escaping.
        db.execSQL("INSERT INTO User_push_message VALUES(null, " +
                "?, " +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?)", new Object[]{noti_title, noti_content, noti_type, noti_time, noti_state, noti_image, noti_user_nickname});

        db.close();

    }

    /**
     * Removes at most one notification, since the number is the primary key.
     */
    public void delete(int User_push_message_num){

        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("DELETE FROM User_push_message WHERE User_push_message_num='" + User_push_message_num + "' ;");
        db.close();
    }


    // 테이블에 있는 모든 데이터 출력
    public String getResult() {
        // 읽기가 가능하게 DB 열기
        SQLiteDatabase db = getReadableDatabase();
        String result = "";


        // There is no WHERE or ORDER BY, so every notification comes back in the order SQLite
        // returns the rows.
        Cursor cursor = db.rawQuery("SELECT * FROM User_push_message ", null);
        while (cursor.moveToNext()) {
            // Each row gives eight fields, each followed by ":" and a newline; NULL columns show
            // as the text "null".
            result += cursor.getInt(0)+":"
                    + "\n" + cursor.getString(1)
                    + ":" + "\n" +cursor.getString(2)
                    + ":" + "\n" +cursor.getString(3)
                    + ":" + "\n" +cursor.getString(4)
                    + ":" + "\n" +cursor.getString(5)
                    + ":" + "\n" +cursor.getString(6)
                    + ":" + "\n" +cursor.getString(7)
                    + ":" + "\n" ;

        }
        cursor.close();

        return result;
    }

}
