/* Stand-in for the absent ad SDK's report of a permission request's outcome to the host. */
package com.ss.android.downloadlib.util;

import android.util.Log;

public final class PermissionResultReporter {
    private PermissionResultReporter() {
    }

    public static void reportGranted(String permissionKey) {
        Log.i("PermissionResult", permissionKey + " granted");
    }

    public static void reportDenied(String permissionKey, String permission) {
        Log.i("PermissionResult", permissionKey + " denied " + permission);
    }
}
