/*
 * Reacts to download-cache sync and to download completion for ad downloads. After a successful
 * sync it waits five seconds, then walks every cached AdDownloadInfo. For each download whose
 * setting flag equals 1, it picks at most one of three retry paths. The paths are: an install
 * record with the package absent; real status -2; or real status -3 with the file downloaded and
 * no install record. Each path keeps its own counter in the DownloadInfo's stored values and
 * retries only while that counter is below a per-download limit, which defaults to 1. A finished
 * download is reported through reportDownloadResult, which updates and records the ad info and
 * logs a JSON event.
 */
package com.ss.android.downloadlib.callback;

import androidx.annotation.WorkerThread;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.AdTaskExecutor;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.AdEventRecorder;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.appdownloader.listener.DownloadStatusListener;
import com.ss.android.socialbase.downloader.depend.IDownloadCacheSyncStatusListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.util.List;

import org.json.JSONObject;

public class DownloadCacheSyncListener implements DownloadStatusListener, IDownloadCacheSyncStatusListener {
    private static short[] encoded = {7320, 7315, 7307, 7314, 7312, 7315, 7325, 7320, 7331, 7317, 7320, 8197, 8202,
            8198, 8206, 7368, 7375, 7377, 612, 623, 631, 622, 620, 623, 609, 612, 607, 628, 617, 621, 613, 8075, 8064,
            8088, 8065, 8067, 8064, 8078, 8075, 8112, 8092, 8091, 8078, 8091, 8090, 8092, 3798, 3776, 3783, 3818,
            3799, 3788, 3777, 3792, 3782, 2990, 2997, 2990, 3003, 2998, 2949, 3000, 2979, 2990, 3007, 2985, 9877,
            9876, 9878, 9859, 9893, 9869, 9875, 9884, 9875, 8053, 8062, 8035, 8056, 8061, 8009, 8053, 8057, 8035,
            8056, 8034, 1839, 1826, 1846, 1837, 1824, 1835, 1820, 1841, 1830, 1840, 1846, 1838, 1830, 1831, 510, 505,
            497, 500, 509, 508, 455, 490, 509, 491, 493, 501, 509, 455, 507, 503, 493, 502, 492, 4181, 4189, 4178,
            4181, 4180, 4181, 4180, 4207, 4177, 4180, 1715, 1720, 1696, 1721, 1723, 1720, 1718, 1715, 1672, 1698,
            1721, 1716, 1720, 1722, 1703, 1723, 1714, 1699, 1714, 1715};

