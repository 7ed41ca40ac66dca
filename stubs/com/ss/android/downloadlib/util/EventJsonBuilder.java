/* Stand-in for the absent ad SDK's builder of an ad event's common fields. */
package com.ss.android.downloadlib.util;

import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.callback.InnerEventDispatcher;

import org.json.JSONObject;

public final class EventJsonBuilder {
    private EventJsonBuilder() {
    }

    /** Adds the ad's id to json, under the key the inner events use, and returns it. */
    public static JSONObject buildEventJson(JSONObject json, AdInfo info) {
        if (json == null) {
            json = new JSONObject();
        }
        if (info != null) {
            JsonUtils.put(json, InnerEventDispatcher.adIdKey(), info.getAdId());
        }
        return json;
    }
}
