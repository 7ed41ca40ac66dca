/* Stand-in for the absent ad SDK's parameters of one ad download task. */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadModel;

public class DownloadTaskParams {
    public DownloadModel downloadInfo;
    public long adId;
    public long extraValue;
}
