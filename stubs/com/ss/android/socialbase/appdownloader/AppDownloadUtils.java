/* Stand-in for the absent app downloader's helpers for activities, APK files and notification texts. */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

public final class AppDownloadUtils {
    private static final String CHANNEL_ID = "download_channel";

    private AppDownloadUtils() {
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The package info read from the downloaded APK, null when it is not one. */
    public static PackageInfo getPackageInfo(DownloadInfo info, File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Context context = com.ss.android.downloadlib.addownload.AdConfigManager.getContext();
        return context == null ? null : context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
    }

    /** Creates the downloads channel when missing (API 26+) and returns its id. */
    public static String getDefaultChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            }
        }
        return CHANNEL_ID;
    }

    /** 0 none, 1 downloading, 2 paused, 3 finished, failed or cancelled. */
    public static int getNotificationStyle(int status) {
        if (status == 0) {
            return 0;
        }
        if (status == -2) {
            return 2;
        }
        return status < 0 ? 3 : 1;
    }

    public static String formatBytes(long bytes) {
        return formatBytes(bytes, true);
    }

    /** The size in B, KB, MB or GB, with one decimal when asked. */
    public static String formatBytes(long bytes, boolean withDecimal) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, withDecimal && unit > 0 ? "%.1f%s" : "%.0f%s", value, units[unit]);
    }

    public static String formatSize(long bytes) {
        return formatBytes(bytes, true);
    }

    /** True when the download's extra JSON asks to hide the notification's action button. */
    public static boolean shouldHideAction(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            return new JSONObject(extra).optBoolean("hide_action");
        } catch (JSONException e) {
            return false;
        }
    }

    /** True when the file is on disk and, if asked to verify, reads as an APK. */
    public static boolean verifyDownload(Context context, DownloadInfo info, boolean verify) {
        String path = info.getTargetFilePath();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        return !verify || context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** True in night mode, where the notification needs its own background colour. */
    public static boolean shouldApplyColor(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
