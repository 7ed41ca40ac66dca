/* Stand-in for the absent download engine's dispatcher; the host registers no click callbacks here. */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;

public final class DownloadProcessDispatcher {
    private static final DownloadProcessDispatcher INSTANCE = new DownloadProcessDispatcher();

    private DownloadProcessDispatcher() {
    }

    public static DownloadProcessDispatcher getInstance() {
        return INSTANCE;
    }

    public INotificationClickCallback getNotificationClickCallback(int downloadId) {
        return null;
    }
}
