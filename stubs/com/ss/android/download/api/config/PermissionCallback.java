/* Stand-in for the absent ad SDK's permission result callback. */
package com.ss.android.download.api.config;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied(String permission);
}
