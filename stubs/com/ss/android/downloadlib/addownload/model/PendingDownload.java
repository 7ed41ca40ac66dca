/* Stand-in for the absent ad SDK's queued download of the dispatcher. */
package com.ss.android.downloadlib.addownload.model;

public class PendingDownload {
    public final long downloadId;
    public final long adId;
    public final String packageName;
    public final String logExtra;

    public PendingDownload(int downloadId, long adId, long extraValue, String packageName, String logExtra,
            String downloadUrl, String mimeType) {
        this.downloadId = downloadId;
        this.adId = adId;
        this.packageName = packageName;
        this.logExtra = logExtra;
    }
}
