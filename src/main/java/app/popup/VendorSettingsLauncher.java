package app.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

/**
 * Checks for the vendor whose guide page is the second branch of the permission guide, and opens
 * its settings pages.
 */
public final class VendorSettingsLauncher {
    private VendorSettingsLauncher() {
    }

    public static boolean isVendorDevice() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The vendor's start-up manager. */
    public static void openPrimarySettings(Activity activity) {
        open(activity, new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
    }

    /** The vendor's system manager, for devices without the start-up manager page. */
    public static void openFallbackSettings(Activity activity) {
        open(activity, new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
    }

    private static void open(Activity activity, ComponentName component) {
        activity.startActivity(new Intent().setComponent(component));
    }

    /** Starts the intent (for a result when requestCode >= 0); false if no activity takes it. */
    static boolean start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
