/*
 * Stand-in for the absent ad SDK's download helper. Starting downloads is the host engine's work,
 * so those calls only log; the download facts it adds to an event are written for real.
 */
package com.ss.android.downloadlib;

import android.util.Log;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.action.ActionCallback;
import com.ss.android.downloadlib.callback.DownloadCacheSyncListener;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public final class AdDownloadHelper {
    private static final String TAG = "AdDownloadHelper";
    private static final AdDownloadHelper INSTANCE = new AdDownloadHelper();

    private AdDownloadHelper() {
    }

    public static AdDownloadHelper getInstance() {
        return INSTANCE;
    }

    public void handleEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public void prepare(String url) {
        Log.i(TAG, "prepare " + url);
    }

    public void startAction(String url, ActionCallback callback) {
        Log.i(TAG, "start " + url);
    }

    /** Marks the ad info's download as finished and stores where the file is. */
    public static void onDownloadFinish(DownloadInfo info, AdDownloadInfo adInfo) {
        adInfo.isDownloadFinished.set(true);
        adInfo.setDownloadPath(info.getTargetFilePath());
    }

    /**
     * Adds the download's id, name, URL, status and sizes to json (a new object for null), under
     * the keys the download result event uses.
     */
    public static JSONObject fillDownloadJson(JSONObject json, DownloadInfo info) {
        if (json == null) {
            json = new JSONObject();
        }
        if (info != null) {
            String[] keys = DownloadCacheSyncListener.downloadKeys();
            JsonUtils.put(json, keys[0], info.getId());
            JsonUtils.put(json, keys[1], info.getName());
            JsonUtils.put(json, keys[2], info.getUrl());
            JsonUtils.put(json, keys[3], info.getRealStatus());
            JsonUtils.put(json, keys[4], info.getCurBytes());
            JsonUtils.put(json, keys[5], info.getTotalBytes());
        }
        return json;
    }
}
