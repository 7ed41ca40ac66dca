/* Stand-in for the absent ad SDK's registry of running downloads by URL; resuming is the host engine's. */
package com.ss.android.downloadlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.android.downloadlib.addownload.DownloadController;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdDownloadRegistry {
    private static final AdDownloadRegistry INSTANCE = new AdDownloadRegistry();
    private final Map<String, DownloadInfo> downloads = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdDownloadRegistry() {
    }

    public static AdDownloadRegistry getInstance() {
        return INSTANCE;
    }

    public void add(DownloadInfo info) {
        if (info != null && info.getUrl() != null) {
            downloads.put(info.getUrl(), info);
        }
    }

    /** A controller for a registered URL, else null. */
    public DownloadController getController(String url) {
        DownloadInfo info = url == null ? null : downloads.get(url);
        if (info == null) {
            return null;
        }
        return (resume, fromUser) -> Log.i("AdDownloadRegistry", "proceed " + info.getId() + " resume=" + resume);
    }

    public Handler getHandler() {
        return handler;
    }
}
