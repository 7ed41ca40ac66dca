/* Stand-in for the absent app downloader's reader of an APK file's app label. */
package com.ss.android.socialbase.appdownloader.rom.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public final class ApkLabelReader {
    private ApkLabelReader() {
    }

    /** The label of the APK at path, null when it cannot be read. */
    public static String readLabel(Context context, PackageInfo info, String path) {
        if (context == null || info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = path;
        app.publicSourceDir = path;
        CharSequence label = app.loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }
}
