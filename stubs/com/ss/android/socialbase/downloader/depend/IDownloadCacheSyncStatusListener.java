/* Stand-in for the absent download engine's cache sync listener. */
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadCacheSyncStatusListener {
    void onStart();

    void onSuccess();
}
