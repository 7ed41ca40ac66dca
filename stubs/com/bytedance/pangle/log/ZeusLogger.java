/* Stand-in for the absent plugin runtime's logger. */
package com.bytedance.pangle.log;

import android.util.Log;

public final class ZeusLogger {
    private ZeusLogger() {
    }

    public static boolean isDebug() {
        return Log.isLoggable("Zeus", Log.DEBUG);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void errReport(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
