/* Stand-in for the absent ad SDK's compliance check result callback. */
package com.ss.android.downloadlib.addownload.compliance;

public interface ResultCallback {
    void onFailed();

    void onSuccess(String policyUrl);
}
