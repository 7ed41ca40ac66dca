/*
 * Stand-in for the absent app downloader's reader of protected setting values. The protection
 * scheme belongs to the absent SDK, so values are passed on as stored.
 */
package com.ss.android.socialbase.appdownloader.rom;

public final class PropertyReader {
    private PropertyReader() {
    }

    public static String decrypt(String value, String key) {
        return value == null ? "" : value;
    }
}
