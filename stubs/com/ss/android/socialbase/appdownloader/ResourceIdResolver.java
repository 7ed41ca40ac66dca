/* Stand-in for the absent app downloader's look-up of this app's resources by name. */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

public final class ResourceIdResolver {
    private ResourceIdResolver() {
    }

    /** The id of the named resource of that type in this app, 0 when there is none. */
    public static int resolveIn(String name, String type) {
        Context context = DownloadComponentManager.getAppContext();
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int resolveEntryIn(String name, String type) {
        return resolveIn(name, type);
    }

    public static int resolve(String name) {
        return resolveIn(name, "id");
    }

    public static int resolveEntry(String name) {
        return resolveIn(name, "layout");
    }

    public static int resolveGroup(String name) {
        return resolveIn(name, "style");
    }

    public static int resolveKey(String name) {
        return resolveIn(name, "drawable");
    }

    public static int resolveField(String name) {
        return resolveIn(name, "color");
    }

    public static int getStringId(String name) {
        return resolveIn(name, "string");
    }
}
