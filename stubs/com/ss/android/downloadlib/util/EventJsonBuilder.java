/* Stand-in for the absent ad SDK's builder of an ad event's common fields. */
package com.ss.android.downloadlib.util;

import com.ss.android.downloadad.api.model.AdInfo;

import org.json.JSONObject;

public final class EventJsonBuilder {
    private EventJsonBuilder() {
    }

    /** Adds the ad's id, extra value, package, URL and deep link to json and returns it. */
    public static JSONObject buildEventJson(JSONObject json, AdInfo info) {
        if (json == null) {
            json = new JSONObject();
        }
        if (info != null) {
            JsonUtils.put(json, "ad_id", info.getAdId());
            JsonUtils.put(json, "ext_value", info.getExtraValue());
            JsonUtils.put(json, "package_name", info.getPackageName());
            JsonUtils.put(json, "download_url", info.getEventDownloadUrl());
            JsonUtils.put(json, "open_url", info.getDeepLinkOpenUrl());
        }
        return json;
    }
}
