/* Stand-in for the absent app downloader's task status listener. */
package com.ss.android.socialbase.appdownloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public interface DownloadStatusListener {
    void onTasksLoaded(List<DownloadInfo> infos);

    void onDownloadFinished(DownloadInfo info, boolean success);
}
