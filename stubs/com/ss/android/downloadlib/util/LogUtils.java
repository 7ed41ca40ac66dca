/* Stand-in for the absent ad SDK's debug log. */
package com.ss.android.downloadlib.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
