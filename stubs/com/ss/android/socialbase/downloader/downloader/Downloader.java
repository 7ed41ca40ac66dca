/* Stand-in for the absent download engine's entry point: look-ups in its record cache. */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public final class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    private Downloader() {
    }

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    public DownloadInfo getDownloadInfo(int id) {
        return DownloadComponentManager.getDownloadCache().get(id);
    }

    public List<DownloadInfo> getDownloadInfos() {
        return DownloadComponentManager.getDownloadCache().all();
    }
}
