/* Stand-in for the absent ad SDK's JSON reader. */
package com.ss.android.download.api.util;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The long under key, also when stored as a numeric string; 0 when absent or unreadable. */
    public static long optLong(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0L;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }
}
