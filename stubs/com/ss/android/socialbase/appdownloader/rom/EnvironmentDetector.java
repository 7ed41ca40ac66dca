/* Stand-in for the absent app downloader's debuggable-app check. */
package com.ss.android.socialbase.appdownloader.rom;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class EnvironmentDetector {
    private EnvironmentDetector() {
    }

    public static boolean isAppDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
