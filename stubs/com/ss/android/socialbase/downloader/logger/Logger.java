/* Stand-in for the absent download engine's debug log. */
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
