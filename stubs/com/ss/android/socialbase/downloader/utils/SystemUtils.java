/* Stand-in for the absent download engine's system checks. */
package com.ss.android.socialbase.downloader.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** True when the package declares a service of that class name. */
    public static boolean checkServiceExists(Context context, String packageName, String serviceName) {
        if (context == null || packageName == null || serviceName == null) {
            return false;
        }
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(packageName, serviceName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
