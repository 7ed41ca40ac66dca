/* Stand-in for the absent ad SDK's MIME type filter. */
package com.ss.android.download.api.utils;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public final class MimeTypeMatcher {
    /** Setting key listing the MIME types to handle, comma separated. */
    static final String KEY_MIME_TYPES = "move_mime_types";

    private MimeTypeMatcher() {
    }

    /** True when mimeType is one of the types the setting lists. */
    public static boolean matches(DownloadSetting setting, String mimeType) {
        if (setting == null || TextUtils.isEmpty(mimeType)) {
            return false;
        }
        String listed = setting.optString(KEY_MIME_TYPES);
        for (String type : listed.split(",")) {
            if (mimeType.equalsIgnoreCase(type.trim())) {
                return true;
            }
        }
        return false;
    }
}
