/*
 * A process-wide singleton that delays a check for an ad download on AdTaskExecutor, then either
 * re-posts the download's notification or records why not. Each of the status, quota and timed
 * schedulers proceeds only when its own per-download setting reads 1. Each caches the icon URL
 * before posting, and its runnable writes 1, 2 or 3 into a fresh JSON, adds the download fields
 * and logs an extra event whatever the outcome. The Default entry points use a 5-second delay,
 * while the others read a setting that falls back to 5. showNotification writes reason 1004 or
 * 1005 when it cannot post. Otherwise it replaces any existing notification item with one rebuilt
 * from the current DownloadInfo.
 */
package com.ss.android.downloadlib.callback;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.AdTaskExecutor;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.appdownloader.notification.AppDownloadNotificationItem;
import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.appdownloader.notification.NotificationIconCache;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class DownloadRetryScheduler {

    /**
     * Re-posts the download notification for the task and records the result in extraJson.
     */
    private void showNotification(int downloadId, AdDownloadInfo info, JSONObject extraJson) {
        // With notifications disabled, only reason 1004 is written. The caller's runnable still
        // logs its own event with this JSON.
        if (!NotificationHelper.isNotificationEnabled()) {
            JsonUtils.put(extraJson, decodeString(0, 10, 2698), 1004);
            return;
        }
        // The record is fetched again at run time, after the delay. A missing record writes reason
        // 1005 and stops.
        DownloadInfo downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            JsonUtils.put(extraJson, decodeString(0, 10, 2698), 1005);
            return;
        }

        // Any item already registered for this id is cancelled before the replacement is built and
        // added.
        if (DownloadNotificationManager.getInstance().getNotificationItem(downloadId) != null) {
            //cancel
            DownloadNotificationManager.getInstance().cancelNotification(downloadId);
        }
        AppDownloadNotificationItem notificationItem = new AppDownloadNotificationItem(AdConfigManager.getContext(), downloadId, downloadInfo.getTitle(), downloadInfo.getSavePath(), downloadInfo.getName(), downloadInfo.getExtra());
        // The new item is seeded with the current byte counts and status, so the posted
        // notification shows present progress instead of starting empty.
        notificationItem.setCurBytes(downloadInfo.getCurBytes());
        notificationItem.setTotalBytes(downloadInfo.getTotalBytes());
        notificationItem.refreshStatus(downloadInfo.getStatus(), null, false, false);

        // The item is registered with the manager before updateNotification posts it.
        DownloadNotificationManager.getInstance().addNotification(notificationItem);
        notificationItem.updateNotification(null, false);
        // This is reached only on success. The calling runnable then logs a second event with the
        // same JSON.
        EventLogger.getInstance().logExtraEvent(decodeString(10, 36, 4457), extraJson, info);
    }

    /**
     * Uses a fixed 5-second delay without reading any setting. The argument must not be null.
     */
    public void retryTimedDefault(@NonNull AdDownloadInfo downloadInfo) {
        scheduleTimedRetry(downloadInfo, 5);
    }

    public void retryQuotaDefault(@NonNull AdDownloadInfo downloadInfo) {
        scheduleQuotaRetry(downloadInfo, 5);
    }

    public void retryTimed(@NonNull final AdDownloadInfo downloadInfo) {
        // The setting is looked up by getDownloadId(), the same id the schedulers use. When unset
        // it falls back to 5 seconds.
        int seconds = DownloadSetting.obtain(downloadInfo.getDownloadId()).optInt(decodeString(113, 133, 2585), 5);
        scheduleTimedRetry(downloadInfo, seconds);
    }


    public void retryQuota(@NonNull AdDownloadInfo downloadInfo) {
        // The quota delay comes from its own setting key, with 5 seconds as the fallback.
        int seconds = DownloadSetting.obtain(downloadInfo.getDownloadId()).optInt(decodeString(90, 113, 6719), 5);
        scheduleQuotaRetry(downloadInfo, seconds);
    }


    public void retryStatusDefault(AdDownloadInfo downloadInfo) {
        // A null argument reaches getDownloadId() inside scheduleStatusRetry and throws there.
        scheduleStatusRetry(downloadInfo, 5);
    }

    /**
     * Unlike retryStatusDefault, this entry point returns quietly on null.
     */
    public void retryStatus(AdDownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        int seconds = DownloadSetting.obtain(downloadInfo.getDownloadId()).optInt(decodeString(133, 157, 7204), 5);
        scheduleStatusRetry(downloadInfo, seconds);
    }

    private void scheduleStatusRetry(@NonNull final AdDownloadInfo downloadInfo, long seconds) {
        // The ad info's getDownloadId() value serves for every lookup below.
        final int downloadId = downloadInfo.getDownloadId();
        // The task is posted only when this setting reads exactly 1. Any other value returns
        // before the icon is cached.
        if (DownloadSetting.obtain(downloadId).optInt(decodeString(36, 54, 804)) != 1) {
            return;
        }
        // The icon URL is stored now, while the record is still readable, so the later
        // notification can find it.
        cacheIcon(downloadId);
        // The delay is converted to milliseconds as a long. For example, 5 seconds posts after
        // 5000 ms.
        AdTaskExecutor.getInstance().postDelayed(new Runnable() {
            // The runnable's own table splits into slices 0–17, 17–27 and 27–57. These give the
            // two JSON keys written in run() and the first argument to logExtraEvent.
            private static short[] encodedChars = {-16526, -16526, -16542, -16535, -16527, -16536, -16534, -16535, -16537, -16542,
                    -16541, -16524, -16551, -16526, -16513, -16522, -16541, -25787, -25774, -25774, -25777, -25774,
                    -25729, -25789, -25777, -25788, -25787, -18285, -18280, -18304, -18279, -18277, -18280, -18282,
                    -18285, -18264, -18279, -18280, -18301, -18274, -18287, -18274, -18284, -18282, -18301, -18274,
                    -18280, -18279, -18264, -18301, -18299, -18290, -18264, -18300, -18273, -18280, -18304};

            @Override
            public void run() {
                // info may be null if the record is gone by now. fillDownloadJson gets it anyway,
                // and the check below then routes to reason 1001.
                DownloadInfo info = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
                JSONObject extraJson = new JSONObject();
                JsonUtils.put(extraJson, decodeString(0, 17, -16634), 1);
                AdDownloadHelper.fillDownloadJson(extraJson, info);
                // The notification is re-posted only for real status -2 when the download is not
                // held for Wi-Fi. Every other case, including a null record, writes reason 1001.
                if (info != null && -2 == info.getRealStatus() && !info.isPauseReserveOnWifi()) {
                    dispatchNotification(DownloadRetryScheduler.this, downloadId, downloadInfo, extraJson);
                } else {
                    JsonUtils.put(extraJson, decodeString(17, 27, -25824), 1001);
                }
                // Logged on every run, so each posted task produces one event whatever the branch.
                EventLogger.getInstance().logExtraEvent(decodeString(27, 57, -18185), extraJson, downloadInfo);
            }

            private static String decodeString(int start,int end,int key){
                char[] temp = new char[end-start];
                for(int i=0;i<end-start;i++)
                    temp[i] = (char) (encodedChars[((start+i))] ^ key);
                return new String(temp);
            }
        }, seconds * 1000L);
    }

    private void scheduleQuotaRetry(final @NonNull AdDownloadInfo downloadInfo, long seconds) {
        final int downloadId = downloadInfo.getDownloadId();
        // Gated by its own setting, separate from the status and timed schedulers.
        if (DownloadSetting.obtain(downloadId).optInt(decodeString(54, 72, 462)) != 1) {
            return;
        }
        cacheIcon(downloadId);
        AdTaskExecutor.getInstance().postDelayed(new Runnable() {
            private static short[] encodedChars = {-24456, -24456, -24472, -24477, -24453, -24478, -24480, -24477, -24467, -24472,
                    -24471, -24450, -24493, -24456, -24459, -24452, -24471, -19600, -19609, -19609, -19590, -19609,
                    -19638, -19594, -19590, -19599, -19600, -22248, -22253, -22261, -22254, -22256, -22253, -22243,
                    -22248, -22237, -22254, -22253, -22264, -22251, -22246, -22251, -22241, -22243, -22264, -22251,
                    -22253, -22254, -22237, -22264, -22258, -22267, -22237, -22257, -22252, -22253, -22261};

            @Override
            public void run() {
                // In this flavor the record only fills the JSON. The decision rests on
                // JsonUtils.isRestricted applied to the ad info.
                DownloadInfo info = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
                JSONObject extraJson = new JSONObject();
                JsonUtils.put(extraJson, decodeString(0, 17, -24564), 2);
                AdDownloadHelper.fillDownloadJson(extraJson, info);
                // A restricted download gets reason 1002 and no notification.
                if (JsonUtils.isRestricted(downloadInfo)) {
                    JsonUtils.put(extraJson, decodeString(17, 27, -19691), 1002);
                } else {
                    dispatchNotification(DownloadRetryScheduler.this, downloadId, downloadInfo, extraJson);
                }
                EventLogger.getInstance().logExtraEvent(decodeString(27, 57, -22148), extraJson, downloadInfo);
            }

            private static String decodeString(int start,int end,int key){
                char[] temp = new char[end-start];
                for(int i=0;i<end-start;i++)
                    temp[i] = (char) (encodedChars[((start+i))] ^ key);
                return new String(temp);
            }
        }, seconds * 1000L);
    }

    /**
     * Public, so callers can pass any delay, but it is still gated by its own setting reading 1.
     */
    public void scheduleTimedRetry(final @NonNull AdDownloadInfo downloadInfo, long seconds) {
        final int downloadId = downloadInfo.getDownloadId();
        if (DownloadSetting.obtain(downloadId).optInt(decodeString(72, 90, 109)) != 1) {
            return;
        }
        cacheIcon(downloadId);
        AdTaskExecutor.getInstance().postDelayed(new Runnable() {
            private static short[] encodedChars = {-20192, -20192, -20176, -20165, -20189, -20166, -20168, -20165, -20171, -20176,
                    -20175, -20186, -20213, -20192, -20179, -20188, -20175, -20790, -20771, -20771, -20800, -20771,
                    -20752, -20788, -20800, -20789, -20790, -16580, -16585, -16593, -16586, -16588, -16585, -16583,
                    -16580, -16633, -16586, -16585, -16596, -16591, -16578, -16591, -16581, -16583, -16596, -16591,
                    -16585, -16586, -16633, -16596, -16598, -16607, -16633, -16597, -16592, -16585, -16593};

            @Override
            public void run() {
                DownloadInfo info = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
                JSONObject extraJson = new JSONObject();
                JsonUtils.put(extraJson, decodeString(0, 17, -20140), 3);
                AdDownloadHelper.fillDownloadJson(extraJson, info);
                // If the package is already installed, reason 1003 is recorded and the
                // notification is skipped.
                if (JsonUtils.isPackageInstalled(downloadInfo.getPackageName())) {
                    JsonUtils.put(extraJson, decodeString(17, 27, -20817), 1003);
                } else {
                    dispatchNotification(DownloadRetryScheduler.this, downloadId, downloadInfo, extraJson);
                }
                EventLogger.getInstance().logExtraEvent(decodeString(27, 57, -16552), extraJson, downloadInfo);
            }

            private static String decodeString(int start,int end,int key){
                char[] temp = new char[end-start];
                for(int i=0;i<end-start;i++)
                    temp[i] = (char) (encodedChars[((start+i))] ^ key);
                return new String(temp);
            }
        }, seconds * 1000L);
    }

    /**
     * Writes only when no URL is cached for the id and the record exists. An entry already present
     * is never refreshed.
     */
    public void cacheIcon(int downloadId) {
        if (NotificationIconCache.getInstance().get(downloadId) == null) {
            DownloadInfo downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
            if (downloadInfo != null) {
                NotificationIconCache.getInstance().put(downloadId, downloadInfo.getIconUrl());
            }
        }
    }

    /**
     * Private, so InstanceHolder.instance is the only object of this class.
     */
    private DownloadRetryScheduler() {
    }

    /**
     * The anonymous runnables call this with DownloadRetryScheduler.this to reach the private
     * showNotification.
     */
    public static void dispatchNotification(DownloadRetryScheduler scheduler, int downloadId, AdDownloadInfo downloadInfo, JSONObject extraJson) {
        scheduler.showNotification(downloadId, downloadInfo, extraJson);
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized. JVM class initialization runs that
         * once, even across threads.
         */
        private static DownloadRetryScheduler instance = new DownloadRetryScheduler();

        public static DownloadRetryScheduler getInstance() {
            return instance;
        }
    }

    public static DownloadRetryScheduler getInstance() {
        return InstanceHolder.getInstance();
    }


    private static short[] encodedChars = {2799, 2808, 2808, 2789, 2808, 2773, 2793, 2789, 2798, 2799, 4365, 4358, 4382, 4359,
            4357, 4358, 4360, 4365, 4406, 4359, 4358, 4381, 4352, 4367, 4352, 4362, 4360, 4381, 4352, 4358, 4359, 4406,
            4378, 4353, 4358, 4382, 842, 843, 848, 845, 834, 845, 839, 837, 848, 845, 843, 842, 891, 843, 852, 848, 891,
            790, 416, 417, 442, 423, 424, 423, 429, 431, 442, 423, 417, 416, 401, 417, 446, 442, 401, 508, 3, 2, 25, 4,
            11, 4, 14, 12, 25, 4, 2, 3, 50, 2, 29, 25, 50, 95, 6737, 6736, 6731, 6742, 6752, 6742, 6737, 6732, 6731,
            6750, 6739, 6739, 6752, 6747, 6746, 6739, 6750, 6726, 6752, 6732, 6746, 6748, 6732, 2679, 2678, 2669, 2672,
            2630, 2678, 2665, 2684, 2679, 2630, 2685, 2684, 2677, 2680, 2656, 2630, 2666, 2684, 2682, 2666, 7242, 7243,
            7248, 7245, 7291, 7239, 7243, 7242, 7248, 7245, 7242, 7249, 7233, 7291, 7232, 7233, 7240, 7237, 7261, 7291,
            7255, 7233, 7239, 7255};
	/**
	 * Same XOR decoder. The callers' slices run back to back: 0–10, 10–36, 36–54, 54–72, 72–90,
	 * 90–113, 113–133 and 133–157.
	 */
	private static String decodeString(int start,int end,int key){
        char[] temp = new char[end-start];
        for(int i=0;i<end-start;i++)
            temp[i] = (char) (encodedChars[((start+i))] ^ key);
        return new String(temp);
    }
}
