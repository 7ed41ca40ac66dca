/*
 * A main-looper singleton that queues pending ad downloads and later checks each one before
 * showing a notification. scheduleDownload wraps its arguments in a PendingDownload. On some ROMs
 * it may defer the download for a timeout with arg1 = 2, or report a failure at once. If ads are
 * enabled globally, it then posts a what = 200 message, delayed so that dispatches stay spaced
 * apart. handleMessage passes each message to processAction, which reports deferred timeouts,
 * drops installed packages and invalid logExtra, and otherwise shows a notification.
 * lastDispatchTime is the only shared mutable state, and only synchronized scheduleDownload writes
 * it.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.check.InstalledAppChecker;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.addownload.model.PendingDownload;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.DownloadSettingHelper;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.downloadlib.util.SafeHandler;
import com.ss.android.socialbase.appdownloader.DownloadNotificationConfig;
import com.ss.android.socialbase.appdownloader.rom.RomDetector;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.SystemUtils;

import org.json.JSONObject;

/**
 * 下载调度器，用于延迟调度下载任务
 */
public class DownloadDispatcher implements SafeHandler.HandlerCallback {

    /**
     * Built once when the class loads, from the same table as every other string here.
     */
    private static String SINGLE_CHAR_TEXT = decryptString(530, 531, 3241);

    // 单例实例
    private static volatile DownloadDispatcher instance;

    // 上次调度时间
    private long lastDispatchTime;

    // 主线程Handler用于延迟调度
    private SafeHandler handler;

    // 私有构造函数，防止外部实例化
    private DownloadDispatcher() {
        // Bound to the main looper with this class as callback, so processAction always runs on
        // the main thread.
        handler = new SafeHandler(Looper.getMainLooper(), this);
    }

