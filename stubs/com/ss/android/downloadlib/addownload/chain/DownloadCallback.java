/* Stand-in for the absent ad SDK's "go on with the download" callback. */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

public interface DownloadCallback {
    void proceed(AdDownloadInfo model);
}
