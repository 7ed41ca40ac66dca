/* Stand-in for the absent download engine's preconnect: an OkHttp HEAD request. */
package com.ss.android.socialbase.downloader.network.connectionpool;

import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadPreconnecter {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private DownloadPreconnecter() {
    }

    /** Reports the response headers, or an empty map when the request fails. */
    public static void asyncFetchHttpHeadInfo(String url, IFetchHttpHeadInfoListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).head().build();
        } catch (IllegalArgumentException | NullPointerException e) {
            listener.onFetchFinished(new HashMap<>());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFetchFinished(new HashMap<>());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Map<String, String> map = new HashMap<>();
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    map.put(headers.name(i), headers.value(i));
                }
                response.close();
                listener.onFetchFinished(map);
            }
        });
    }
}
