/*
 * Forwards download-monitor events to the ad event logger. Both callbacks resolve the download id
 * to a DownloadInfo and then to its AdDownloadInfo, and drop the event if either lookup returns
 * null. onEvent adds download fields and the ad id for one event name only. onUnityEvent passes
 * its JSON on unchanged.
 */
package com.ss.android.downloadlib.callback;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.InnerEventListener;

import org.json.JSONObject;

public class InnerEventDispatcher implements InnerEventListener {
    private static short[] encoded = {22443, 22444, 22449, 22454, 22435, 22446, 22446, 22429, 22452, 22443, 22439,
            22453, 22429, 22448, 22439, 22449, 22455, 22446, 22454, 21923, 21921, 21930, 21931, 21922, 21905, 21927,
            21930};

    @Override
    public void onEvent(int downloadId, String event, JSONObject jsonObject) {
        final DownloadInfo downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(downloadInfo);
        if (adDownloadInfo == null) {
            return;
        }
        // Only this event name gets the extra fields; other events are logged with the JSON they
        // arrived with.
        if (decode(0, 19, 22466).equals(event)) {
            // The download fields and the ad id are written into the object returned by safeCopy,
            // which replaces the local reference.
            jsonObject = JsonUtils.safeCopy(jsonObject);
            AdDownloadHelper.fillDownloadJson(jsonObject, downloadInfo);
            // Uses the same slice and key that adIdKey returns, so the two always match.
            JsonUtils.put(jsonObject, decode(19, 27, 21966), adDownloadInfo.getAdId());
        }
        EventLogger.getInstance().logInnerEvent(event, jsonObject, adDownloadInfo);
    }

    @Override
    public void onUnityEvent(int downloadId, String event, JSONObject jsonObject) {
        DownloadInfo downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(downloadInfo);
        if (adDownloadInfo == null) {
            return;
        }
        // The lookups are the same as in onEvent, but the unity logger receives the caller's JSON
        // as it came.
        EventLogger.getInstance().logUnityEvent(event, jsonObject, adDownloadInfo);
    }

    /** The key the ad id is added to an event under. */
    public static String adIdKey() {
        return decode(19, 27, 21966);
    }

    // XOR-decodes a slice of the table above.
    private static String decode(int start, int end, int key) {
        // Output char i is encoded[start + i] XOR key; end must not be below start.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
