/*
 * Reads per-ad install settings through DownloadSettingHelper and runs a polling loop that checks
 * at a fixed interval whether the downloaded package has been installed. checkForegroundAndNotify
 * tells its callback whether the app just came to the foreground and starts the polling with the
 * configured retry limit. While the app is still in the background, it also registers a
 * ForegroundWaitListener holding the current time. ForegroundWaitTask reads the timeout, wait
 * limit and retry limit back through the public getters, and each boolean getter treats a missing
 * key as off because optInt then returns 0.
 */
package com.ss.android.downloadlib.action;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.AdTaskExecutor;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.DownloadSettingHelper;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallDelayHelper {

    private static short[] encoded = {5307, 5290, 5290, 5253, 5302, 5299, 5300, 5297, 5253, 5305, 5298, 5311, 5305, 5297,
            5253, 5310, 5311, 5302, 5307, 5283, 500, 485, 485, 458, 505, 508, 507, 510, 458, 506, 485, 481, 458, 486,
            482, 508, 481, 502, 509, 8594, 8579, 8579, 8620, 8607, 8602, 8605, 8600, 8620, 8604, 8579, 8583, 8620, 8593,
            8594, 8592, 8600, 8620, 8583, 8602, 8606, 8598, 8620, 8607, 8602, 8606, 8602, 8583, 1181, 1164, 1164, 1187,
            1168, 1173, 1170, 1175, 1187, 1171, 1164, 1160, 1187, 1176, 1173, 1181, 1168, 1171, 1179, 1187, 1167, 1163,
            1173, 1160, 1183, 1172, 6176, 6193, 6193, 6174, 6189, 6184, 6191, 6186, 6174, 6190, 6193, 6197, 6174, 6184,
            6191, 6194, 6197, 6176, 6189, 6189, 6174, 6194, 6198, 6184, 6197, 6178, 6185, 10934, 10919, 10919, 10888,
            10939, 10942, 10937, 10940, 10888, 10932, 10943, 10930, 10932, 10940, 10888, 10932, 10936, 10914, 10937,
            10915, 5434, 5419, 5419, 5380, 5431, 5426, 5429, 5424, 5380, 5432, 5427, 5438, 5432, 5424, 5380, 5423, 5426,
            5430, 5438, 5428, 5422, 5423, 3808, 3825, 3825, 3806, 3821, 3816, 3823, 3818, 3806, 3822, 3825, 3829, 3806,
            3816, 3823, 3831, 3822, 3818, 3812, 3806, 3826, 3830, 3816, 3829, 3810, 3817};
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static long getTimeoutMillis(AdDownloadInfo info) {
        // Without info, the default of 3 seconds applies. The setting is in seconds and is scaled
        // to milliseconds, so a value of 5 gives 5000.
        if (info == null) return 3 * 1000;
        return 1000 * DownloadSettingHelper.getSettingForAd(info)
                .optInt(decode(39, 67, 8691), 3);
    }

    public static boolean isDirectCheckEnabled(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optInt(decode(20, 39, 405)) == 1;
    }

    /**
     * Seconds between install checks, 1 when the key is missing; scheduleCheck multiplies this by
     * 1000.
     */
    private static int getDelaySeconds(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optInt(decode(0, 20, 5338), 1);
    }

    public static boolean isSilentInstallEnabled(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optInt(decode(67, 93, 1276)) == 1;
    }

    public static boolean isAutoOpenEnabled(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optInt(decode(93, 120, 6209)) == 1;
    }

    /**
     * Number of install checks in one polling chain, 10 when the key is missing.
     */
    private static int getMaxRetryCount(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optInt(decode(120, 140, 10967), 10);
    }

    /**
     * The default is 5 * 60 * 1000 = 300000 ms, which ForegroundWaitTask compares with the time
     * since the listener's start time.
     */
    private static long getMaxWaitMillis(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optLong(decode(140, 162, 5467), 5 * 60 * 1000L);
    }

    public static long getWaitMillis(AdDownloadInfo info) {
        return getMaxWaitMillis(info);
    }

    public static int getRetryLimit(AdDownloadInfo info) {
        return getMaxRetryCount(info);
    }

    public static boolean isResumeCheckEnabled(AdDownloadInfo info) {
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        return setting.optInt(decode(162, 188, 3713)) == 1;
    }

    // Reports whether the app came back to the foreground, starts the install polling
    // and, while still in the background, waits for the app to return
    public static void checkForegroundAndNotify(AdDownloadInfo info, @NonNull ResultCallback callback) {

        // The status is read twice. On Android 10 and later, a background reading is refreshed
        // first, and closeAtOnce is true only when that refresh turned background into foreground.
        boolean inApp = AppStatusManager.getInstance().isAppForeground();
        if (!inApp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10 and above
            JsonUtils.refreshStatus();
        }
        boolean inAppNow = AppStatusManager.getInstance().isAppForeground();
        boolean closeAtOnce = !inApp && inAppNow;
        if (info != null) {
            info.setClosed(closeAtOnce);
        }
        // This call comes before the null check, so callers get a result even without download
        // info.
        callback.onResult(closeAtOnce);
        if (info == null) return;//如果没有拿到下载信息，这里直接停止轮询安装包。
        // Polling starts whether or not the app is in front; only the wait for a foreground switch
        // depends on that.
        scheduleCheck(info, getRetryLimit(info));
        if (inAppNow) return;
        // This start time is kept in the listener and is later compared with the timeout and the
        // wait limit in ForegroundWaitTask.
        final long start = System.currentTimeMillis();
        AppStatusManager.getInstance().registerAppSwitchListener(
                new ForegroundWaitListener(info, start, callback));
    }

    /**
     * Each call posts one check, and each failed check posts the next one with one retry fewer.
     * With the defaults of 10 retries and 1 second, a package that is never installed is checked
     * 10 times about a second apart, and the chain ends when the count reaches 0.
     */
    private static void scheduleCheck(AdDownloadInfo info, int retriesLeft) {
        if (retriesLeft <= 0) return;
        int delaySeconds = getDelaySeconds(info);
        final int delay = 1000 * delaySeconds;
        final int finalCount = retriesLeft - 1;
        AdTaskExecutor.getInstance().postDelayed(new Runnable() {
            // This task has its own table. The array and the inner decode shadow the outer ones,
            // so the offsets below refer to this array.
            private short[] encoded = {-21056, -21055, -21055, -21036, -21048, -21043, -21046, -21041, -20997, -21033,
                    -21045, -21039, -21034, -21049, -21055, -19732, -19731, -19731, -19720, -19740, -19743, -19738,
                    -19741, -19753, -19717, -19715, -19733, -19733, -19731, -19717, -19717, -19753, -19782};

            @Override
            public void run() {
                if (JsonUtils.isPackageInstalled(info.getPackageName())) {

                    JSONObject obj = new JSONObject();
                    try {
                        // The field value is 1 when the ad was marked closed and 2 otherwise. A
                        // JSONException only prints its trace, and the event is still logged.
                        obj.putOpt(decode(0, 15, -21084), info.isClosed()?1:2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventLogger.getInstance().logEvent(decode(15, 33, -19832), obj, info);
                } else {
                    // The package is not installed yet, so the chain continues with finalCount and
                    // stops once that reaches 0.
                    postDelayedCheck(info, finalCount);
                }
            }

            // Decodes an XOR-encoded string from this task's table
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        }, delay);
    }

    /**
     * Public entry point that ForegroundWaitTask uses to start a new chain.
     */
    public static void postDelayedCheck(AdDownloadInfo info, int retriesLeft) {
        scheduleCheck(info, retriesLeft);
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
