/* Stand-in for the absent ad SDK's download flow callbacks. */
package com.ss.android.downloadlib.addownload;

public final class AdDownloadFlowController {
    private AdDownloadFlowController() {
    }

    public interface FinishCallback {
        void onFinish();
    }

    public interface WaitCallback {
        void onLengthReady(long length);
    }
}
