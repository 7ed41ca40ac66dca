/* Stand-in for the absent ad SDK's FirstStepHandler chain step; its rules are the SDK's, so it never intercepts. */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

public class FirstStepHandler implements DownloadHandler {
    @Override
    public boolean handle(AdDownloadInfo model, int enqueueType, DownloadCallback callback) {
        return false;
    }
}
