package app.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Finds the activity that opens web links by default.
 */
public final class BrowserResolver {
    private BrowserResolver() {
    }

    /** The default web-link handler, or null when there is none. */
    public static ResolveInfo resolve(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
