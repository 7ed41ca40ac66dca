package app.popup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

/**
 * Checks for the brand of the permission guide's fourth branch and opens its start-up settings.
 */
public final class BrandSettingsLauncher {
    private BrandSettingsLauncher() {
    }

    public static boolean isSpecialBrand() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Opens the brand's start-up manager; false when the page is not there. */
    public static boolean tryOpenSettings(Activity activity) {
        return VendorSettingsLauncher.start(activity, new Intent().setComponent(new ComponentName(
                "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")), -1);
    }
}
