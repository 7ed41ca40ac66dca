/* Stand-in for the absent ad SDK's "installed before" check: a package whose data stayed after removal. */
package com.ss.android.downloadlib.addownload.check;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfigManager;

public final class InstalledAppChecker {
    private static final InstalledAppChecker INSTANCE = new InstalledAppChecker();

    private InstalledAppChecker() {
    }

    public static InstalledAppChecker getInstance() {
        return INSTANCE;
    }

    public boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName) || AdConfigManager.getContext() == null) {
            return false;
        }
        try {
            AdConfigManager.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
