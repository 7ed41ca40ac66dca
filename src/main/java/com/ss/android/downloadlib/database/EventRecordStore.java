/*
 * Keeps a local record of (id, tag) pairs with a timestamp, where the tag is a string field read
 * from the logExtra JSON, so callers can ask whether the same pair was seen recently. One lazily
 * built instance opens a writable database through DownloadDatabaseHelper. hasRecord queries it
 * with a cutoff of 14 days before now, and saveRecord inserts a row and then runs deleteRecord
 * with the same kind of arguments. Two further methods read global DownloadSetting flags. If the
 * database could not be opened, every database method does nothing and hasRecord returns false.
 */
package com.ss.android.downloadlib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class EventRecordStore {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static EventRecordStore instance;
    private static short[] encoded = {7870, 7825, 7828, 7838, 7830, 7864, 7819, 7832, 7827, 7817, 7861, 7832, 7825, 7821,
            7832, 7823, 3868, 3851, 3871, 3889, 3847, 3850, 10273, 10300, 10296, 10288, 10357, 10345, 10357, 10346,
            10357, 10260, 10267, 10257, 10357, 10292, 10289, 10250, 10300, 10289, 10357, 10344, 10357, 10346, 10357,
            10260, 10267, 10257, 10357, 10279, 10288, 10276, 10250, 10300, 10289, 10357, 10344, 10357, 10346, 2249,
            2246, 2243, 2249, 2241, 2293, 2255, 2268, 2255, 2244, 2270, 3713, 3734, 3714, 3756, 3738, 3735, 286, 283,
            288, 278, 283, 9678, 9683, 9687, 9695, 2819, 2828, 2825, 2819, 2827, 2879, 2821, 2838, 2821, 2830, 2836,
            433, 446, 443, 433, 441, 397, 439, 420, 439, 444, 422, 397, 417, 421, 443, 422, 433, 442, 3582, 3561, 3581,
            3539, 3557, 3560, 321, 348, 344, 336, 277, 267, 277, 266, 277, 372, 379, 369, 277, 340, 337, 362, 348, 337,
            277, 264, 277, 266, 277, 372, 379, 369, 277, 327, 336, 324, 362, 348, 337, 277, 264, 277, 266, 165, 170,
            175, 165, 173, 153, 163, 176, 163, 168, 178, 10453, 10458, 10463, 10453, 10461, 10473, 10451, 10432, 10451,
            10456, 10434, 10473, 10437, 10433, 10463, 10434, 10453, 10462};
    private SQLiteDatabase database;

    private EventRecordStore() {
        SQLiteOpenHelper databaseHelper = new DownloadDatabaseHelper(AdConfigManager.getContext());
        try {
            // On failure the error is reported and database stays null, which the guard in each
            // method then treats as having no database.
            database = databaseHelper.getWritableDatabase();
        } catch (Throwable throwable) {
            AppLogger.getInstance().reportError(throwable, decode(0, 16, 7933));
        }
    }

    public static EventRecordStore getInstance() {
        if (instance == null) {
            synchronized (EventRecordStore.class) {
                if (instance == null) {
                    instance = new EventRecordStore();
                }
            }
        }
        return instance;
    }

    public boolean isFlagOneEnabled() {
        // A missing key gives 0, so the flag must be set to exactly 1.
        int flag = DownloadSetting.obtainGlobal().optInt(decode(96, 114, 466), 0);
        return flag == 1;
    }

    public boolean isFlagTwoEnabled() {
        // This reads a different key, and here only the value 2 counts.
        int flag = DownloadSetting.obtainGlobal().optInt(decode(168, 186, 10422), 0);
        return flag == 2;
    }

    public boolean hasRecord(long id, String logExtra) {
        // Ids of 0 or less and an empty logExtra are rejected without touching the database.
        if (database != null && database.isOpen() && id > 0 && !TextUtils.isEmpty(logExtra)) {
            Cursor cursor = null;
            try {
                // A logExtra that is not valid JSON throws and ends in the catch, returning false.
                // JSON without the tag field gives an empty string, which also returns false.
                String tag = new JSONObject(logExtra).optString(decode(114, 120, 3468));
                if (TextUtils.isEmpty(tag)) return false;
                String select = decode(120, 157, 309);
                // Three arguments are bound, in this order, to the placeholders of the stored
                // selection: now minus 1209600000 ms (14 * 24 * 3600 * 1000, i.e. 14 days), the id
                // and the tag.
                String[] selectArgs = new String[]{
                        String.valueOf(System.currentTimeMillis() - 1209600000L),
                        String.valueOf(id),
                        tag
                };
                cursor = database.query(decode(157, 168, 198), DownloadDatabaseHelper.columns, select, selectArgs,
                        null, null, null, null);
                // Any matching row counts. The cursor is closed in finally on both success and
                // failure.
                return cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    public void saveRecord(long id, String logExtra) {
        String tagKey = decode(70, 76, 3827);
        if (database != null && database.isOpen() && id > 0 && !TextUtils.isEmpty(logExtra)) {
            try {
                String tag = new JSONObject(logExtra).optString(tagKey);
                // An empty tag returns before deleteRecord runs, so nothing is inserted or
                // deleted.
                if (TextUtils.isEmpty(tag)) return;
                ContentValues values = new ContentValues();
                values.put(decode(76, 81, 383), id);
                values.put(tagKey, tag);
                // Stored in epoch milliseconds, the same unit as the cutoff computed in hasRecord
                // and deleteRecord.
                values.put(decode(81, 85, 9658), System.currentTimeMillis());
                database.insert(decode(85, 96, 2912), null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits outside the try, so it still runs when parsing or the insert throws.
            deleteRecord(id, logExtra);
        }
    }

    private void deleteRecord(long id, String logExtra) {
        if (database != null && database.isOpen() && id > 0 && !TextUtils.isEmpty(logExtra)) {
            try {
                String tag = new JSONObject(logExtra).optString(decode(16, 22, 3950));
                if (TextUtils.isEmpty(tag)) return;
                String where = decode(22, 59, 10325);
                // Same argument shape as hasRecord: the 14-day cutoff, the id and the tag.
                String[] whereArg = new String[]{
                        String.valueOf(System.currentTimeMillis() - 1209600000L),
                        String.valueOf(id),
                        tag
                };
                database.delete(decode(59, 70, 2218), where, whereArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
