/* Stand-in for the absent ad SDK's host actions started from the delegate activity; they only log. */
package com.ss.android.downloadlib.util;

import android.app.Activity;
import android.util.Log;

public final class ActionLauncher {
    private static final String TAG = "ActionLauncher";

    private ActionLauncher() {
    }

    public static void startWithEventData(Activity activity, String target, long adId, String extra, String eventData) {
        Log.i(TAG, "event data " + target + " " + adId);
    }

    public static void startWithDownloadFile(Activity activity, String target, long adId, String extra) {
        Log.i(TAG, "download file " + target + " " + adId);
    }

    public static void startLaunchAppIntent(Activity activity, String target, long adId, String extra) {
        Log.i(TAG, "launch app " + target + " " + adId);
    }

    public static void startWithSavedFile(Activity activity, String target, long adId) {
        Log.i(TAG, "saved file " + target + " " + adId);
    }
}
