/* Stand-in for the absent ad SDK's download model value. */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;

import org.json.JSONObject;

public class AdDownloadModel implements DownloadModel {
    private long adId;
    private long extraValue;
    private String logExtra;
    private String packageName;
    private JSONObject extra;
    private boolean isAd = true;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private int modelType;
    private String mimeType;
    private String appName;
    private String appIcon;
    private String taskKey;
    private DeepLink deepLink;
    private int funnelType = 1;

    @Override
    public long getId() {
        return adId;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public DeepLink getDeepLink() {
        return deepLink;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public String getName() {
        return appName;
    }

    @Override
    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean shouldDownloadWithPatchApply() {
        return false;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public int getFunnelType() {
        return funnelType;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public static class Builder {
        private final AdDownloadModel m = new AdDownloadModel();

        public Builder setAdId(long id) {
            m.adId = id;
            return this;
        }

        public Builder setExtraValue(long v) {
            m.extraValue = v;
            return this;
        }

        public Builder setLogExtra(String s) {
            m.logExtra = s;
            return this;
        }

        public Builder setPackageName(String s) {
            m.packageName = s;
            return this;
        }

        public Builder setExtra(JSONObject json) {
            m.extra = json;
            return this;
        }

        public Builder setIsAd(boolean b) {
            m.isAd = b;
            return this;
        }

        public Builder setVersionCode(int v) {
            m.versionCode = v;
            return this;
        }

        public Builder setVersionName(String s) {
            m.versionName = s;
            return this;
        }

        public Builder setDownloadUrl(String s) {
            m.downloadUrl = s;
            return this;
        }

        public Builder setModelType(int t) {
            m.modelType = t;
            return this;
        }

        public Builder setMimeType(String s) {
            m.mimeType = s;
            return this;
        }

        public Builder setAppName(String s) {
            m.appName = s;
            return this;
        }

        public Builder setAppIcon(String s) {
            m.appIcon = s;
            return this;
        }

        public Builder setTaskKey(String s) {
            m.taskKey = s;
            return this;
        }

        public Builder setDeepLink(DeepLink link) {
            m.deepLink = link;
            return this;
        }

        public AdDownloadModel build() {
            return m;
        }
    }
}
