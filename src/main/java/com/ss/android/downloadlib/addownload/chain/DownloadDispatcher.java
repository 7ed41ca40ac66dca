/*
 * Routes an ad download through an ordered set of interception steps before letting it continue.
 * dispatch first resolves the download record. Anything it cannot resolve, or whose mime type
 * differs from one decoded value, goes straight to callback.proceed. Otherwise the model is
 * offered to a FirstStepHandler and then to each DispatchStep in list order. The first step that
 * returns true takes over the request and dispatch stops; if none does, the callback is told to
 * proceed. The instance is a lazily built singleton whose step list is fixed at construction.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadInfoHelper;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DialogInfo;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDispatcher {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed dispatcher.
     */
    private static volatile DownloadDispatcher instance;
    private static short[] encodedStrings = {2322, 2307, 2307, 2335, 2330, 2320, 2322, 2311, 2330, 2332, 2333, 2396,
            2309, 2333, 2327, 2397, 2322, 2333, 2327, 2305, 2332, 2330, 2327, 2397, 2307, 2322, 2320, 2328, 2322, 2324,
            2326, 2398, 2322, 2305, 2320, 2331, 2330, 2309, 2326};
    /**
     * Steps are tried in the order they are added below, and a step returning true hides the
     * request from every later step.
     */
    private List<DispatchStep> handlers;

    private DownloadDispatcher() {
        handlers = new ArrayList<>();

        handlers.add(new SilentInstallHandler());

        handlers.add(new InstallDialogHolder());

        handlers.add(new DialogInfoProvider());

    }

    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadHandlerChain.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }


    /**
     * callback.proceed is reached here only when nothing intercepts; a step that returns true owns
     * the request from then on. dialogInfo goes to each DispatchStep but not to the
     * FirstStepHandler.
     */
    public void dispatch(AdDownloadInfo model, int enqueueType, final DownloadCallback callback, DialogInfo dialogInfo) {
        // A null model still reaches callback.proceed, so the callback must accept null.
        if (handlers == null || handlers.size() == 0 || model == null) {
            callback.proceed(model);
            return;
        }

        DownloadInfo downloadInfo;
        // A non-empty task key takes priority over the event download URL as the lookup key.
        if (!TextUtils.isEmpty(model.getTaskKey())) {
            downloadInfo = DownloadInfoHelper.getInstance(AdConfigManager.getContext())
                    .getDownloadInfoByTaskKey(model.getTaskKey(), null, true);
        } else {
            downloadInfo = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByUrl(model.getEventDownloadUrl());
        }
        // When neither key finds a record, the downloader is asked by the ad's download id.
        if (downloadInfo == null) {
            downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(model.getDownloadId());
        }

        if (downloadInfo == null || !decode(0, 39, 2419).equals(downloadInfo.getMimeType())) {
            //下载信息不对，且不需要拦截
            callback.proceed(model);
            return;
        }

        // A new FirstStepHandler is built on each call and runs before the listed steps whenever
        // the mime check passes.
        DownloadHandler innerHandler = new FirstStepHandler();
        if (innerHandler.handle(model, enqueueType, callback)) {
            return;
        }

        for (DispatchStep handler : handlers) {
            if (handler.handle(model, enqueueType, callback, dialogInfo)) {
                return;
            }
        }
        callback.proceed(model);

    }

    // 按异或还原编码的字符串
    private static String decode(int start, int end, int key) {
        // XORs each element in [start, end) with key; decode(0, 39, ...) uses all 39 elements and
        // gives a 39-character string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
