/* Stand-in for the absent ad SDK's live ad download: model, download id, controller and event config. */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdInfo;

import org.json.JSONObject;

import java.util.List;

public class DownloadModelHolder implements AdInfo {
    public DownloadModel downloadModel;
    public long downloadId;
    public DownloadController controller;
    public DownloadEventConfig eventConfig;

    @Override
    public Object getDebugObject() {
        return null;
    }

    @Override
    public long getAdId() {
        return downloadModel.getId();
    }

    @Override
    public long getExtraValue() {
        return downloadModel.getExtraValue();
    }

    @Override
    public String getLogExtra() {
        return downloadModel.getLogExtra();
    }

    @Override
    public String getPackageName() {
        return downloadModel.getPackageName();
    }

    @Override
    public JSONObject getExtraJson() {
        return downloadModel.getExtra();
    }

    @Override
    public JSONObject getBodyJson() {
        return null;
    }

    @Override
    public JSONObject getAdJson() {
        return null;
    }

    @Override
    public JSONObject getUnusedJson() {
        return null;
    }

    @Override
    public List<String> getTrackUrls() {
        return null;
    }

    @Override
    public boolean isAd() {
        return downloadModel.isAd();
    }

    /** Not tracked here, as for AdDownloadInfo. */
    @Override
    public int getStatusCode() {
        return -1;
    }

    @Override
    public String getEventDownloadUrl() {
        return downloadModel.getDownloadUrl();
    }

    @Override
    public boolean isEnableNewActivity() {
        return controller != null && controller.enableNewActivity();
    }

    @Override
    public String getDeepLinkOpenUrl() {
        return downloadModel.getDeepLink() == null ? null : downloadModel.getDeepLink().getOpenUrl();
    }

    @Override
    public String getClickButtonTag() {
        return eventConfig == null ? null : eventConfig.getClickButtonTag();
    }

    @Override
    public String getRefer() {
        return eventConfig == null ? null : eventConfig.getRefer();
    }

    @Override
    public DownloadController createController() {
        return controller;
    }

    @Override
    public DownloadModel getDownloadModel() {
        return downloadModel;
    }

    @Override
    public boolean isEnableV3Event() {
        return eventConfig != null && eventConfig.isEnableV3Event();
    }

    @Override
    public DownloadEventConfig getEventConfig() {
        return eventConfig;
    }

    @Override
    public int getDownloadId() {
        return (int) downloadId;
    }

    @Override
    public int getFunnelType() {
        return downloadModel instanceof AdDownloadModel ? ((AdDownloadModel) downloadModel).getFunnelType() : 1;
    }

    @Override
    public boolean isAutoInstall() {
        return controller != null && controller.isAutoDownloadOnCardShow();
    }

    @Override
    public boolean isEnabled() {
        return downloadModel.isAd();
    }
}
