/*
 * Holds an ad download once its completed percentage passes a configured threshold, and asks the
 * user in a dialog whether to continue. handle checks the per-model shown flag and an ad-level
 * switch, looks the record up by task key or URL, computes the percentage and compares it with a
 * per-download threshold. When the threshold is passed it stores a new DialogListener in a static
 * field, starts TTDelegateActivity with a formatted message, marks the model and returns true.
 * Only the listener's onConfirm later calls callback.proceed, while onCancel just logs; both clear
 * the static field first.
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
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载百分比阈值处理链
 */
public class ProgressLimitHandler implements DownloadHandler {

    /**
     * 当前弹窗的回调
     */
    private static DialogListener listener;
    /**
     * Decoded slices: 0..31 and 31..69 are setting keys, 69..91 is the String.format pattern for
     * the dialog message, and 91..93 and 93..95 are two more two-character texts.
     */
    private static short[] encodedStrings = {621, 636, 616, 622, 632, 578, 626, 621, 617, 628, 624, 628, 622, 632,
            578, 633, 626, 618, 627, 625, 626, 636, 633, 578, 621, 632, 623, 638, 632, 627, 617, 5720, 5705, 5725, 5723,
            5709, 5751, 5703, 5720, 5724, 5697, 5701, 5697, 5723, 5709, 5751, 5708, 5703, 5727, 5702, 5700, 5703, 5705,
            5708, 5751, 5720, 5709, 5722, 5707, 5709, 5702, 5724, 5751, 5723, 5727, 5697, 5724, 5707, 5696, 22068,
            17869, -31557, 3043, 2997, 3043, 3043, -2870, 22709, 22464, 17869, -31557, 20554, 27094, -2870, 28137,
            24544, 29985, 29995, 17869, -31557, -2855, 31497, 31491, 32648, 18774};

    /**
     * Returns the value just stored. The field is static, so all instances share one slot, and a
     * later dialog replaces an earlier listener.
     */
    public static DialogListener setListener(DialogListener listener) {
        ProgressLimitHandler.listener = listener;
        return ProgressLimitHandler.listener;
    }

    /**
     * Null before the first dialog and again once onCancel or onConfirm has run.
     */
    public static DialogListener getListener() {
        return listener;
    }

    @Override
    public boolean handle(final AdDownloadInfo model, final int enqueueType, final DownloadCallback callback) {
        if (model == null) {
            return false;
        }
        if (model.isProgressDialogShown()) {
            //如果已经触发过了，不再触发该模块的定义
            return false;
        }
        // Both the ad's setting switch and the ad's own enabled flag must hold; otherwise the
        // chain moves on to the next handler.
        if (!isAllowed(model)) {
            return false;
        }

        DownloadInfo downloadInfo;
        if (!TextUtils.isEmpty(model.getTaskKey())) {
            downloadInfo = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByTaskKey(model.getTaskKey(), null, true);
        } else {
            downloadInfo = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByUrl(model.getEventDownloadUrl());
        }
        if (downloadInfo == null) {
            //下载信息不对，且不需要拦截
            return false;
        }


        //当前下载的字节数
        long curBytes = downloadInfo.getCurBytes();
        //总字节数
        long totalBytes = downloadInfo.getTotalBytes();

        // Zero or unknown sizes give no usable percentage, and a zero total would make the
        // division below fail.
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }
        //当前已完成百分比
        int percentVal = (int) (curBytes * 100L / totalBytes);

