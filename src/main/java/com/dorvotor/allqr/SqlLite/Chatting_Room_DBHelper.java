/*
 * Keeps one row per chat room in the SQLite table Chatting_Room, holding the two user keys and the
 * latest message with its date. Rooms are added with insert; update and delete find them by their
 * auto-assigned chatting_room_num, and the reads find them by the pair my_PK and user_PK or by
 * my_PK alone. Writes open the writable database, run their statements and close it. Reads return
 * the matching rows joined into one string with a colon and newline after each field. The table is
 * made only when the database file is first created, and onUpgrade is empty.
 */
package com.dorvotor.allqr.SqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Chatting_Room_DBHelper extends SQLiteOpenHelper {

    public Chatting_Room_DBHelper(Context context, String dbFileName, SQLiteDatabase.CursorFactory factory, int version){
        super(context, dbFileName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //데이터 베이스 생성 시 테이블 생성

        String table_Chatting_Room =
                "CREATE TABLE Chatting_Room(" +
                "chatting_room_num INTEGER PRIMARY KEY AUTOINCREMENT," +
                "my_PK INTEGER," +
                "user_PK INTEGER," +
                "recently_message TEXT," +
                "residay TEXT);" ;
        // The column order defines what the positional VALUES in insert and the cursor indexes 0
        // to 4 in both reads mean.
        db.execSQL(table_Chatting_Room);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insert(int my_PK,int user_PK,String recently_message,String residay){
        //원하는 데이터 데이터 베이스 형식에 맞게 삽입

        SQLiteDatabase db = getWritableDatabase();
        // The null lets AUTOINCREMENT pick chatting_room_num. insert returns nothing, so a caller
        // that needs the new number must read it back, for example with getResult and the same key
        // pair.
        db.execSQL("INSERT INTO Chatting_Room VALUES(null, " +
                "'" + my_PK + "', " +
                "'" + user_PK + "'," +
                "?," +
                "?)", new Object[]{recently_message, residay});

        db.close();

    }

    /**
     * Two separate UPDATE statements change recently_message and then residay. They are not in one
     * transaction, so if the second one fails the new message stays with the old date.
     */
    public void update(int chatting_room_num, String recently_message,String residay){

        SQLiteDatabase db = getWritableDatabase();

        // 해당 채팅방의 최근 메시지와 날짜 수정
        db.execSQL("UPDATE Chatting_Room SET recently_message=? WHERE chatting_room_num='" + chatting_room_num + "';", new Object[]{recently_message});
        db.execSQL("UPDATE Chatting_Room SET residay=? WHERE chatting_room_num='" + chatting_room_num + "';", new Object[]{residay});

        db.close();
    }
    /**
     * Removes only the room row; messages of this room in Chatting_Message are left as they are.
     */
    public void delete(int chatting_room_num){

        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("DELETE FROM Chatting_Room WHERE chatting_room_num='" + chatting_room_num + "' ;");
        db.close();
    }

    // 두 사용자 사이의 채팅방 데이터 출력
    public String getResult(int my_PK,int user_PK) {
        // 읽기가 가능하게 DB 열기
        SQLiteDatabase db = getReadableDatabase();
        String result = "";


            // Both keys must match in the given order, so (1, 2) and (2, 1) are different rooms.
            // If several rows share the pair, all of them are appended.
            Cursor cursor = db.rawQuery("SELECT * FROM Chatting_Room WHERE my_PK='" + my_PK + "'AND user_PK = '" + user_PK + "'", null);
            while (cursor.moveToNext()) {
                // Each row gives five fields, each followed by ":" and a newline, for example
                // "3:\n1:\n2:\nhello:\nday:\n".
                result += cursor.getInt(0)+":"
                        + "\n" + cursor.getString(1)
                        + ":" + "\n" +cursor.getString(2)
                        + ":" + "\n" +cursor.getString(3)
                        + ":" + "\n" +cursor.getString(4)
                        + ":" + "\n" ;

        }
        cursor.close();

        return result;
    }
    // 내 모든 채팅방 데이터 출력
    public String getResult_2(int my_PK) {
        // 읽기가 가능하게 DB 열기
        SQLiteDatabase db = getReadableDatabase();
        String result = "";


        // Lists every room of my_PK in the same five-field format, one block after another, and
        // returns an empty string when there are none.
        Cursor cursor = db.rawQuery("SELECT * FROM Chatting_Room WHERE my_PK='" + my_PK + "'", null);
        while (cursor.moveToNext()) {
            result += cursor.getInt(0)+":"
                    + "\n" + cursor.getString(1)
                    + ":" + "\n" +cursor.getString(2)
                    + ":" + "\n" +cursor.getString(3)
                    + ":" + "\n" +cursor.getString(4)
                    + ":" + "\n" ;

        }
        cursor.close();

        return result;
    }




}
