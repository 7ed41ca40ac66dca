/* Stand-in for the absent ad SDK's ad info interface. */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import org.json.JSONObject;

import java.util.List;

public interface AdInfo {
    Object getDebugObject();

    long getAdId();

    long getExtraValue();

    String getLogExtra();

    String getPackageName();

    JSONObject getExtraJson();

    JSONObject getBodyJson();

    JSONObject getAdJson();

    JSONObject getUnusedJson();

    List<String> getTrackUrls();

    boolean isAd();

    int getStatusCode();

    String getEventDownloadUrl();

    boolean isEnableNewActivity();

    String getDeepLinkOpenUrl();

    String getClickButtonTag();

    String getRefer();

    DownloadController createController();

    DownloadModel getDownloadModel();

    boolean isEnableV3Event();

    DownloadEventConfig getEventConfig();

    int getDownloadId();

    int getFunnelType();

    boolean isAutoInstall();

    boolean isEnabled();
}
