package app.popup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the build's channel from the manifest's application meta-data "CHANNEL".
 */
public final class ManifestMetaReader {
    private ManifestMetaReader() {
    }

    /** The channel, or "" when the manifest names none. */
    public static String readMetaValue(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("CHANNEL");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