    /**
     * Sync start and task-load notifications need no work here.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onTasksLoaded(List<DownloadInfo> downloadInfoList) {
    }

    @Override
    public void onSuccess() {
        // The scan runs as a task posted to the ad task executor with a 5000 ms delay, not on the
        // thread that reported success.
        AdTaskExecutor.getInstance().postDelayed(new Runnable() {
            private static short[] encoded = {-21321, -21322, -21331, -21328, -21313, -21328, -21318, -21320, -21331,
                    -21328, -21322, -21321, -21370, -21322, -21335, -21331, -21370, -21269, -20389, -20404, -20390,
                    -20387, -20408, -20389, -20387, -20362, -20409, -20410, -20387, -20416, -20401, -20400, -20362,
                    -20410, -20391, -20404, -20409, -20362, -20408, -20391, -20391, -20362, -20406, -20410, -20388,
                    -20409, -20387, -18693, -18694, -18719, -18692, -18742, -18694, -18715, -18704, -18693, -18742,
                    -18713, -18704, -18714, -18719, -18700, -18713, -18719, -18742, -18719, -18692, -18696, -18704,
                    -18714, -25384, -25393, -25383, -25378, -25397, -25384, -25378, -25355, -25404, -25403, -25378,
                    -25405, -25396, -25389, -25355, -25399, -25403, -25404, -25378, -25405, -25404, -25377, -25393,
                    -25355, -25399, -25403, -25377, -25404, -25378, -22750, -22749, -22728, -22747, -22765, -22737,
                    -22749, -22750, -22728, -22747, -22750, -22727, -22743, -22765, -22722, -22743, -22721, -22728,
                    -22739, -22722, -22728, -22765, -22728, -22747, -22751, -22743, -22721, -16577, -16600, -16578,
                    -16583, -16596, -16577, -16583, -16622, -16605, -16606, -16583, -16604, -16597, -16588, -16622,
                    -16604, -16605, -16578, -16583, -16596, -16607, -16607, -16622, -16594, -16606, -16584, -16605,
                    -16583, -25009, -25010, -25003, -25016, -24962, -25016, -25009, -25006, -25003, -25024, -25011,
                    -25011, -24962, -25005, -25020, -25006, -25003, -25024, -25005, -25003, -24962, -25003, -25016,
                    -25012, -25020, -25006};

            @Override
            public void run() {
                // loadCache is called before getAdInfoMap is read, so the walk sees whatever that
                // load placed in the map.
                DownloadAdManager.getInstance().loadCache();
                for (AdDownloadInfo adDownloadInfo : DownloadAdManager.getInstance().getAdInfoMap().values()) {
                    // A download id of zero is skipped.
                    int downloadId = adDownloadInfo.getDownloadId();
                    if (downloadId == 0) {
                        continue;
                    }
                    DownloadSetting downloadSetting = DownloadSetting.obtain(downloadId);
                    // Only a value of exactly 1 enables retries for this download; any other value
                    // skips it.
                    if (downloadSetting.optInt(decode(0, 18, -21287)) != 1) {
                        continue;
                    }
                    DownloadInfo downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(downloadId);
                    // Without a DownloadInfo there is neither a status nor a place to keep the
                    // counter, so the entry is skipped.
                    if (downloadInfo == null) {
                        continue;
                    }
                    // Checked first, so a download that has an install record but no installed
                    // package never reaches the status branches below.
                    if (JsonUtils.hasInstallRecord(adDownloadInfo) && !JsonUtils.isPackageInstalled(adDownloadInfo.getPackageName())) {
                        int count = downloadInfo.getSpIntVal(decode(18, 47, -20439));
                        // Worked example with the default limit of 1: a count of 0 triggers one
                        // retry and stores "1"; on the next sync 1 is not below 1, so nothing
                        // happens.
                        if (count < downloadSetting.optInt(decode(47, 70, -18795), 1)) {
                            DownloadRetryScheduler.getInstance().retryTimedDefault(adDownloadInfo);
                            count++;
                            // The counter is written as a string and read back through
                            // getSpIntVal.
                            downloadInfo.setSpValue(decode(18, 47, -20439), String.valueOf(count));
                        }
                    } else if (downloadInfo.getRealStatus() == -2) {
                        int count = downloadInfo.getSpIntVal(decode(70, 99, -25430));
                        if (count < downloadSetting.optInt(decode(99, 126, -22708), 1)) {
                            DownloadRetryScheduler.getInstance().retryStatusDefault(adDownloadInfo);
                            count++;
                            downloadInfo.setSpValue(decode(70, 99, -25430), String.valueOf(count));
                        }

                    } else if (downloadInfo.getRealStatus() == -3
                            && DownloadUtils.isFileDownloaded(downloadInfo) && !JsonUtils.hasInstallRecord(adDownloadInfo)) {
                        int count = downloadInfo.getSpIntVal(decode(126, 154, -16563));
                        if (count < downloadSetting.optInt(decode(154, 180, -25055), 1)) {
                            DownloadRetryScheduler.getInstance().retryQuotaDefault(adDownloadInfo);
                            count++;
                            downloadInfo.setSpValue(decode(126, 154, -16563), String.valueOf(count));
                        }

                    }
                }
            }

            // XOR-decodes a slice of the table above.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, 5000L);
    }

    @Override
    public void onDownloadFinished(DownloadInfo downloadInfo, boolean success) {
        // A null DownloadInfo is ignored.
        if (downloadInfo == null) {
            return;
        }
        // The current real status is passed on as the reported old status.
        reportDownloadResult(downloadInfo, downloadInfo.getRealStatus(), success);
    }

    /**
     * Loads the ad cache and builds the JSON synchronously on the calling thread. Downloads
     * without an ad record are not reported. On success, the notify time becomes the failed-resume
     * count. On failure, the method returns early when the install status is -1; otherwise the
     * notify time becomes -1. Throwables inside the try block are printed, not rethrown.
     */
    @WorkerThread
    public void reportDownloadResult(DownloadInfo downloadInfo, int oldStatus, boolean success) {
        DownloadAdManager.getInstance().loadCache();
        final AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(downloadInfo);
        if (adDownloadInfo == null) {
            return;
        }
        try {
            if (success) {
                adDownloadInfo.setNotifyTime(downloadInfo.getFailedResumeCount());
            } else {
                int curInstallStatus = adDownloadInfo.getInstallStatus();
                if (curInstallStatus == -1) {
                    return;
                }
                adDownloadInfo.setNotifyTime(-1);
            }
            // The ad info is recorded with its new notify time before the event is built.
            AdEventRecorder.getInstance().recordEvent(adDownloadInfo);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decode(0, 11, 7420), downloadInfo.getId());
            jsonObject.put(decode(11, 15, 8299), downloadInfo.getName());
            jsonObject.put(decode(15, 18, 7357), downloadInfo.getUrl());
            jsonObject.put(decode(18, 31, 512), downloadInfo.getDownloadTime());
            jsonObject.put(decode(31, 46, 8175), oldStatus);
            jsonObject.put(decode(46, 55, 3765), downloadInfo.getCurBytes());
            jsonObject.put(decode(55, 66, 3034), downloadInfo.getTotalBytes());
            jsonObject.put(decode(66, 75, 9978), downloadInfo.isOnlyWifi() ? 1 : 0);
            jsonObject.put(decode(75, 86, 7958), downloadInfo.getChunkCount());
            // Result code: 1 for success, 2 for failure.
            jsonObject.put(decode(86, 100, 1859), (!success ? 2 : 1));
            jsonObject.put(decode(100, 119, 408), downloadInfo.getFailedResumeCount());
            // Logged with two table-derived strings and with the ad info attached.
            EventLogger.getInstance().logEvent(decode(119, 129, 4144), decode(129, 149, 1751), jsonObject, adDownloadInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** The keys the result event holds a download's id, name, URL, status, current and total bytes under. */
    public static String[] downloadKeys() {
        // A new array is built on each call. Changing the slice or key of any of these puts in
        // reportDownloadResult needs the same change here.
        return new String[]{decode(0, 11, 7420), decode(11, 15, 8299), decode(15, 18, 7357), decode(31, 46, 8175),
                decode(46, 55, 3765), decode(55, 66, 3034)};
    }

    // XOR-decodes a slice of the table above.
    private static String decode(int start, int end, int key) {
        // Output length is end minus start; a slice running past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
