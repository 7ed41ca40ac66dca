/* Stand-in for the absent ad SDK's install-wait result callback. */
package com.ss.android.downloadlib.action;

public interface ResultCallback {
    void onResult(boolean closed);
}
