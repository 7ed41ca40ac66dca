/* Stand-in for the absent download engine's components: an in-memory record cache and an OkHttp fetch. */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadComponentManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final DownloadCache CACHE = new DownloadCache();

    private DownloadComponentManager() {
    }

    /** The engine's records by download id. */
    public static final class DownloadCache {
        private final SparseArray<DownloadInfo> infos = new SparseArray<>();

        public synchronized void updateDownloadInfo(DownloadInfo info) {
            infos.put(info.getId(), info);
        }

        synchronized DownloadInfo get(int id) {
            return infos.get(id);
        }

        synchronized List<DownloadInfo> all() {
            List<DownloadInfo> list = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                list.add(infos.valueAt(i));
            }
            return list;
        }
    }

    public static DownloadCache getDownloadCache() {
        return CACHE;
    }

    public static Context getAppContext() {
        return AdConfigManager.getContext();
    }

    /** A GET of url; null when the server does not answer with success. */
    public static IDownloadHttpConnection downloadWithConnection(boolean needDefaultHeaders, int maxBytes, String url,
            Object headers) throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            return null;
        }
        return () -> response.body().byteStream();
    }
}
