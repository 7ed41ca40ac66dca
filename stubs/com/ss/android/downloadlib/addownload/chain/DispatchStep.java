/* Stand-in for the absent ad SDK's dispatch step that may show a dialog first. */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DialogInfo;

public interface DispatchStep {
    /** True when this step takes over the callback. */
    boolean handle(AdDownloadInfo model, int enqueueType, DownloadCallback callback, DialogInfo dialogInfo);
}
