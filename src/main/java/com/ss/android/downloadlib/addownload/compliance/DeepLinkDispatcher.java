/*
 * Asks a remote compliance service for a policy URL for an ad download and reports the outcome to
 * a callback. checkAndSend checks for a network client, then builds a JSON body on AdTaskExecutor
 * and posts it. Network errors retry through tryRequest, switching to a second base URL after
 * three attempts. Responses are parsed into a ComplianceConfig that yields success or a numbered
 * failure. Every failure path sends an event through reportEvent, except a parse exception, which
 * is only logged. retryCount lives on the singleton, so all requests share one counter.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.NetworkCallback;
import com.ss.android.downloadlib.addownload.GlobalConfig;
import com.ss.android.downloadlib.addownload.model.AdDownloadInfo;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.downloadlib.AdDownloadRegistry;
import com.ss.android.downloadlib.AdTaskExecutor;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DeepLinkDispatcher {

    // Encoded string table read by decode()
    private static short[] encodedChars = {};

    private final AtomicInteger retryCount = new AtomicInteger(0);

    private DeepLinkDispatcher() {
    }

    public static DeepLinkDispatcher getInstance() {
        return DeepLinkDispatcherHolder.getInstance();
    }

    public void checkAndSend(final AdDownloadInfo info, final ResultCallback callback) {
        // Without a network client the request fails synchronously with code 401 and no background
        // work is queued.
        if (GlobalConfig.getNetworkClient() == null) {
            AppLogger.getInstance().logMessage(decode(448, 481, 8437));
            reportEvent(401, info);
            callback.onFailed();
            return;
        }
        AdTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The body is built once and reused unchanged by every retry, so its retry field
                // is always 4 on this path.
                sendRequest(info, buildUrl(), buildRequestBody(info, true, 4), callback);
            }
        });
    }

    private String buildUrl() {
        // Counts 0 to 2 select the first base and 3 or more the second; both get the same suffix
        // appended.
        return (retryCount.get() < 3 ? decode(203, 230, 3964) : decode(230, 259, 1989))
                .concat(decode(259, 286, 458));

    }

    private void sendRequest(@NonNull final AdDownloadInfo info, final String finalUrl, final byte[] requestBody, final ResultCallback callback) {
        // The outcome arrives only through this callback: errors go to the retry logic, and any
        // response string goes to parsing.
        GlobalConfig.getNetworkClient().postBody(finalUrl, requestBody, decode(286, 317, 9332), 0, new NetworkCallback() {

            @Override
            public void onError(Throwable throwable) {
                tryRequest(info, requestBody, callback);
            }

            @Override
            public void onResponse(String response) {
                parseResponse(info, response, callback);
            }

        });
    }

    private void tryRequest(AdDownloadInfo info, byte[] requestBody, ResultCallback callback) {
        // Counter values trace as 0 for the first send, then 1 to 6 for retries, giving seven
        // attempts at most. The first three use the primary base and the last four the backup
        // base, until an error at 6 ends the request.
        if (retryCount.get() < 6) {
            retryCount.incrementAndGet();
            // buildUrl moves to the backup address from the third retry on.
            sendRequest(info, buildUrl(), requestBody, callback);
        } else {
            showMessage(decode(62, 74, 796));
            // Resetting lets the next checkAndSend start again on the primary base.
            retryCount.set(0);
            reportEvent(402, info);
            callback.onFailed();
        }
    }

    private void showMessage(final String message) {
        // Posts to the registry handler so the toast is shown on that handler's thread instead of
        // the network callback's.
        AdDownloadRegistry.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                GlobalConfig.getUiFactory().showToast(6, GlobalConfig.getContext(), null, message, null, 0);
            }
        });
    }

    /**
     * Fills id, extra and the constant 50, then, for HTTP requests, package name, app version and
     * a positive retry value. An exception stops filling and still returns the fields added so
     * far. Bytes use the platform default charset.
     */
    private byte[] buildRequestBody(AdDownloadInfo info, boolean isHttpRequest, int retry) {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put(decode(74, 86, 8714), info.getId());
            requestObj.put(decode(86, 98, 788), info.getExtra());
            requestObj.put(decode(98, 108, 8671), 50);
            if (isHttpRequest) {
                requestObj.put(decode(108, 127, 4951), GlobalConfig.getContext().getPackageName());
                requestObj.put(decode(127, 141, 8248), GlobalConfig.getAppInfo().versionName);
                if (retry > 0) {
                    requestObj.put(decode(141, 146, 3944), retry);
                }
            } else {
                requestObj.put(decode(146, 148, 9498), String.valueOf(info.getAdId()));
                if (info.getModel().getDeepLink() != null) {
                    if (TextUtils.isEmpty(info.getModel().getDeepLink().getWebUrl())) {
                        AppLogger.getInstance().logMessage(decode(148, 163, 104));
                    }
                    requestObj.put(decode(163, 170, 1091), info.getModel().getDeepLink().getWebUrl());
                } else {
                    AppLogger.getInstance().logMessage(decode(170, 186, 8159));
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(decode(186, 203, 7847));
        }
        return requestObj.toString().getBytes();
    }

    private void parseResponse(@NonNull AdDownloadInfo info, String response, ResultCallback callback) {
        try {
            // An empty response fails with 404 and leaves retryCount unchanged, because only
            // non-empty responses reset it.
            if (TextUtils.isEmpty(response)) {
                AppLogger.getInstance().logMessage(decode(0, 24, 7522));
                reportEvent(404, info);
                callback.onFailed();
            } else {
                retryCount.set(0);
                ComplianceConfig config = ComplianceConfig.fromJson(response);
                // A non-zero max count is treated as a refusal with 403, checked before the policy
                // URL.
                if (config.getMaxCount() != 0) {
                    reportEvent(403, info);
                    callback.onFailed();
                } else if (TextUtils.isEmpty(config.getPolicyUrl())) {
                    reportEvent(405, info);
                    callback.onFailed();
                } else {
                    callback.onSuccess(config.getPolicyUrl());
                }
            }
        } catch (Exception e) {
            // Parse failures report the exception and fail without sending a numbered event.
            AppLogger.getInstance().reportError(e, decode(24, 62, 9246));
            callback.onFailed();
        }
    }

    public void reportEvent(int errorCode, AdDownloadInfo info) {
        JSONObject extraJson = new JSONObject();
        try {
            // The code goes into a fresh object, so each event carries only this one field.
            extraJson.putOpt(
                    decode(317, 347, 2279),
                    errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().sendEvent(decode(347, 379, 2003), extraJson, info);
    }

    public void reportEventWithExtra(int actionType, AdDownloadInfo info, JSONObject extra) {
        try {
            // Writes into the caller's JSONObject, so the caller's object also gains the action
            // type.
            extra.putOpt(decode(379, 414, 3896),
                    actionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().sendEvent(decode(414, 448, 8067), extra, info);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public static class DeepLinkDispatcherHolder {
        private static DeepLinkDispatcher instance = new DeepLinkDispatcher();

        public static DeepLinkDispatcher getInstance() {
            return instance;
        }
    }

}
