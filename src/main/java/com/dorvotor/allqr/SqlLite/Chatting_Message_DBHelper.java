/*
 * Stores chat messages in the SQLite table Chatting_Message and lets callers add one message, or
 * delete, update or list all messages of one chatting room. The table is created only when the
 * helper first creates the database file; onUpgrade does nothing, so raising the version leaves
 * the schema as it is. Each write method opens the writable database, runs one statement and
 * closes it again. getResult joins every row of one room into a single string.
 */
package com.dorvotor.allqr.SqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Chatting_Message_DBHelper extends SQLiteOpenHelper {

    public Chatting_Message_DBHelper(Context context, String dbFileName, SQLiteDatabase.CursorFactory factory, int version){
        super(context, dbFileName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //데이터 베이스 생성 시 테이블 생성

        String table_Chatting_Message =
                "CREATE TABLE Chatting_Message(" +
                "chatting_message_num INTEGER PRIMARY KEY AUTOINCREMENT," +
                "chatting_room_num INTEGER," +
                "user_PK INTEGER," +
                "message TEXT," +
                "residay TEXT," +
                "state INTEGER);" ;
        // The column order here fixes what the positional VALUES list in insert and the cursor
        // indexes 0 to 5 in getResult mean.
        db.execSQL(table_Chatting_Message);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insert(int chatting_room_num,int user_PK,String message,String residay,int state){
        //원하는 데이터 데이터 베이스 형식에 맞게 삽입

        SQLiteDatabase db = getWritableDatabase();
        // The leading null lets AUTOINCREMENT assign chatting_message_num. The quoted numbers are
        // stored as integers because of the INTEGER column affinity, and message and residay are
        // bound as arguments.
        db.execSQL("INSERT INTO Chatting_Message VALUES(null, " +
                "'" + chatting_room_num + "', " +
                "'" + user_PK + "'," +
                "?," +
                "?," +
                "'" + state + "')", new Object[]{message, residay});

        db.close();

    }

    public void delete(int chatting_room_num){

        SQLiteDatabase db = getWritableDatabase();

        // Deletes every message of the room; no matching rows is not an error.
        db.execSQL("DELETE FROM Chatting_Message WHERE chatting_room_num='" + chatting_room_num + "' ;");
        db.close();
    }

    /**
     * Sets state to 1 on every message of the given room, whatever its earlier value.
     */
    public void update(int chatting_room_num){

        SQLiteDatabase db = getWritableDatabase();

        // 해당 채팅방 메시지의 상태를 1로 수정
        db.execSQL("UPDATE Chatting_Message SET state='" + 1 + "' WHERE chatting_room_num='" + chatting_room_num + "';");

        db.close();
    }

    // 해당 채팅방의 모든 메시지 출력
    public String getResult(int chatting_room_num) {
        // 읽기가 가능하게 DB 열기
        SQLiteDatabase db = getReadableDatabase();
        String result = "";


        Cursor cursor = db.rawQuery("SELECT * FROM Chatting_Message WHERE chatting_room_num='" + chatting_room_num + "'", null);
        while (cursor.moveToNext()) {
            // Each row becomes six fields, each followed by ":" and a newline. For example, the
            // row (5, 2, 7, "hi", "d", 0) gives "5:\n2:\n7:\nhi:\nd:\n0:\n", and a NULL column
            // shows as the text "null".
            result += cursor.getInt(0)+":"
                    + "\n" + cursor.getString(1)
                    + ":" + "\n" +cursor.getString(2)
                    + ":" + "\n" +cursor.getString(3)
                    + ":" + "\n" +cursor.getString(4)
                    + ":" + "\n" +cursor.getString(5)
                    + ":" + "\n" ;

        }
        cursor.close();

        // This is an empty string when the room has no messages.
        return result;
    }

}
