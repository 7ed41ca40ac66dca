/*
 * Stand-in for the absent ad SDK's download "box": the download id with the ad's model and event
 * config, as DownloadAdManager.getInfo hands it out (empty when nothing is known).
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;

public class AdDownloadInfo {
    public long id;
    public DownloadModel model;
    public AdDownloadEventConfig eventConfig;

    public AdDownloadInfo(long id, DownloadModel model, AdDownloadEventConfig eventConfig) {
        this.id = id;
        this.model = model;
        this.eventConfig = eventConfig;
    }

    public boolean isEmpty() {
        return model == null;
    }

    public long getId() {
        return id;
    }

    public long getAdId() {
        return model == null ? 0 : model.getId();
    }

    public long getExtra() {
        return model == null ? 0 : model.getExtraValue();
    }

    public DownloadModel getModel() {
        return model;
    }
}
