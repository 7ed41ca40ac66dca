/* Stand-in for the absent download engine's small checks on downloads and errors. */
package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DownloadUtils {
    /** Error codes of the download engine: no space, and the two network waits. */
    private static final int ERROR_NO_SPACE = 1006;
    private static final int ERROR_WAIT_NETWORK = 1013;
    private static final int ERROR_LOST_NETWORK = 1049;

    private DownloadUtils() {
    }

    public static boolean getBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : def;
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void safeClose(android.database.Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /** True when the whole file is on disk. */
    public static boolean isFileDownloaded(DownloadInfo info) {
        if (info == null || info.getTargetFilePath() == null) {
            return false;
        }
        File file = new File(info.getTargetFilePath());
        return file.isFile() && info.getTotalBytes() > 0 && file.length() >= info.getTotalBytes();
    }

    public static boolean isNetworkError(BaseException e) {
        return e != null && (e.getErrorCode() == ERROR_WAIT_NETWORK || e.getErrorCode() == ERROR_LOST_NETWORK);
    }

    public static boolean isInsufficientSpaceError(BaseException e) {
        return e != null && e.getErrorCode() == ERROR_NO_SPACE;
    }

    public static boolean isWaitWifiAndInNet(BaseException e, DownloadInfo info) {
        return isNetworkError(e) && info != null && info.isOnlyWifi();
    }
}
