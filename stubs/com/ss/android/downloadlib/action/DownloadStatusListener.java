/* Stand-in for the absent ad SDK's foreground check listener. */
package com.ss.android.downloadlib.action;

public interface DownloadStatusListener {
    void onResult(boolean inForeground);
}
