/* Stand-in for the absent ad SDK's readers of download settings (keys and defaults are this stand-in's). */
package com.ss.android.downloadlib.util;

import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public final class DownloadSettingHelper {
    private DownloadSettingHelper() {
    }

    /** The settings that apply to this ad's download. */
    public static JSONObject getSettingForAd(AdInfo info) {
        return AdConfigManager.getDownloadSettings();
    }

    private static boolean isOn(int downloadId, String key) {
        return DownloadSetting.obtain(downloadId).optInt(key, 0) == 1;
    }

    public static boolean isOptEnabled(int downloadId) {
        return isOn(downloadId, "opt_enabled");
    }

    public static boolean isSilentInstallEnabled(int downloadId) {
        return isOn(downloadId, "silent_install");
    }

    public static boolean isAutoInstallEnabled(int downloadId) {
        return isOn(downloadId, "auto_install");
    }

    public static boolean isBackgroundDownloadEnabled(int downloadId) {
        return isOn(downloadId, "background_download");
    }

    public static long getDelayMsFor(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("preconnect_wait_ms", 1000);
    }

    public static double getRatioFor(int downloadId) {
        return AdConfigManager.getDownloadSettings().optDouble("preconnect_ratio", 0);
    }

    public static long getLongSettingFor(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("preconnect_extra_ms", 0);
    }

    public static boolean isAdEnabledGlobally() {
        return DownloadSetting.obtainGlobal().optInt("ad_enabled", 1) == 1;
    }

    public static long getMaxWaitIntervalMs() {
        return DownloadSetting.obtainGlobal().optInt("dispatch_delay_ms", 0);
    }

    public static long getDefaultRetryIntervalMs() {
        return DownloadSetting.obtainGlobal().optInt("dispatch_interval_ms", 2000);
    }

    public static boolean isSettingEnabled(DownloadSetting setting) {
        return setting != null && setting.optInt("rename_by_label", 0) == 1;
    }
}
