/* Stand-in for the absent ad SDK's download event options value. */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadEventConfig;

public class AdDownloadEventConfig implements DownloadEventConfig {
    private String clickButtonTag;
    private String refer;
    private boolean enableV3Event;

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    public static class Builder {
        private final AdDownloadEventConfig c = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) {
            c.clickButtonTag = tag;
            return this;
        }

        public Builder setRefer(String refer) {
            c.refer = refer;
            return this;
        }

        public Builder setIsEnableV3Event(boolean b) {
            c.enableV3Event = b;
            return this;
        }

        public AdDownloadEventConfig build() {
            return c;
        }
    }
}
