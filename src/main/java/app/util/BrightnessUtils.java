package app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Writes the screen brightness system setting.
 */
public final class BrightnessUtils {
    private BrightnessUtils() {
    }

    /** Sets the system brightness; without the write-settings grant the change is dropped. */
    public static void setBrightness(Context context, int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
