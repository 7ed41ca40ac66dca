/* Stand-in for the absent ad SDK's recorder of ad info changes: it stores the info in the registry. */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

public final class AdEventRecorder {
    private static final AdEventRecorder INSTANCE = new AdEventRecorder();

    private AdEventRecorder() {
    }

    public static AdEventRecorder getInstance() {
        return INSTANCE;
    }

    public void recordEvent(AdDownloadInfo info) {
        DownloadAdManager.getInstance().saveAdInfo(info);
    }
}
