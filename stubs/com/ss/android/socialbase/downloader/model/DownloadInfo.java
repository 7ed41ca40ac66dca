/* Stand-in for the absent download engine's record of one download (the engine fills it). */
package com.ss.android.socialbase.downloader.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadInfo {
    protected int id;
    protected String name;
    protected String title;
    protected String url;
    protected String savePath;
    protected String extra;
    protected String mimeType;
    protected String packageName;
    protected String iconUrl;
    protected String taskKey;
    protected int status;
    protected long curBytes;
    protected long totalBytes;
    protected long downloadTime;
    protected boolean onlyWifi;
    protected boolean pauseReserveOnWifi;
    protected int chunkCount;
    protected int failedResumeCount;
    private final Map<String, String> spValues = new HashMap<>();
    private final Map<String, Object> tempCacheData = new HashMap<>();
    private final JSONObject dbJsonData = new JSONObject();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTargetFilePath() {
        return TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name) ? null : savePath + File.separator + name;
    }

    public String getExtra() {
        return extra;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setMd5(String md5) {
    }

    public String getTaskKey() {
        return taskKey;
    }

    public int getStatus() {
        return status;
    }

    /** The engine's status; this record keeps one status for both. */
    public int getRealStatus() {
        return status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public boolean isPauseReserveOnWifi() {
        return pauseReserveOnWifi;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public int getFailedResumeCount() {
        return failedResumeCount;
    }

    /** The stored value read as an int; 0 when absent or not a number. */
    public int getSpIntVal(String key) {
        try {
            return Integer.parseInt(spValues.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setSpValue(String key, String value) {
        spValues.put(key, value);
    }

    public Map<String, Object> getTempCacheData() {
        return tempCacheData;
    }

    public void safePutToDBJsonData(String key, String value) {
        try {
            dbJsonData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
