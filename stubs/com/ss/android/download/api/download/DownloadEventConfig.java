/* Stand-in for the absent ad SDK's download event options. */
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
    String getClickButtonTag();

    String getRefer();

    boolean isEnableV3Event();
}
