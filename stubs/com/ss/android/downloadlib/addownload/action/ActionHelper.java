/* Stand-in for the absent ad SDK's pending-action state, which lives in the host's download engine. */
package com.ss.android.downloadlib.addownload.action;

import android.content.Context;
import android.util.Log;

public final class ActionHelper {
    private ActionHelper() {
    }

    public static void reset() {
        Log.i("ActionHelper", "reset");
    }

    public static void clear() {
        Log.i("ActionHelper", "clear");
    }

    public static void cleanup(Context context) {
        Log.i("ActionHelper", "cleanup");
    }
}
