package app.popup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.LinearLayout;

import com.calralix.easysoftkey.activity.ThemeActivity;
import com.calralix.easysoftkey.view.FloatWindow;
import com.calralix.easysoftkey.view.VolumeSwitch;
import com.hfdllwlkeji.qylgrdapp.R;

import java.util.Arrays;

import app.util.PrefsStore;

/**
 * Shared state of the panel tiles (cached on/off states), the theme list, and the device checks
 * that are not tied to one vendor class.
 */
public final class FeatureFlags {
    public static boolean wifiEnabled;
    public static boolean mobileDataEnabled;
    public static boolean bluetoothEnabled;
    public static boolean flashlightOn;
    public static boolean taskFavorite;
    public static boolean customRom;
    /** The full build: the task-manager function is offered. */
    public static boolean isLiteVersion = false;
    /** Theme names by theme index, the names ThemeActivity knows. */
    public static String[] themeNames = ThemeActivity.themeNames();

    private FeatureFlags() {
    }

    /** The build's channel, which picks between the two ad placements. */
    public static String getVariant(Context context) {
        return ManifestMetaReader.readMetaValue(context);
    }

    /**
     * Gives the panel the background of the saved theme: light where the sub-panels take dark text
     * too, mid-grey where only the title is dark, else dark.
     */
    public static void applyLayout(Context context, LinearLayout layout) {
        String theme = PrefsStore.getThemeName(context);
        if (Arrays.asList(VolumeSwitch.darkTextSkins()).contains(theme)) {
            layout.setBackgroundResource(R.color.panel_bg_light);
        } else {
            boolean darkTitle = Arrays.asList(FloatWindow.darkTitleSkins()).contains(theme);
            layout.setBackgroundResource(darkTitle ? R.color.panel_bg_mid : R.color.panel_bg);
        }
    }

    public static boolean isVivoDevice() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The ROM the permission guide's last vendor branch is for. */
    public static boolean isSpecialRom() {
        return isVivoDevice();
    }

    /** Whether the permission guide applies on API 23 and above beside the special brand. */
    public static boolean isEnabled() {
        return isSpecialRom();
    }

    /** Opens the vendor's permission page for this app for a result; false if it is not there. */
    public static boolean openVivoSettings(Activity activity, int requestCode) {
        Intent intent = new Intent().setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        intent.putExtra("packagename", activity.getPackageName());
        return VendorSettingsLauncher.start(activity, intent, requestCode);
    }
}
