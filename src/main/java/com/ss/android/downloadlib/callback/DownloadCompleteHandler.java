/*
 * Renames a completed APK download to its app label plus a fixed suffix, then records a
 * media-store URI for the file in the DownloadInfo's JSON data. needHandle gates the step on a
 * per-download setting. handle calls renameByLabel and, only when it returns true, calls
 * saveMediaUri. saveMediaUri either finds an existing media-store row for the path or asks the
 * media scanner, then stores the URI from the scan callback.
 */
package com.ss.android.downloadlib.callback;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.util.DownloadSettingHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.rom.apk.ApkLabelReader;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.File;

public class DownloadCompleteHandler implements IDownloadCompleteHandler {
    private static short[] encoded = {752, 749, 737, 752, 743, 763, 756, 761, 5741, 5723, 5718, 189, 134, 131, 150, 131,
            223, 221, 194, 1910, 1913, 1916, 1909, 1871, 1907, 1919, 1918, 1892, 1909, 1918, 1892, 1871, 1893, 1890,
            1913, 4025, 4008, 4008, 4020, 4017, 4027, 4025, 4012, 4017, 4023, 4022, 4087, 4014, 4022, 4028, 4086,
            4025, 4022, 4028, 4010, 4023, 4017, 4028, 4086, 4008, 4025, 4027, 4019, 4025, 4031, 4029, 4085, 4025,
            4010, 4027, 4016, 4017, 4014, 4029, 256, 335, 350, 325};

    /**
     * Returns true when the file already carries the label name or was renamed to it. Returns
     * false when no label can be read, when renameTo fails, or when the rename throws.
     */
    private boolean renameByLabel(DownloadInfo downloadInfo) {
        // The full path is the save directory, the platform separator and the stored file name.
        String path = downloadInfo.getSavePath() + File.separator + downloadInfo.getName();
        boolean rename = false;
        File file = new File(path);
        PackageInfo packageInfo = AppDownloadUtils.getPackageInfo(downloadInfo, file);
        String label = ApkLabelReader.readLabel(AdConfigManager.getContext(), packageInfo, path);
        // A null or empty label leaves the file untouched and returns false.
        if (!TextUtils.isEmpty(label)) {
            String newName = label + decode(74, 78, 302);
            // Example: a file already named label plus suffix returns true without touching the
            // disk, so handle still saves the media entry.
            if (newName.equals(downloadInfo.getName())) {
                return true;
            }
            try {
                // renameTo reports failure by returning false, which leaves rename false; an
                // exception is printed and also yields false.
                rename = file.renameTo(new File(downloadInfo.getSavePath() + File.separator + newName));
                if (rename) {
                    // The stored name changes only after the file move succeeds, which keeps
                    // DownloadInfo and the disk in step.
                    downloadInfo.setName(newName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rename;
    }

    @Override
    public void handle(DownloadInfo downloadInfo) throws BaseException {
        if (downloadInfo == null) {
            return;
        }
        // The media entry is saved only when renameByLabel returned true.
        if (renameByLabel(downloadInfo)) {
            saveMediaUri(AdConfigManager.getContext(), downloadInfo);
        }
    }

    /**
     * Reads the setting for this download's id; a null DownloadInfo is never handled.
     */
    @Override
    public boolean needHandle(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            final DownloadSetting downloadSetting = DownloadSetting.obtain(downloadInfo.getId());
            return DownloadSettingHelper.isSettingEnabled(downloadSetting);
        }
        return false;
    }

    private void saveMediaUri(Context context, final DownloadInfo downloadInfo) {
        Uri newUri = null;
        // Uses the name after any rename, since handle calls this method only after renameByLabel.
        String path = downloadInfo.getSavePath() + File.separator + downloadInfo.getName();
        ContentResolver contentResolver = context.getContentResolver();
        // Queries the media-store files table for one column, using a selection that takes the
        // full path as its only argument.
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri(decode(0, 8, 661)), new String[]{decode(8, 11, 5682)}, decode(11, 19, 226), new String[]{path}, null);
        // An existing row gives the URI at once: its id is appended to the base files URI, and the
        // result is stored in the JSON data.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(decode(8, 11, 5682)));
            Uri baseUri = MediaStore.Files.getContentUri(decode(0, 8, 661));
            newUri = ContentUris.withAppendedId(baseUri, id);
            downloadInfo.safePutToDBJsonData(decode(19, 35, 1808), newUri.toString());
        } else {
            // With no row, the scanner is asked to index the path with a fixed MIME type; the URI
            // arrives later, in the callback.
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{decode(35, 74, 4056)}, new MediaScannerConnection.OnScanCompletedListener() {
                private static short[] encoded = {9492, 9499, 9502, 9495, 9517, 9489, 9501, 9500, 9478, 9495, 9500,
                        9478, 9517, 9479, 9472, 9499};

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // A null URI from the scan stores nothing. Otherwise the JSON data is updated
                    // and the download cache is given the changed info.
                    if (uri != null) {
                        downloadInfo.safePutToDBJsonData(decode(0, 16, 9586), uri.toString());
                        DownloadComponentManager.getDownloadCache().updateDownloadInfo(downloadInfo);
                    }
                }

                // XOR-decodes a slice of the table above.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
        // Closed after both branches; the scan callback does not read the cursor.
        DownloadUtils.safeClose(cursor);
    }

    // XOR-decodes a slice of the table above.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
