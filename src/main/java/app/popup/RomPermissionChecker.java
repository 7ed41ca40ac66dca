package app.popup;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Checks for the custom ROM of the permission guide's first branch (it names its version in a
 * system property), its background pop-up permission, and opens its permission editor.
 */
public final class RomPermissionChecker {
    /** The ROM's operation number for starting activities from the background. */
    private static final int OP_BACKGROUND_START = 10021;

    private RomPermissionChecker() {
    }

    public static boolean isCustomRom() {
        String version = null;
        try {
            version = runShellCommandLine();
        } catch (IOException e) {
            // No shell property: not this ROM.
        }
        return !TextUtils.isEmpty(version);
    }

    /** The ROM's version name (such as "V12"), read from its system property; null if unset. */
    public static String runShellCommandLine() throws IOException {
        java.lang.Process process = Runtime.getRuntime().exec(new String[]{"getprop", "ro.miui.ui.version.name"});
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } finally {
            process.destroy();
        }
    }

    /** Whether this app may start activities from the background; true where the ROM has no such op. */
    public static boolean isOpAllowed(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, OP_BACKGROUND_START, Process.myUid(), context.getPackageName());
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            return true;
        }
    }

    /** Opens the ROM's permission editor for this app, for a result. */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivityForResult(intent, requestCode);
    }
}
