/* Stand-in for the absent ad SDK's network request callback. */
package com.ss.android.download.api.config;

public interface NetworkCallback {
    void onError(Throwable throwable);

    void onResponse(String response);
}
