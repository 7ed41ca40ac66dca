/* Stand-in for the absent download engine's settings: reads of the host's download settings JSON. */
package com.ss.android.socialbase.downloader.setting;

import com.ss.android.downloadlib.addownload.AdConfigManager;

import org.json.JSONObject;

public final class DownloadSetting {
    private static final DownloadSetting INSTANCE = new DownloadSetting();

    private DownloadSetting() {
    }

    /** The settings of one download; no per-download overrides are kept, so these are the global ones. */
    public static DownloadSetting obtain(int downloadId) {
        return INSTANCE;
    }

    public static DownloadSetting obtainGlobal() {
        return INSTANCE;
    }

    private static JSONObject json() {
        return AdConfigManager.getDownloadSettings();
    }

    public int optInt(String key) {
        return json().optInt(key);
    }

    public int optInt(String key, int def) {
        return json().optInt(key, def);
    }

    public String optString(String key) {
        return json().optString(key);
    }

    public boolean optBugFix(String key) {
        return optBugFix(key, false);
    }

    /** A fix switch: stored as true/false or 1/0. */
    public boolean optBugFix(String key, boolean def) {
        Object value = json().opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof Number ? ((Number) value).intValue() == 1 : def;
    }
}
