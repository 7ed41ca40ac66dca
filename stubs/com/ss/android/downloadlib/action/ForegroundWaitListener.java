/* Stand-in for the absent ad SDK's wait for the app's return: on the first return it runs ForegroundWaitTask once. */
package com.ss.android.downloadlib.action;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

class ForegroundWaitListener implements AppStatusManager.AppStatusChangeListener {
    final AdDownloadInfo adInfo;
    final long startTime;
    final ResultCallback callback;

    ForegroundWaitListener(AdDownloadInfo adInfo, long startTime, ResultCallback callback) {
        this.adInfo = adInfo;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onAppForeground() {
        AppStatusManager.getInstance().unregisterAppSwitchListener(this);
        new ForegroundWaitTask(this).run();
    }

    @Override
    public void onAppBackground() {
    }
}
