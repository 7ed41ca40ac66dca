/* Stand-in for the absent ad SDK's event logger: every event goes to the host's event reporter, a failure to its failure listener. */
package com.ss.android.downloadlib.database;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelHolder;
import com.ss.android.downloadlib.callback.InnerEventDispatcher;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public final class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    private void send(String tag, String label, JSONObject extra, long adId) {
        JSONObject event = JsonUtils.safeCopy(extra);
        JsonUtils.put(event, "label", label);
        JsonUtils.put(event, InnerEventDispatcher.adIdKey(), adId);
        AdConfigManager.getEventReporter().report(tag, 0, event);
    }

    private static long adId(AdInfo info) {
        return info == null ? 0 : info.getAdId();
    }

    private static long adId(com.ss.android.downloadlib.addownload.model.AdDownloadInfo info) {
        return info == null ? 0 : info.getAdId();
    }

    public void logEvent(String label, AdDownloadInfo info) {
        send(null, label, null, adId(info));
    }

    public void logEvent(String label, JSONObject extra, AdDownloadInfo info) {
        send(null, label, extra, adId(info));
    }

    public void logEvent(String tag, String label, AdDownloadInfo info) {
        send(tag, label, null, adId(info));
    }

    public void logEvent(String tag, String label, JSONObject extra, AdDownloadInfo info) {
        send(tag, label, extra, adId(info));
    }

    public void logEvent(String label, long adId) {
        send(null, label, null, adId);
    }

    public void logEvent(String label, com.ss.android.downloadlib.addownload.model.AdDownloadInfo info) {
        send(null, label, null, adId(info));
    }

    public void logEvent(String label, JSONObject extra, com.ss.android.downloadlib.addownload.model.AdDownloadInfo info) {
        send(null, label, extra, adId(info));
    }

    public void sendEvent(String label, JSONObject extra, AdInfo info) {
        send(null, label, extra, adId(info));
    }

    public void sendEvent(String label, JSONObject extra, com.ss.android.downloadlib.addownload.model.AdDownloadInfo info) {
        send(null, label, extra, adId(info));
    }

    public void sendEvent(String label, JSONObject extra, long adId) {
        send(null, label, extra, adId);
    }

    public void reportEvent(String label, JSONObject extra, DownloadModelHolder info) {
        send(null, label, extra, adId(info));
    }

    public void logExtraEvent(String label, JSONObject extra, AdDownloadInfo info) {
        send("extra", label, extra, adId(info));
    }

    public void logInnerEvent(String label, JSONObject extra, AdDownloadInfo info) {
        send("inner", label, extra, adId(info));
    }

    public void logUnityEvent(String label, JSONObject extra, AdDownloadInfo info) {
        send("unity", label, extra, adId(info));
    }

    public void updateStatus(long id, int status) {
        JSONObject extra = new JSONObject();
        JsonUtils.put(extra, "status", status);
        send("status", null, extra, id);
    }

    public void reportFailure(DownloadInfo info, BaseException exception) {
        reportFailureDirect(info, exception);
    }

    /** Hands the failure and its code to the host's failure listener. */
    public void reportFailureDirect(DownloadInfo info, BaseException exception) {
        AdConfigManager.getEventListener().onFailure(info, exception, exception.getErrorCode());
    }
}
