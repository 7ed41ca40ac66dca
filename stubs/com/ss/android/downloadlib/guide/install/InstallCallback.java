/* Stand-in for the absent ad SDK's install guide callback. */
package com.ss.android.downloadlib.guide.install;

public interface InstallCallback {
    void proceed();

    void onInstallFinished();
}
