/* Stand-in for the absent ad SDK's link mode check. */
package com.ss.android.downloadlib.addownload;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** A positive link mode means the ad opens by link. */
    public static boolean isValid(int linkMode) {
        return linkMode > 0;
    }
}
