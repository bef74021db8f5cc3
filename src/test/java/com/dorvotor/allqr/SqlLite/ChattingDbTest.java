/*
 * Tests the two SQLite chat helpers directly: message rows that are stored, marked read and
 * deleted by room, and room rows that are looked up by an ordered user pair. getResult returns the
 * matching rows as flattened text, with the generated id first and each column followed by a colon
 * and a newline.
 */
package com.dorvotor.allqr.SqlLite;

import static org.junit.Assert.assertEquals;

import com.dorvotor.allqr.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChattingDbTest extends AppTest {
    @Test
    public void messagesAreStoredReadMarkedReadAndDeletedByRoom() {
        Chatting_Message_DBHelper db = new Chatting_Message_DBHelper(RuntimeEnvironment.getApplication(), "chat.db", null, 1);
        // Rows get ids 1, 2 and 3 in insert order; room 4's row takes id 2, so room 3 reads back
        // ids 1 and 3.
        db.insert(3, 7, "it's open", "2024-01-01 09:00:00", 0);
        db.insert(4, 8, "other room", "2024-01-01 09:05:00", 0);
        db.insert(3, 9, "thanks", "2024-01-01 09:10:00", 0);
        assertEquals("1:\n3:\n7:\nit's open:\n2024-01-01 09:00:00:\n0:\n3:\n3:\n9:\nthanks:\n2024-01-01 09:10:00:\n0:\n", db.getResult(3));

        // update(3) changes the last column from 0 to 1 on room 3's rows only.
        db.update(3);
        assertEquals("1:\n3:\n7:\nit's open:\n2024-01-01 09:00:00:\n1:\n3:\n3:\n9:\nthanks:\n2024-01-01 09:10:00:\n1:\n", db.getResult(3));
        assertEquals("2:\n4:\n8:\nother room:\n2024-01-01 09:05:00:\n0:\n", db.getResult(4));

        db.delete(3);
        assertEquals("", db.getResult(3));
        assertEquals("2:\n4:\n8:\nother room:\n2024-01-01 09:05:00:\n0:\n", db.getResult(4));
    }

    @Test
    public void roomsAreFoundByTheirOrderedPairUpdatedAndDeleted() {
        Chatting_Room_DBHelper db = new Chatting_Room_DBHelper(RuntimeEnvironment.getApplication(), "room.db", null, 1);
        db.insert(1, 2, "hi", "2024-01-01");
        db.insert(1, 5, "hello", "2024-01-02");
        assertEquals("1:\n1:\n2:\nhi:\n2024-01-01:\n", db.getResult(1, 2));
        // The pair is ordered: (2, 1) finds nothing although (1, 2) exists.
        assertEquals("", db.getResult(2, 1));

        // Only the row with id 1 gets the new text and date, although both rows have 1 as their
        // first user; getResult_2(1) lists both rows.
        db.update(1, "see you", "2024-01-03");
        assertEquals("1:\n1:\n2:\nsee you:\n2024-01-03:\n2:\n1:\n5:\nhello:\n2024-01-02:\n", db.getResult_2(1));

        // delete(1) removes the row with id 1 and keeps the row with id 2.
        db.delete(1);
        assertEquals("", db.getResult(1, 2));
        assertEquals("2:\n1:\n5:\nhello:\n2024-01-02:\n", db.getResult_2(1));
    }
}
