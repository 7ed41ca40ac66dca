/* Stand-in for the absent ad SDK's per-URL download controller. */
package com.ss.android.downloadlib.addownload;

public interface DownloadController {
    void proceed(boolean resume, boolean fromUser);
}
