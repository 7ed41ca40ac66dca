/*
 * Runs ordered download handlers that can hold an ad download before it continues, gated by a
 * per-download setting. dispatch resolves the record by task key or URL, and sends anything
 * unresolved or of another mime type straight to callback.proceed. A switch read from
 * DownloadSetting decides whether all four handlers run or only the OptionalHandler. The first
 * handler returning true keeps the request and ends the loop; otherwise the callback proceeds.
 * Unlike DownloadDispatcher, a failed lookup here has no fallback by download id.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadInfoHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式服务，按顺序交给各处理器拦截下载。
 */
public class DownloadHandlerChain {
    private static DownloadHandlerChain instance;
    private static short[] encodedStrings = {6934, 6919, 6919, 6939, 6942, 6932, 6934, 6915, 6942, 6936, 6937, 7000,
            6913, 6937, 6931, 7001, 6934, 6937, 6931, 6917, 6936, 6942, 6931, 7001, 6919, 6934, 6932, 6940, 6934, 6928,
            6930, 7002, 6934, 6917, 6932, 6943, 6942, 6913, 6930, 1235, 1218, 1238, 1232, 1222, 1276, 1228, 1235, 1239,
            1226, 1230, 1226, 1232, 1222, 1276, 1232, 1236, 1226, 1239, 1216, 1227};
    /**
     * Filled once in the constructor; the order of the adds is the order of evaluation.
     */
    private List<DownloadHandler> handlers;

    private DownloadHandlerChain() {
        handlers = new ArrayList<>();

        handlers.add(new FirstStepHandler());
        handlers.add(new OptionalHandler());

        handlers.add(new ProgressLimitHandler()); // 百分比范围

        handlers.add(new SizeLimitHandler());
    }

    public static DownloadHandlerChain getInstance() {
        if (instance == null) {
            synchronized (DownloadHandlerChain.class) {
                if (instance == null) {
                    instance = new DownloadHandlerChain();
                }
            }
        }
        return instance;
    }

    public void dispatch(AdDownloadInfo model, int enqueueType, DownloadCallback callback) {
        if (handlers == null || handlers.size() == 0 || model == null) {
            callback.proceed(model);
            return;
        }
        DownloadInfo downloadInfo;
        if (!TextUtils.isEmpty(model.getTaskKey())) {
            downloadInfo = DownloadInfoHelper.getInstance(null)
                    .getDownloadInfoByTaskKey(model.getTaskKey(), null, true);
        } else {
            downloadInfo = DownloadInfoHelper.getInstance(null).getDownloadInfoByUrl(model.getEventDownloadUrl());
        }
        // Same decoded mime-type check as in DownloadDispatcher; a record of any other type is
        // passed on without being intercepted.
        if (downloadInfo == null || !decode(0, 39, 7031).equals(downloadInfo.getMimeType())) {
            //下载信息不对，且不需要拦截
            callback.proceed(model);
            return;
        }
        // decode(39, 60, ...) yields the 21-character setting key; a missing key reads as 0.
        int switchValue = DownloadSetting.obtain(model.getDownloadId()).optInt(decode(39, 60, 1187), 0);
        // Only exactly 1 enables every handler: with 0 or 2, the first, third and fourth handlers
        // are skipped.
        boolean allEnabled = switchValue == 1;
        for (DownloadHandler handler : handlers) {
            // 开关关闭时只交给 OptionalHandler 处理
            if (!allEnabled && !(handler instanceof OptionalHandler)) {
                continue;
            }
            // A handler returning true becomes responsible for calling the callback later, as the
            // dialog handlers do in onConfirm.
            if (handler.handle(model, enqueueType, callback)) {
                return;
            }
        }
        callback.proceed(model);
    }

    // 按异或还原编码的字符串
    private static String decode(int start, int end, int key) {
        // XORs each element in [start, end) with key; the two ranges used here give a 39-character
        // and a 21-character string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
