/*
 * When a download button is clicked, this code decides whether to finish at once or to wait up to
 * a configured delay while it gets a content length. startDownloadCheck finds or creates the
 * stored AdDownloadInfo and tells the interceptor the ad started. It then takes the length in one
 * of two ways: it treats modelId as the length synchronously, or it fetches HTTP header info
 * asynchronously and passes the parsed length to waitForPreconnect. Meanwhile a delayed
 * main-handler runnable ends the wait. A per-check AtomicBoolean decides which of the two calls
 * the FinishCallback. setTaskParams must be called before startDownloadCheck, because the check
 * reads taskParams.downloadInfo.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.action.ActionCallback;
import com.ss.android.downloadlib.addownload.action.ActionHelper;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.addownload.model.AdEventRecorder;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.addownload.model.DownloadTaskParams;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.DownloadSettingHelper;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;
import com.ss.android.socialbase.downloader.network.connectionpool.DownloadPreconnecter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPreconnectController {

    /**
     * Shared by the timeout runnable and the HEAD callback of one check; each check gets a new
     * one. Whichever sets it first ends the wait; the other returns without calling back.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    private Handler mainHandler;
    private DownloadTaskParams taskParams;
    private AtomicBoolean running = new AtomicBoolean(false);

    public AdPreconnectController(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Returns 0 when no download interceptor is registered, and otherwise returns whatever the
     * interceptor reports.
     */
    public static long getAdStartTime() {
        if (AdConfigManager.getDownloadInterceptor() != null) {
            return AdConfigManager.getDownloadInterceptor().getAdStartTime();
        }
        return 0L;
    }

    public void setTaskParams(DownloadTaskParams taskParams) {
        this.taskParams = taskParams;
    }

    /**
     * 是否正在处理下载相关事项。
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * 设置状态
     */
    public void setRunning(boolean running) {
        this.running.set(running);
    }

    /**
     * 下载按钮点击时的自定义逻辑，预绑定+等待逻辑。
     */
    public void startDownloadCheck(int downloadId, long downloadStartTime, long modelId,
            AdDownloadFlowController.FinishCallback callback) {
        running.set(false);
        if (callback == null) {
            return;
        }
        // Waiting happens only when both the opt and the silent-install settings are on for this
        // id; otherwise onFinish runs at once on the calling thread and no runnable is posted.
        boolean waitEnabled = DownloadSettingHelper.isOptEnabled(downloadId) && DownloadSettingHelper
                .isSilentInstallEnabled(downloadId);
        if (!waitEnabled) {
            callback.onFinish();
            return;
        }
        long waitTime = DownloadSettingHelper.getDelayMsFor(downloadId);
        // A new flag, so an earlier check's pending timeout or HEAD result cannot end this one.
        final AtomicBoolean finished = this.finished = new AtomicBoolean(false);
        // The URL of the task's download info is the lookup key; when no ad info is stored for it,
        // a new one is built from taskParams with a zero last argument and saved, so later lookups
        // by the same URL find it.
        String url = taskParams.downloadInfo.getDownloadUrl();
        AdDownloadInfo downloadInfo = DownloadAdManager.getInstance().getAdInfoByUrl(url);
        if (downloadInfo == null) {
            downloadInfo = new AdDownloadInfo(taskParams.downloadInfo, taskParams.adId,
                    taskParams.extraValue, 0);
            DownloadAdManager.getInstance().saveAdInfo(downloadInfo);
        }
        // The banner flag is cleared on every check; only waitForPreconnect sets it back to true,
        // and only after tryDirectDownload returns true.
        downloadInfo.setBannerShown(false);
        if (AdConfigManager.getDownloadInterceptor() != null) {
            AdConfigManager.getDownloadInterceptor().onAdStart(downloadInfo.getAdId());
        }
        AdDownloadHelper.getInstance().prepare(downloadInfo.getEventDownloadUrl());

        final AdDownloadInfo finalDownloadInfo = downloadInfo;
        boolean autoInstall = DownloadSettingHelper.isAutoInstallEnabled(downloadId);
        // modelId is passed as the length argument. That path runs synchronously and finished is
        // set here, so the timeout below returns without a second onFinish.
        if (modelId > 0) {
            finished.set(true);
            waitForPreconnect(downloadId, url, modelId, downloadInfo, downloadStartTime, callback);
        } else if (autoInstall) {
            preconnect(url, downloadInfo, new AdDownloadFlowController.WaitCallback() {
                @Override
                public void onLengthReady(long length) {
                    dispatchRequest(AdPreconnectController.this, downloadId, url, length,
                            finalDownloadInfo, downloadStartTime, callback);
                }
            });
        } else {
            // With neither a positive modelId nor autoInstall, no length is fetched, and the
            // runnable below is posted with no delay as the only caller of onFinish.
            waitTime = 0;
        }

        // In the header-fetch branch this runnable races the header callback. For example, with a
        // 3000 ms delay and headers arriving at 1200 ms, the callback flips the flag and
        // continues, and this runnable finds it already set at 3000 ms and returns.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                callback.onFinish();
            }
        }, waitTime);

    }

    /**
     * A null callback returns before any fetch, so the check then relies on the timeout runnable
     * alone to call onFinish.
     */
    private void preconnect(String url, final AdDownloadInfo info,
            final AdDownloadFlowController.WaitCallback callback) {
        if (callback == null) {
            return;
        }
        // This check's flag, taken now: a later check replaces the field.
        final AtomicBoolean finished = this.finished;
        DownloadPreconnecter.asyncFetchHttpHeadInfo(url, new IFetchHttpHeadInfoListener() {
            @Override
            public void onFetchFinished(Map<String, String> map) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                // The length is 0 when the map is empty, has no matching key, or its value fails
                // to parse; zero is still handed on, and waitForPreconnect then just posts
                // onFinish.
                long length = parseHeaderValue(map);
                if (length > 0) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt(decryptListenerString(0, 8, -18920), length);
                        obj.putOpt(decryptListenerString(8, 23, -24054), getCurrentTimestamp());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onLengthReady(length);
            }
        });
    }

    /**
     * Scans the headers for one key built by decryptString, compared ignoring case, and returns
     * the first match parsed as a long; a null or empty map gives 0, and a parse exception is
     * caught and also gives 0.
     */
    private long parseHeaderValue(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return 0;
        }
        try {
            String key, value;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                if (decryptString(0, 14, 6683).equalsIgnoreCase(key)) {
                    return Long.parseLong(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void waitForPreconnect(int downloadId, String url, long length, AdDownloadInfo info,
            long downloadStartTime, AdDownloadFlowController.FinishCallback callback) {
        // The caller has already marked the wait as handled, so a pending timeout runnable returns
        // without calling back.
        boolean callbackExecuted = false;
        // A zero or negative length skips all timing work and goes straight to the onFinish post.
        if (length > 0) {
            JSONObject obj = new JSONObject();
            try {
                obj.putOpt(decryptString(40, 48, 1395), length);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Worked example: a ratio setting of 0.2 gives 1.2; with length 1000, waitMs 500 and
            // downloadStartTime 200, the target is (long)(1000*1.2)+500-200 = 1500, and the branch
            // runs only if getTimestamp() is below 1500.
            double ratio = 1.0 + DownloadSettingHelper.getRatioFor(downloadId);
            long waitMs = DownloadSettingHelper.getLongSettingFor(downloadId);
            long target
                    = (long) (length * ratio) + waitMs - downloadStartTime;
            long time = getTimestamp();
            if (time < target) {
                // Logs the current time against the target, then recordCost releases the
                // interceptor and resets ActionHelper; the time is read again after that because
                // the cleanup itself takes time.
                recordTimeRange(info, obj, target, time);
                recordCost(info);
                // 释放后再次检查是否仍在目标时间内
                long secondTime = getTimestamp();
                if (secondTime < target) {
                    // Still inside the target after cleanup: the info is muted, the action starts
                    // for its event URL, and a direct download is tried; only a true result from
                    // tryDirectDownload suppresses the onFinish post below.
                    info.setMuted(true);
                    final String downloadUrl = info.getEventDownloadUrl();
                    AdDownloadHelper.getInstance()
                            .startAction(downloadUrl, new ActionCallback() { });

                    if (tryDirectDownload(downloadId, info, url, target)) {
                        callbackExecuted = true;
                        info.setBannerShown(true);
                    }
                } else {
                    // Cleanup ran past the target, so the span between the two reads (secondTime -
                    // time) is logged, and the flow falls through to onFinish.
                    recordWaitEvent(info, obj, time, secondTime);
                }
            }
        }

        // onFinish is posted to mainHandler rather than called directly, so the callback runs on
        // the handler's thread on the modelId path as well as after the header fetch.
        if (!callbackExecuted) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * Returns true only when the opt setting is on, an interceptor exists, and its tryDownload
     * accepts the request. With no interceptor it logs an event carrying the code 3 and returns
     * false.
     */
    private boolean tryDirectDownload(int downloadId, @NonNull AdDownloadInfo info, String url,
            long target) {
        if (!DownloadSettingHelper.isOptEnabled(downloadId)) {
            return false;
        }
        if (AdConfigManager.getDownloadInterceptor() != null) {
            return AdConfigManager.getDownloadInterceptor()
                    .tryDownload(downloadId, url, true, target);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.putOpt(decryptString(153, 171, 9320), 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.getInstance().logEvent(decryptString(171, 193, 3708), json, info);
            return false;
        }
    }

    /**
     * Static click path with the same opt gate as tryDirectDownload. It passes false and the
     * modelId to the interceptor, where the instance path passes true and the target time. On
     * success it starts the action for the download's URL.
     */
    public static boolean handleDownloadClick(DownloadInfo downloadInfo, long modelId) {
        int downloadId = downloadInfo.getId();
        boolean optEnabled = DownloadSettingHelper.isOptEnabled(downloadId);
        if (!optEnabled) {
            return false;
        }
        boolean ret = false;
        if (AdConfigManager.getDownloadInterceptor() != null) {
            ret = AdConfigManager.getDownloadInterceptor()
                    .tryDownload(downloadId, downloadInfo.getUrl(), false, modelId);
            if (ret) {
                AdDownloadHelper.getInstance()
                        .startAction(downloadInfo.getUrl(), new ActionCallback() { });
            }
        }
        return ret;
    }

    /**
     * Builds a one-key object holding the URL; JSONObject.putOpt skips a null value, so a null url
     * yields an empty object.
     */
    public static JSONObject buildUrlJson(String url) {
        final JSONObject extra = new JSONObject();
        try {
            extra.putOpt(decryptString(14, 40, 4012), url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * The resume request reaches the interceptor only when the opt setting is on for this id and
     * the interceptor reports that resume is enabled.
     */
    public static void tryResumeDownload(int downloadId) {
        if (!DownloadSettingHelper.isOptEnabled(downloadId)) {
            return;
        }
        if (AdConfigManager.getDownloadInterceptor() != null
                && AdConfigManager.getDownloadInterceptor().isResumeEnabled()) {
            AdConfigManager.getDownloadInterceptor().resumeDownload();
        }
    }

    /**
     * Sets a one-character file path and records the info with AdEventRecorder before logging, so
     * the recorder sees the changed path; the logged value is endTime - startTime.
     */
    private void recordWaitEvent(AdDownloadInfo info, JSONObject obj, long startTime, long endTime) {
        info.setFilePath(decryptString(193, 194, 5239));
        AdEventRecorder.getInstance().recordEvent(info);
        try {
            obj.putOpt(decryptString(194, 210, 47), endTime - startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(decryptString(210, 247, 1780), obj, info);
    }

    private void recordTimeRange(AdDownloadInfo info, JSONObject obj, long target, long time) {
        try {
            obj.putOpt(decryptString(82, 97, 5796), time);
            obj.putOpt(decryptString(97, 119, 751), target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(decryptString(119, 153, 1248), obj, info);
    }

    /**
     * Times the release of the interceptor and the ActionHelper reset, clear and optional cleanup;
     * the span end - start is logged by itself in a new JSON object.
     */
    private void recordCost(AdDownloadInfo info) {
        long start = getTimestamp();
        if (AdConfigManager.getDownloadInterceptor() != null) {
            AdConfigManager.getDownloadInterceptor().release();
        }
        ActionHelper.reset();
        ActionHelper.clear();
        // Cleanup runs only when background download is enabled for this download.
        if (DownloadSettingHelper.isBackgroundDownloadEnabled(info.getDownloadId())) {
            ActionHelper.cleanup(AdConfigManager.getContext());
        }
        long end = getTimestamp();
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt(decryptString(48, 64, 1827), end - start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(decryptString(64, 82, 5705), obj, info);
    }

    private static long getCurrentTimestamp() {
        return getTimestamp();
    }

    /**
     * Both timestamp helpers end here, reading time through JsonUtils with 0 as the fallback.
     */
    private static long getTimestamp() {
        return JsonUtils.getTimeOrDefault(0L);
    }

    /**
     * 简化dispatchRequest方法以便内部类调用
     */
    private static void dispatchRequest(AdPreconnectController controller, int downloadId, String url, long length,
                                        AdDownloadInfo info, long downloadStartTime, AdDownloadFlowController.FinishCallback callback) {
        controller.waitForPreconnect(downloadId, url, length, info, downloadStartTime, callback);
    }

    /**
     * Builds a string of e - s chars, where char i is tb[s+i] XOR k; the do-while writes at least
     * one char, so e must be greater than s and no greater than the table length.
     */
    private static String decryptListenerString(int s, int e, int k) {
        short v2 = 0;
        short[] tb = {-18823, -18840, -18829, -18873, -18837, -18831, -18846, -18819, -23957, -23940,
                -23957, -23965, -23962, -23957, -23960, -23962, -23953, -23979, -23943, -23942, -23957, -23959,
                -23953};
        char[] chars = new char[e-s];
        do {
            chars[v2] = (char)(tb[s+v2]^k);
            ++v2;
        } while (v2 < e-s);
        return new String(chars);
    }

    /**
     * Same XOR scheme over a larger table; each call site passes its own start, end and key, and
     * the ranges must stay inside the table.
     */
    private static String decryptString(int s, int e, int k) {
        short v2 = 0;
        short[] tb = {6776, 6772, 6773, 6767, 6782, 6773, 6767, 6710, 6775, 6782, 6773, 6780, 6767, 6771,
                4047, 4032, 4041, 4045, 4034, 4083, 4063, 4060, 4045, 4047, 4041, 4083, 4037, 4034, 4063, 4056, 4045, 4032,
                4032, 4083, 4060, 4045, 4062, 4045, 4033, 4063, 1298, 1283, 1304, 1324, 1280, 1306, 1289, 1302, 1874, 1878,
                1866, 1879, 1862, 1916, 1856, 1871, 1862, 1858, 1869, 1916, 1872, 1866, 1881, 1862, 5674, 5669, 5676, 5672,
                5671, 5654, 5688, 5692, 5664, 5693, 5676, 5654, 5679, 5664, 5671, 5664, 5690, 5665, 5829, 5842, 5829, 5837,
                5832, 5829, 5830, 5832, 5825, 5883, 5847, 5844, 5829, 5831, 5825, 654, 671, 644, 688, 651, 640, 664, 641,
                643, 640, 654, 651, 688, 641, 650, 650, 651, 688, 668, 646, 661, 650, 1155, 1164, 1157, 1153, 1166, 1215,
                1171, 1168, 1153, 1155, 1157, 1215, 1166, 1167, 1215, 1157, 1166, 1167, 1173, 1159, 1160, 1215, 1158, 1167,
                1170, 1215, 1156, 1167, 1175, 1166, 1164, 1167, 1153, 1156, 9243, 9216, 9223, 9247, 9271, 9228, 9217, 9225,
                9220, 9223, 9231, 9271, 9242, 9229, 9243, 9245, 9220, 9244, 3615, 3600, 3609, 3613, 3602, 3599, 3596, 3613,
                3615, 3609, 3619, 3595, 3605, 3602, 3608, 3603, 3595, 3619, 3599, 3604, 3603, 3595, 5190, 94, 90, 70, 91,
                74, 112, 76, 67, 74, 78, 65, 112, 92, 70, 85, 74, 1687, 1688, 1681, 1685, 1690, 1671, 1668, 1685, 1687,
                1681, 1707, 1680, 1691, 1667, 1690, 1688, 1691, 1685, 1680, 1707, 1685, 1682, 1664, 1681, 1670, 1707, 1669,
                1665, 1693, 1664, 1681, 1707, 1687, 1688, 1681, 1685, 1690};
        char[] chars = new char[e-s];
        do {
            chars[v2] = (char)(tb[s+v2]^k);
            ++v2;
        } while (v2 < e-s);
        return new String(chars);
    }
}
