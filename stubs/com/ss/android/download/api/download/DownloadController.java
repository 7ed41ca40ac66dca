/* Stand-in for the absent ad SDK's download controller options. */
package com.ss.android.download.api.download;

public interface DownloadController {
    boolean isEnableBackDialog();

    int getLinkMode();

    int getDownloadMode();

    boolean enableShowComplianceDialog();

    boolean isAutoDownloadOnCardShow();

    boolean enableNewActivity();

    boolean enableAH();

    boolean enableAM();
}
