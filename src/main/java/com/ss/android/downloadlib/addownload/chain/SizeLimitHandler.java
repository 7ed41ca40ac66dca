/*
 * Holds an ad download whose total size is at or below a configured limit, and shows a dialog
 * saying how much is left, continuing only if the user confirms. handle follows the same pattern
 * as ProgressLimitHandler: a per-model shown flag and an ad-level switch gate it, and the record
 * is found by task key or URL. The downloaded byte count comes from ProgressCalculator. On a match
 * it stores a new DialogListener in a static field, launches TTDelegateActivity, marks the model
 * and returns true. onConfirm resumes the download through callback.proceed, while onCancel only
 * logs.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.DownloadInfoHelper;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.ProgressCalculator;
import com.ss.android.downloadlib.addownload.model.DialogListener;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.DownloadSettingHelper;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按下载总大小判断的处理链
 */

public class SizeLimitHandler implements DownloadHandler {


    /**
     * 当前弹窗的回调
     */
    private static DialogListener listener;
    /**
     * Decoded slices: 0..23 and 23..53 are setting keys, 53..77 is the String.format pattern for
     * the message, and 77..79 and 79..81 are two more two-character texts.
     */
    private static short[] encodedStrings = {4879, 4894, 4874, 4876, 4890, 4896, 4880, 4879, 4875, 4886, 4882, 4886,
            4876, 4890, 4896, 4894, 4879, 4884, 4896, 4876, 4886, 4869, 4890, 5820, 5805, 5817, 5823, 5801, 5779, 5795,
            5820, 5816, 5797, 5793, 5797, 5823, 5801, 5779, 5805, 5820, 5799, 5779, 5823, 5797, 5814, 5801, 5779, 5823,
            5819, 5797, 5816, 5807, 5796, -29399, 18631, -30287, 18487, 21613, 18441, -28212, 1769, 1727, -1600, 21951,
            23242, 18631, -30287, 23872, 25820, -1600, 24803, 21226, 30763, 30753, 18631, -30287, -1581, 30718, 30708,
            32286, 18624};

    /**
     * Returns the value just stored. The field is static, so one slot is shared by all instances,
     * and each new dialog overwrites the previous listener.
     */
    public static DialogListener setListener(DialogListener listener) {
        SizeLimitHandler.listener = listener;
        return SizeLimitHandler.listener;
    }

    public static DialogListener getListener() {
        return listener;
    }

