/* Stand-in for the absent app downloader's event hooks. */
package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IAppDownloadEventHandler {
    void onEvent(Context context, String event);

    void onAppDownloadStatus(int id, int appStatus, String packageName, int extra, long time);

    boolean isSwitchOn(int id, boolean defaultValue);

    void handleDownloadInfo(DownloadInfo info);

    void onPackageNameChanged(int id, int appStatus, String extra, String packageName, String oldPackageName);

    boolean isInstallCheckReady();
}