        // The raw value truncates: 30 MB of 80 MB gives 3000 / 80 = 37.
        // ProgressCalculator.getProgressPercent, keyed by the record id, then supplies the
        // percentage that is actually compared.
        percentVal = ProgressCalculator.getProgressPercent(downloadInfo.getId(), percentVal);
        // The comparison is strictly greater: with the default threshold of 50, a value of 50
        // passes through and 51 opens the dialog.
        if (percentVal > getPercentThreshold(model.getDownloadId())) {
            // Stored before the activity starts. The listener captures model and callback, so
            // onConfirm can resume this exact request.
            listener = new DialogListener() {
                private final short[] listenerStrings = {7010, 7027, 7015, 7009, 7031, 6989, 7037, 7010, 7014, 7035,
                        7039, 7035, 7009, 7031, 6989, 7014, 7019, 7010, 7031, 5741, 5734, 5758, 5735, 5733, 5734, 5736,
                        5741, 5718, 5753, 5740, 5755, 5738, 5740, 5735, 5757, 5990, 6007, 5987, 5989, 6003, 5961, 6009,
                        5990, 5986, 6015, 6011, 6015, 5989, 6003, 5961, 6007, 6005, 5986, 6015, 6009, 6008, 3632,
                        3644, 3645, 3637, 3642, 3617, 3646, 8983, 8966, 8978, 8980, 8962, 9016, 8968, 8983, 8979,
                        8974, 8970, 8974, 8980, 8962, 5743, 5758, 5738, 5740, 5754, 5696, 5744, 5743, 5739, 5750,
                        5746, 5750, 5740, 5754, 5696, 5739, 5734, 5743, 5754, 2173, 2166, 2158, 2167, 2165, 2166,
                        2168, 2173, 2118, 2153, 2172, 2155, 2170, 2172, 2167, 2157, 6781, 6764, 6776, 6782, 6760,
                        6738, 6754, 6781, 6777, 6756, 6752, 6756, 6782, 6760, 6738, 6764, 6766, 6777, 6756, 6754,
                        6755, 3376, 3378, 3389, 3376, 3382, 3391, 6675, 6658, 6678, 6672, 6662, 6716, 6668, 6675,
                        6679, 6666, 6670, 6666, 6672, 6662};

                @Override
                public void onCancel() {
                    // Cleared first, so getListener returns null once the user has answered.
                    setListener(null);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt(decodeListenerString(0, 19, 6930), decodeListenerString(19, 35, 5641));
                        jsonObject.putOpt(decodeListenerString(35, 56, 5910), decodeListenerString(56, 63, 3667));
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }

                    // Cancel only logs. The callback is not called, so the request stays held by
                    // this handler.
                    EventLogger.getInstance().logEvent(decodeListenerString(63, 77, 9063),
                            jsonObject, model);

                }

                @Override
                public void onConfirm() {
                    setListener(null);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt(decodeListenerString(77, 96, 5663), decodeListenerString(96, 112, 2073));
                        jsonObject.putOpt(decodeListenerString(112, 133, 6669), decodeListenerString(133, 139, 3411));
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    EventLogger.getInstance().logEvent(decodeListenerString(139, 153, 6755),
                            jsonObject, model);

                    // The only path by which the held download continues after handle returned
                    // true.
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
            // The format pattern receives the adjusted percentage, and the two two-character
            // decoded strings are passed as further dialog texts.
            TTDelegateActivity.startWithTitle(model, String.format(decode(69, 91, 3014), percentVal), decode(91, 93, 1518), decode(93, 95, 6410));
            // Set after launching, so the check at the top skips this handler for this model from
            // now on, whatever the user answers.
            model.setProgressDialogShown(true);
            return true;
        }
        return false;
    }

    private int getPercentThreshold(int downloadId) {
        // Per-download threshold in whole percent; 50 when the setting is absent.
        return DownloadSetting.obtain(downloadId).optInt(decode(0, 31, 541), 50);
    }

    private boolean isAllowed(AdInfo adInfo) {
        // Only a setting value of exactly 1 counts as on, and an absent setting reads as 0.
        return DownloadSettingHelper.getSettingForAd(adInfo).optInt(decode(31, 69, 5672), 0) == 1 && adInfo.isEnabled();
    }

    // 按异或还原编码的字符串
    private static String decode(int start, int end, int key) {
        // XORs each element in [start, end) with key; decode(69, 91, ...) gives a 22-character
        // format pattern.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }


}