    @Override
    public boolean handle(final AdDownloadInfo model, final int enqueueType, final DownloadCallback callback) {
        if (model == null) {
            return false;
        }
        if (model.isSizeDialogShown()) {
            //如果已经触发过了，不再触发该模块的定义
            return false;
        }
        // Requires both a setting value of exactly 1 and the ad's enabled flag; either failing
        // lets the chain continue.
        if (!isAllowed(model)) {
            return false;
        }

        DownloadInfo downloadInfo;
        if (!TextUtils.isEmpty(model.getTaskKey())) {
            downloadInfo = DownloadInfoHelper.getInstance(AdConfigManager.getContext())
                    .getDownloadInfoByTaskKey(model.getTaskKey(), null, true);
        } else {
            downloadInfo = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByUrl(model.getEventDownloadUrl());
        }
        if (downloadInfo == null) {
            //下载信息不对，且不需要拦截
            return false;
        }

        //当前下载的字节数
        long curBytes = ProgressCalculator.getDownloadedBytes(downloadInfo.getId(), downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        //总字节数
        long totalBytes = downloadInfo.getTotalBytes();
        // Skips unknown sizes and any download larger than the limit, while a total exactly equal
        // to the limit still shows the dialog. With the default of 100, a 104857600-byte file
        // qualifies and a 104857601-byte file does not.
        if (curBytes <= 0 || totalBytes <= 0 || totalBytes > getMaxSizeBytes(model.getDownloadId())) {
            return false;
        }
        // The listener captures model and callback, so that onConfirm can resume this exact
        // request later.
        listener = new DialogListener() {
            private final short[] listenerStrings = {399, 414, 394, 396, 410, 416, 400, 399, 395, 406, 402, 406, 396,
                    410, 416, 395, 390, 399, 410, 6721, 6736, 6731, 6783, 6739, 6729, 6746, 6725, 698, 683, 703, 697,
                    687, 661, 677, 698, 702, 675, 679, 675, 697, 687, 661, 683, 681, 702, 675, 677, 676, 8273, 8285,
                    8284, 8276, 8283, 8256, 8287, 195, 210, 198, 192, 214, 236, 220, 195, 199, 218, 222, 218, 192,
                    214, 3521, 3536, 3524, 3522, 3540, 3566, 3550, 3521, 3525, 3544, 3548, 3544, 3522, 3540, 3566,
                    3525, 3528, 3521, 3540, 6019, 6034, 6025, 6077, 6033, 6027, 6040, 6023, 4074, 4091, 4079, 4073,
                    4095, 4037, 4085, 4074, 4078, 4083, 4087, 4083, 4073, 4095, 4037, 4091, 4089, 4078, 4083, 4085,
                    4084, 27, 25, 22, 27, 29, 20, 9841, 9824, 9844, 9842, 9828, 9822, 9838, 9841, 9845, 9832, 9836,
                    9832, 9842, 9828};

            @Override
            public void onCancel() {
                // Cleared before logging, so getListener returns null once the user has answered.
                setListener(null);
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.putOpt(decodeListenerString(0, 19, 511), decodeListenerString(19, 27, 6688));
                    jsonObject.putOpt(decodeListenerString(27, 48, 714), decodeListenerString(48, 55, 8242));
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                // Cancel ends with this log call; the callback is not called, so the request stays
                // held.
                EventLogger.getInstance().logEvent(decodeListenerString(55, 69, 179), jsonObject, model);
            }

            @Override
            public void onConfirm() {
                setListener(null);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt(decodeListenerString(69, 88, 3505), decodeListenerString(88, 96, 6114));
                    jsonObject.putOpt(decodeListenerString(96, 117, 3994), decodeListenerString(117, 123, 120));
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                EventLogger.getInstance().logEvent(decodeListenerString(123, 137, 9729), jsonObject, model);
                // The only path by which the held download continues after handle returned true.
                callback.proceed(model);

            }

            // 按异或还原编码的字符串
            private String decodeListenerString(int start, int end, int key) {
                // XORs each element in [start, end) of listenerStrings with key to rebuild the
                // JSON keys, values and event names used above.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (listenerStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        };

        // The message shows the bytes still to fetch: with an 80 MB total and 30 MB downloaded,
        // 52428800 bytes are passed to JsonUtils.formatSize.
        TTDelegateActivity.startWithActionTexts(model, String.format(decode(53, 77, 1740), JsonUtils.formatSize(totalBytes - curBytes)), decode(77, 79, 2329), decode(79, 81, 6300));
        // Set after launching, so later calls for this model skip this handler regardless of the
        // answer.
        model.setSizeDialogShown(true);
        return true;
    }

    private int getMaxSizeBytes(int downloadId) {
        // The setting is in megabytes with a default of 100, giving 100 * 1024 * 1024 = 104857600
        // bytes. The product uses int arithmetic, so setting values up to 2047 give a positive
        // limit.
        return DownloadSetting.obtain(downloadId).optInt(decode(0, 23, 4991), 100) * 1024 * 1024;
    }

    private boolean isAllowed(AdInfo adInfo) {
        // Only a value of exactly 1 counts as on; an absent setting reads as 0.
        return DownloadSettingHelper.getSettingForAd(adInfo).optInt(decode(23, 53, 5836), 0) == 1 && adInfo.isEnabled();
    }

    // 按异或还原编码的字符串
    private static String decode(int start, int end, int key) {
        // XORs each element in [start, end) with key; decode(0, 23, ...) gives a 23-character
        // setting key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
