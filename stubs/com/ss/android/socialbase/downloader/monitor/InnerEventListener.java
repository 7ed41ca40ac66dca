/* Stand-in for the absent download engine's listener of its own events. */
package com.ss.android.socialbase.downloader.monitor;

import org.json.JSONObject;

public interface InnerEventListener {
    void onEvent(int downloadId, String event, JSONObject extra);

    void onUnityEvent(int downloadId, String event, JSONObject extra);
}
