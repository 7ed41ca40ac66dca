/* Stand-in for the absent ad SDK's registry of ad download infos, kept in memory by ad id. */
package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;

import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadAdManager {
    private static final DownloadAdManager INSTANCE = new DownloadAdManager();
    private final Map<Long, AdDownloadInfo> infos = new ConcurrentHashMap<>();

    private DownloadAdManager() {
    }

    public static DownloadAdManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: this registry lives in memory only. */
    public void loadCache() {
    }

    public Map<Long, AdDownloadInfo> getAdInfoMap() {
        return infos;
    }

    public void saveAdInfo(AdDownloadInfo info) {
        if (info != null) {
            infos.put(info.getAdId(), info);
        }
    }

    public AdDownloadInfo getAdInfo(long adId) {
        return infos.get(adId);
    }

    /** The info of the download with this id. */
    public AdDownloadInfo getDownloadInfo(long downloadId) {
        for (AdDownloadInfo info : infos.values()) {
            if (downloadId != 0 && info.getDownloadId() == downloadId) {
                return info;
            }
        }
        return null;
    }

    public AdDownloadInfo getAdInfoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (AdDownloadInfo info : infos.values()) {
            if (url.equals(info.getEventDownloadUrl())) {
                return info;
            }
        }
        return null;
    }

    /** The info of a download, by its id, else by its URL. */
    public AdDownloadInfo getAdInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        AdDownloadInfo info = getDownloadInfo(downloadInfo.getId());
        return info != null ? info : getAdInfoByUrl(downloadInfo.getUrl());
    }

    /** The download's model and event config; an empty box when the download is unknown. */
    public com.ss.android.downloadlib.addownload.model.AdDownloadInfo getInfo(long downloadId) {
        AdDownloadInfo info = getDownloadInfo(downloadId);
        if (info == null) {
            return new com.ss.android.downloadlib.addownload.model.AdDownloadInfo(downloadId, null, null);
        }
        AdDownloadEventConfig eventConfig = info.createEventConfig();
        return new com.ss.android.downloadlib.addownload.model.AdDownloadInfo(downloadId, info.createDownloadModel(), eventConfig);
    }
}
