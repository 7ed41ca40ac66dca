/* Stand-in for the absent download engine's HEAD request listener. */
package com.ss.android.socialbase.downloader.network;

import java.util.Map;

public interface IFetchHttpHeadInfoListener {
    void onFetchFinished(Map<String, String> headers);
}
