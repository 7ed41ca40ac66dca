/*
 * Checks that a saved (id, tag) record is found for fourteen days and is removed once it is older.
 * The test reaches the store's private database by reflection and finds the only user table
 * through sqlite_master. It names the id and time columns by matching integer cells in the saved
 * row against the id and the save-time window. It then moves the time back fifteen days directly
 * in SQLite and saves again to see the stale row removed.
 */
package com.ss.android.downloadlib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The (id, tag, time) store. The tag is read from logExtra under the store's own column name, so
 * logExtra carries the value under each column of the store's projection; the table and its
 * columns are found at run time from the schema and the saved row, never spelt out here.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRecordStoreTest {
    /**
     * Milliseconds in a day, 86,400,000; 15 × DAY below is 1,296,000,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Maps every name in DownloadDatabaseHelper.columns to the same tag, so whichever column the
     * store reads the tag from, it finds this value.
     */
    private static String logExtra(String tag) throws Exception {
        JSONObject extra = new JSONObject();
        for (String column : DownloadDatabaseHelper.columns) {
            extra.put(column, tag);
        }
        return extra.toString();
    }

    @Test
    public void recordsCountForFourteenDaysAndOlderOnesArePruned() throws Exception {
        EventRecordStore store = EventRecordStore.getInstance();
        // Reflection on the private field gives the test the store's own connection, so direct
        // updates made through it are what hasRecord later reads.
        Field field = EventRecordStore.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) field.get(store);
        assertTrue(db != null && db.isOpen());

        // Keeps the low 24 bits of nanoTime and sets bit 0, giving an id in 1..16,777,215 that is
        // never 0, the no-id case checked below; e.g. 0x12345678 gives 0x345679.
        long id = System.nanoTime() & 0xffffffL | 1L;
        String extra = logExtra("ad-tag-" + id);
        assertFalse(store.hasRecord(id, extra));
        // Taken before saving, so the saved timestamp must lie between this value and the current
        // time.
        long before = System.currentTimeMillis();
        store.saveRecord(id, extra);
        assertTrue(store.hasRecord(id, extra));
        // A record matches only when both the id and the tag agree.
        assertFalse(store.hasRecord(id + 1, extra));
        assertFalse(store.hasRecord(id, logExtra("other-tag")));
        // Without a tag, an id or valid JSON nothing is stored or found.
        assertFalse(store.hasRecord(id, "{}"));
        assertFalse(store.hasRecord(id, "not json"));
        assertFalse(store.hasRecord(0, extra));

        // Age the saved row by 15 days: it no longer counts.
        String table;
        // Exactly one user table must remain once the platform's metadata table and SQLite's
        // sequence table are excluded.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            assertEquals(1, tables.getCount());
            tables.moveToFirst();
            table = tables.getString(0);
        }
        String idColumn = null;
        String timeColumn = null;
        long savedTime = 0;
        // Only integer cells are examined: the cell equal to id names the id column, and a cell
        // inside the save window names the time column.
        try (Cursor row = db.query(table, null, null, null, null, null, null)) {
            while (row.moveToNext()) {
                for (int i = 0; i < row.getColumnCount(); i++) {
                    if (row.getType(i) != Cursor.FIELD_TYPE_INTEGER) {
                        continue;
                    }
                    long value = row.getLong(i);
                    if (value == id) {
                        idColumn = row.getColumnName(i);
                    } else if (value >= before && value <= System.currentTimeMillis()) {
                        timeColumn = row.getColumnName(i);
                        savedTime = value;
                    }
                }
            }
        }
        ContentValues aged = new ContentValues();
        // Moves the saved time 15 days back, one day past the fourteen-day window.
        aged.put(timeColumn, savedTime - 15 * DAY);
        // Exactly one row must carry this id before the second save.
        assertEquals(1, db.update(table, aged, idColumn + " = ?", new String[]{String.valueOf(id)}));
        assertFalse(store.hasRecord(id, extra));

        // Saving again keeps the new row and drops the one past the window.
        store.saveRecord(id, extra);
        assertTrue(store.hasRecord(id, extra));
        // Still one row for the id, so the second save removed the aged row rather than keeping
        // both.
        try (Cursor rows = db.query(table, null, idColumn + " = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }
}
