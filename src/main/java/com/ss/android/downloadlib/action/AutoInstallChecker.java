/*
 * Decides whether an ad's download should be installed automatically, combining the device ROM,
 * the Android version, the global download manager state, a per-ad setting and the ad's own flag.
 */
package com.ss.android.downloadlib.action;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.util.DownloadSettingHelper;
import com.ss.android.socialbase.appdownloader.rom.RomDetector;

import org.json.JSONObject;

public class AutoInstallChecker {

    private static short[] encoded = {4617, 4622, 4630, 4623, 4619, 4613, 4671, 4609, 4624, 4624, 4671, 4614, 4623, 4626,
            4621, 4671, 4610, 4609, 4611, 4619, 4615, 4626, 4623, 4629, 4622, 4612, 4671, 4627, 4631, 4617, 4628, 4611,
            4616};

    public static boolean shouldAutoInstall(@NonNull AdInfo info) {
        // Only a ROM type that RomDetector accepts, on an SDK below Android 10 (API 29), goes on;
        // every other device returns false.
        if (!RomDetector.isOppoRomType() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        if (AdConfigManager.getDownloadManager() == null || !AdConfigManager.getDownloadManager().isEnabled()) {
            return false;
        }
        JSONObject setting = DownloadSettingHelper.getSettingForAd(info);
        // optInt gives 0 for a missing key, so the setting must be present and exactly 1, and the
        // ad must also ask for auto install.
        return setting.optInt(decode(0, 33, 4704)) == 1 && info.isAutoInstall();
    }

    /** The per-ad setting key that must equal 1. */
    static String settingKey() {
        // Uses the same table slice and key as shouldAutoInstall, so the two stay in step.
        return decode(0, 33, 4704);
    }

    // Decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
