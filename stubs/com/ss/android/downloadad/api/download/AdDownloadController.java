/* Stand-in for the absent ad SDK's download controller value. */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

public class AdDownloadController implements DownloadController {
    private boolean enableBackDialog;
    private int linkMode;
    private int downloadMode;
    private boolean enableComplianceDialog = true;
    private boolean enableAH = true;
    private boolean enableAM = true;

    @Override
    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    @Override
    public int getLinkMode() {
        return linkMode;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public boolean enableShowComplianceDialog() {
        return enableComplianceDialog;
    }

    @Override
    public boolean isAutoDownloadOnCardShow() {
        return false;
    }

    @Override
    public boolean enableNewActivity() {
        return true;
    }

    @Override
    public boolean enableAH() {
        return enableAH;
    }

    @Override
    public boolean enableAM() {
        return enableAM;
    }

    public static class Builder {
        private final AdDownloadController c = new AdDownloadController();

        public Builder setIsEnableBackDialog(boolean b) {
            c.enableBackDialog = b;
            return this;
        }

        public Builder setLinkMode(int mode) {
            c.linkMode = mode;
            return this;
        }

        public Builder setDownloadMode(int mode) {
            c.downloadMode = mode;
            return this;
        }

        public Builder setEnableShowComplianceDialog(boolean b) {
            c.enableComplianceDialog = b;
            return this;
        }

        public Builder setEnableAH(boolean b) {
            c.enableAH = b;
            return this;
        }

        public Builder setEnableAM(boolean b) {
            c.enableAM = b;
            return this;
        }

        public AdDownloadController build() {
            return c;
        }
    }
}
