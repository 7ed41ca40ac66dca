/*
 * Opens the SQLite database behind EventRecordStore; its name, table schema and column names are
 * all taken from a char table at run time. The database is at version 1, so onUpgrade runs only
 * after the version passed to the superclass is raised. onUpgrade executes one stored statement
 * and then calls onCreate so the schema is built again. columns is the projection that
 * EventRecordStore passes to its query.
 */
package com.ss.android.downloadlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static short[] encoded = {6809, 6798, 6810, 6836, 6786, 6799, 761, 740, 736, 744, 2305, 2359, 2362, 3127, 3122,
            3081, 3135, 3122, 4888, 4887, 4882, 4888, 4880, 4900, 4894, 4877, 4894, 4885, 4879, 25273, 25256, 25279,
            25275, 25262, 25279, 25306, 25262, 25275, 25272, 25270, 25279, 25306, 25267, 25276, 25306, 25268, 25269,
            25262, 25306, 25279, 25250, 25267, 25257, 25262, 25257, 25306, 25241, 25238, 25235, 25241, 25233, 25253,
            25247, 25228, 25247, 25236, 25230, 25298, 25253, 25235, 25246, 25306, 25267, 25268, 25262, 25279, 25277,
            25279, 25256, 25306, 25258, 25256, 25267, 25271, 25275, 25256, 25251, 25306, 25265, 25279, 25251, 25306,
            25275, 25263, 25262, 25269, 25267, 25268, 25273, 25256, 25279, 25271, 25279, 25268, 25262, 25302, 25243,
            25246, 25253, 25235, 25246, 25306, 25267, 25268, 25262, 25279, 25277, 25279, 25256, 25302, 25224, 25247,
            25227, 25253, 25235, 25246, 25306, 25262, 25279, 25250, 25262, 25302, 25230, 25235, 25239, 25247, 25306,
            25267, 25268, 25262, 25279, 25277, 25279, 25256, 25299, -31796, -31782, -31801, -31784, -31832, -31780,
            -31799, -31798, -31804, -31795, -31832, -31807, -31794, -31832, -31795, -31792, -31807, -31781, -31780,
            -31781, -31832, -31765, -31772, -31775, -31765, -31773, -31785, -31763, -31746, -31763, -31770, -31748};

    /**
     * Built once when the class loads, in the order listed here, which differs from the order of
     * the slices in the table.
     */
    static final String[] columns = {decode(10, 13, 2398), decode(13, 18, 3158), decode(0, 6, 6891),
            decode(6, 10, 653)};

    public DownloadDatabaseHelper(@Nullable Context context) {
        // A null factory makes SQLiteOpenHelper use its default cursors. Raising the 1 is what
        // makes onUpgrade run on existing installs.
        super(context, decode(18, 29, 4987), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(decode(29, 145, 25338));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(decode(145, 177, -31864));
        // Rebuilding through onCreate means fresh installs and upgrades share one creation
        // statement.
        onCreate(db);
    }

    // Decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
