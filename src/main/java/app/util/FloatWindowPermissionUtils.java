package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether this app may draw over other apps.
 */
public final class FloatWindowPermissionUtils {
    private FloatWindowPermissionUtils() {
    }

    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
