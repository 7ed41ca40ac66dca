/* Stand-in for the absent ad SDK's silent install step; installing is the host's, so it never intercepts. */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DialogInfo;

public class SilentInstallHandler implements DispatchStep {
    @Override
    public boolean handle(AdDownloadInfo model, int enqueueType, DownloadCallback callback, DialogInfo dialogInfo) {
        return false;
    }
}
