/* Stand-in for the absent ad SDK's download look-ups over the downloader's records. */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class DownloadInfoHelper {
    private final Context context;

    private DownloadInfoHelper(Context context) {
        this.context = context;
    }

    public static DownloadInfoHelper getInstance(Context context) {
        return new DownloadInfoHelper(context);
    }

    /** The record with this task key. */
    public DownloadInfo getDownloadInfoByTaskKey(String taskKey, Object extra, boolean any) {
        if (TextUtils.isEmpty(taskKey)) {
            return null;
        }
        for (DownloadInfo info : Downloader.getInstance(context).getDownloadInfos()) {
            if (taskKey.equals(info.getTaskKey())) {
                return info;
            }
        }
        return null;
    }

    public DownloadInfo getDownloadInfoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (DownloadInfo info : Downloader.getInstance(context).getDownloadInfos()) {
            if (url.equals(info.getUrl())) {
                return info;
            }
        }
        return null;
    }
}
