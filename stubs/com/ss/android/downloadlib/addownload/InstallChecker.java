/* Stand-in for the absent ad SDK's install checker: it looks the package up on the device. */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.util.Log;

import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class InstallChecker {
    private static final InstallChecker INSTANCE = new InstallChecker();

    private InstallChecker() {
    }

    public static InstallChecker getInstance() {
        return INSTANCE;
    }

    public void check(Context context, DownloadInfo info) {
        Log.i("InstallChecker", info.getPackageName() + " installed: " + JsonUtils.isPackageInstalled(info.getPackageName()));
    }

    /** Ready once there is a context to check with. */
    public boolean isReady() {
        return AdConfigManager.getContext() != null;
    }
}