    /**
     * 获取单例实例，使用双重检查锁定确保线程安全
     * @return DownloadDispatcher实例
     */
    public static DownloadDispatcher getInstance() {
        // The volatile field makes the double-checked lock publish a fully built instance; the
        // second null check stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 安排下载任务
     * Synchronized, so two threads scheduling at once cannot both read the same lastDispatchTime.
     */
    public synchronized void scheduleDownload(@NonNull DownloadInfo downloadInfo, long adId, long extraValue,
                                 String packageName, String logExtra, String downloadUrl, String mimeType) {
        PendingDownload pendingDownload = new PendingDownload(downloadInfo.getId(), adId, extraValue, packageName, logExtra, downloadUrl, mimeType);
        DownloadSetting downloadSetting = DownloadSetting.obtain(downloadInfo.getId());
        // The setting defaults to 1, so this branch runs only when it is set to 0, one of the two
        // ROM checks passes, and the named service exists.
        int optionValue = downloadSetting.optInt(decryptString(257, 281, 6706), 1);
        if (optionValue == 0 && (RomDetector.isTargetRom() || RomDetector.isAlternateRom()) &&
                SystemUtils.checkServiceExists(AdConfigManager.getContext(), decryptString(281, 302, 6757), decryptString(302, 347, 172))) {
            // When the temp-cache flag is true, the message is posted with arg1 = 2 after the
            // timeout setting (default 60000 ms), and the method returns before both the global
            // gate and the spacing logic.
            boolean deferCheck = DownloadUtils.getBoolean(downloadInfo.getTempCacheData().get(decryptString(347, 375, 1818)), false);
            if (deferCheck) {
                Message message = handler.obtainMessage(200, pendingDownload);
                message.arg1 = 2;
                int timeoutMillis = downloadSetting.optInt(decryptString(375, 404, 928), 60 * 1000);
                handler.sendMessageDelayed(message, timeoutMillis);
                return;
            } else {
                // Without the flag, a failure is reported at once with code 5 if both JSON puts
                // succeed, or -1 if one throws; scheduling then goes on as normal below.
                AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(pendingDownload.adId);
                JSONObject extraJson = new JSONObject();
                int errorCode = -1;
                try {
                    extraJson.put(decryptString(404, 421, 8293), decryptString(421, 440, 5962));
                    extraJson.put(decryptString(440, 460, 1719), decryptString(460, 511, 7355));
                    errorCode = 5;
                } catch (Exception e) {
                }
                BaseException failedException = new BaseException(errorCode, extraJson.toString());
                AdConfigManager.getEventListener().onFailure(null, failedException, errorCode);
                EventLogger.getInstance().logEvent(decryptString(511, 521, 7270), decryptString(521, 530, 1786), extraJson, adDownloadInfo);
            }
        }
        // Ads disabled globally: nothing is posted, and lastDispatchTime stays unchanged.
        if (!DownloadSettingHelper.isAdEnabledGlobally()) {
            return;
        }
        // 判断当前时间与上次调度时间的差值，如果小于预设的最小间隔，则进行延迟调度
        long elapsed = System.currentTimeMillis() - lastDispatchTime;
        long delay = DownloadSettingHelper.getMaxWaitIntervalMs();
        if (elapsed < DownloadSettingHelper.getDefaultRetryIntervalMs()) {
            long remaining = DownloadSettingHelper.getDefaultRetryIntervalMs() - elapsed;
            delay += remaining;
            lastDispatchTime = System.currentTimeMillis() + remaining;
        } else {
            lastDispatchTime = System.currentTimeMillis();
        }
        // 延迟指定间隔时间后发送下载任务
        handler.sendMessageDelayed(handler.obtainMessage(200, pendingDownload), delay);
    }

    /**
     * Returns quietly when no ad controller is set, when it is disabled, or when the message
     * carried no PendingDownload.
     */
    private void processAction(PendingDownload pendingDownload, int arg1) {
        if (AdConfigManager.getAdController() == null) {
            return;
        }
        if (AdConfigManager.getAdController().isDisabled()) {
            return;
        }

        if (pendingDownload == null) {
            return;
        }

        // arg1 = 2 marks a deferred download whose wait has run out; it reports code 4 if the
        // package is now installed, 5 if not, and -1 if a JSON put throws, and then still runs the
        // checks below.
        if (2 == arg1) {
            AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(pendingDownload.adId);
            JSONObject extraJson = new JSONObject();
            int errorCode = -1;
            try {
                extraJson.put(decryptString(0, 17, 3101), decryptString(17, 36, 5372));
                boolean isInstalled = JsonUtils.isPackageInstalled(pendingDownload.packageName);
                if (isInstalled) {
                    extraJson.put(decryptString(36, 56, 443), decryptString(56, 83, 458));
                    errorCode = 4;
                } else {
                    extraJson.put(decryptString(36, 56, 443), decryptString(83, 130, 6230));
                    errorCode = 5;
                }
            } catch (Exception e) {

            }
            BaseException failedException = new BaseException(errorCode, extraJson.toString());
            AdConfigManager.getEventListener().onFailure(null, failedException, errorCode);
            EventLogger.getInstance().logEvent(decryptString(130, 140, 1125), decryptString(140, 149, 6922), extraJson, adDownloadInfo);
        }


        // 已安装则直接返回
        if (JsonUtils.isPackageInstalled(pendingDownload.packageName)) {
            EventLogger.getInstance().logEvent(decryptString(149, 171, 6709), pendingDownload.adId);
            return;
        }
        // logExtra校验不通过，不能下载
        if (!JsonUtils.isLogExtraValid(pendingDownload.logExtra)) {
            EventLogger.getInstance().logEvent(decryptString(171, 193, 91), pendingDownload.adId);
            return;
        }
        // 如果已安装过，不能下载
        boolean isInstalledApp = InstalledAppChecker.getInstance().isInstalled(pendingDownload.packageName);
        if (isInstalledApp) {
            EventLogger.getInstance().logEvent(decryptString(193, 231, 3221), pendingDownload.adId);
            return;
        }

        // Every check passed; the event is logged before the notification, and the long download
        // id is narrowed to int for it.
        EventLogger.getInstance().logEvent(decryptString(231, 257, 6447), pendingDownload.adId);

        DownloadNotificationConfig.showNotification(AdConfigManager.getContext(), (int) pendingDownload.downloadId);

    }

    /**
     * 处理Handler消息，执行下载逻辑
     * 从消息对象中获取PendingDownload并进行下载
     *
     * @param msg Handler消息
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what = 200 is acted on; any other message is ignored.
        if (msg.what == 200) {
            processAction((PendingDownload)msg.obj, msg.arg1);
        }
    }

    /**
     * Same XOR scheme over this class's own table: char i is tb[s+i] XOR k, and e must be greater
     * than s.
     */
    private static String decryptString(int s, int e, int k) {
        short v2 = 0;
        short[] tb = {3177, 3177, 3193, 3186, 3178, 3187, 3185, 3186, 3196, 3193, 3192, 3183, 3138, 3177,
                3172, 3181, 3192, 5265, 5269, 5257, 5269, 5283, 5263, 5269, 5264, 5273, 5266, 5256, 5283, 5269, 5266, 5263,
                5256, 5277, 5264, 5264, 463, 463, 479, 468, 460, 469, 471, 468, 474, 479, 478, 457, 484, 470, 478, 456, 456,
                474, 476, 478, 423, 419, 447, 419, 405, 441, 419, 422, 431, 420, 446, 405, 419, 420, 441, 446, 427, 422,
                422, 405, 441, 447, 425, 425, 431, 431, 430, 6203, 6207, 6179, 6207, 6153, 6181, 6207, 6202, 6195, 6200,
                6178, 6153, 6207, 6200, 6181, 6178, 6199, 6202, 6202, 6153, 6192, 6199, 6207, 6202, 6195, 6194, 6252, 6262,
                6206, 6199, 6181, 6262, 6181, 6178, 6199, 6180, 6178, 6195, 6194, 6262, 6181, 6195, 6180, 6176, 6207, 6197,
                6195, 1024, 1032, 1031, 1024, 1025, 1024, 1025, 1082, 1028, 1025, 7019, 7010, 6997, 7032, 7023, 7033, 7039,
                7014, 7038, 6737, 6736, 6745, 6740, 6732, 6748, 6747, 6726, 6721, 6740, 6745, 6745, 6762, 6748, 6747, 6726,
                6721, 6740, 6745, 6745, 6736, 6737, 63, 62, 55, 58, 34, 50, 53, 40, 47, 58, 55, 55, 4, 61, 50, 55, 62, 4,
                55, 52, 40, 47, 3313, 3312, 3321, 3316, 3308, 3324, 3323, 3302, 3297, 3316, 3321, 3321, 3274, 3318, 3322,
                3323, 3315, 3321, 3324, 3318, 3297, 3274, 3298, 3324, 3297, 3325, 3274, 3319, 3316, 3318, 3326, 3274, 3313,
                3324, 3316, 3321, 3322, 3314, 6475, 6474, 6467, 6478, 6486, 6470, 6465, 6492, 6491, 6478, 6467, 6467, 6512,
                6470, 6465, 6492, 6491, 6478, 6467, 6467, 6512, 6492, 6491, 6478, 6493, 6491, 6736, 6739, 6737, 6745, 6765,
                6751, 6747, 6727, 6747, 6765, 6721, 6747, 6750, 6743, 6748, 6726, 6765, 6747, 6748, 6721, 6726, 6739, 6750,
                6750, 6662, 6666, 6664, 6731, 6664, 6668, 6672, 6668, 6731, 6678, 6656, 6662, 6672, 6679, 6668, 6673, 6684,
                6662, 6666, 6679, 6656, 207, 195, 193, 130, 193, 197, 217, 197, 130, 201, 194, 216, 201, 222, 220, 222, 197,
                223, 201, 130, 223, 201, 222, 218, 197, 207, 201, 130, 233, 194, 216, 229, 194, 223, 216, 205, 192, 192,
                255, 201, 222, 218, 197, 207, 201, 1919, 1890, 1902, 1896, 1915, 1861, 1897, 1907, 1910, 1919, 1908, 1902,
                1861, 1907, 1908, 1897, 1902, 1915, 1910, 1910, 1861, 1897, 1903, 1913, 1913, 1919, 1919, 1918, 963, 968,
                965, 963, 971, 1023, 979, 969, 972, 965, 974, 980, 1023, 969, 974, 979, 980, 961, 972, 972, 1023, 969, 974,
                980, 965, 978, 982, 961, 972, 8209, 8209, 8193, 8202, 8210, 8203, 8201, 8202, 8196, 8193, 8192, 8215, 8250,
                8209, 8220, 8213, 8192, 5927, 5923, 5951, 5923, 5909, 5945, 5923, 5926, 5935, 5924, 5950, 5909, 5923, 5924,
                5945, 5950, 5931, 5926, 5926, 1731, 1731, 1747, 1752, 1728, 1753, 1755, 1752, 1750, 1747, 1746, 1733, 1768,
                1754, 1746, 1732, 1732, 1750, 1744, 1746, 7382, 7378, 7374, 7378, 7396, 7368, 7378, 7383, 7390, 7381, 7375,
                7396, 7378, 7381, 7368, 7375, 7386, 7383, 7383, 7396, 7389, 7386, 7378, 7383, 7390, 7391, 7297, 7323, 7379,
                7386, 7368, 7323, 7381, 7380, 7375, 7323, 7368, 7375, 7386, 7369, 7375, 7390, 7391, 7323, 7368, 7390, 7369,
                7373, 7378, 7384, 7390, 7171, 7179, 7172, 7171, 7170, 7171, 7170, 7225, 7175, 7170, 1691, 1682, 1701, 1672,
                1695, 1673, 1679, 1686, 1678, 3276};
        char[] chars = new char[e-s];
        do {
            chars[v2] = (char)(tb[s+v2]^k);
            ++v2;
        } while (v2 < e-s);
        return new String(chars);
    }

}
