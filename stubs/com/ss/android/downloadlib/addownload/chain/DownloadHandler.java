/* Stand-in for the absent ad SDK's download interceptor step. */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

public interface DownloadHandler {
    /** True when this step takes over the callback. */
    boolean handle(AdDownloadInfo model, int enqueueType, DownloadCallback callback);
}
