package app.util;

import android.content.Context;
import android.provider.Settings;

import com.calralix.easysoftkey.view.BrightnessSwitch;

/**
 * Writes the screen brightness system setting, under the key BrightnessSwitch reads it by.
 */
public final class BrightnessUtils {
    private BrightnessUtils() {
    }

    /** Sets the system brightness; without the write-settings grant the change is dropped. */
    public static void setBrightness(Context context, int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), BrightnessSwitch.brightnessKey(), brightness);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
