/* Stand-in for the absent ad SDK's deep link value. */
package com.ss.android.download.api.model;

public class DeepLink {
    private final String openUrl;
    private final String webUrl;

    public DeepLink(String openUrl, String webUrl, String backupUrl) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
