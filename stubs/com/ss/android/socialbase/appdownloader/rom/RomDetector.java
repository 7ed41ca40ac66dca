/* Stand-in for the absent app downloader's ROM detection by device maker. */
package com.ss.android.socialbase.appdownloader.rom;

import android.os.Build;

import com.ss.android.downloadlib.addownload.AdConfigManager;

public final class RomDetector {
    private RomDetector() {
    }

    public static boolean isOppoRomType() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the maker is listed (comma separated) in the "target_roms" setting. */
    public static boolean isTargetRom() {
        return isListed("target_roms");
    }

    /** True when the maker is listed (comma separated) in the "alternate_roms" setting. */
    public static boolean isAlternateRom() {
        return isListed("alternate_roms");
    }

    private static boolean isListed(String key) {
        for (String maker : AdConfigManager.getDownloadSettings().optString(key).split(",")) {
            if (!maker.trim().isEmpty() && maker.trim().equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
