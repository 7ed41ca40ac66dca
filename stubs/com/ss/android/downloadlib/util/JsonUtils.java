/* Stand-in for the absent ad SDK's grab-bag of JSON, package and device helpers. */
package com.ss.android.downloadlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** Puts the value, ignoring a null object or key. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A copy of json; an empty object for null. */
    public static JSONObject safeCopy(JSONObject json) {
        if (json == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static long getLong(JSONObject json, String key) {
        return com.ss.android.download.api.util.JsonUtils.optLong(json, key);
    }

    /** The non-empty parts joined with '_'. */
    public static String join(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append('_');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /** A log extra is valid when it is a non-empty JSON object. */
    public static boolean isLogExtraValid(String logExtra) {
        if (TextUtils.isEmpty(logExtra)) {
            return false;
        }
        try {
            return new JSONObject(logExtra).length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        Context context = AdConfigManager.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True once the ad's install was recorded (a positive install status). */
    public static boolean hasInstallRecord(AdDownloadInfo info) {
        return info != null && info.getInstallStatus() > 0;
    }

    /** True when the system restricts this app's background work. */
    public static boolean isRestricted(AdDownloadInfo info) {
        Context context = AdConfigManager.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isBackgroundRestricted();
    }

    /** The foreground tracker follows the activity lifecycle as it happens: nothing to refresh. */
    public static void refreshStatus() {
    }

    /** Brings this app's task to the front. */
    public static void tryMoveToForeground() {
        Context context = AdConfigManager.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }

    /** The current time, or def when the clock reads nothing useful. */
    public static long getTimeOrDefault(long def) {
        long now = System.currentTimeMillis();
        return now > 0 ? now : def;
    }

    public static int dipToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The size in B, KB, MB or GB with one decimal. */
    public static String formatSize(long bytes) {
        return AppDownloadUtils.formatSize(bytes);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A view intent for the URL when some app handles it, else null. */
    public static Intent createDeepLinkIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }
}
