/* Stand-in for the absent app downloader's notification permission check. */
package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static boolean isNotificationEnabled() {
        Context context = DownloadComponentManager.getAppContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
