/* Stand-in for the absent app downloader's notification setup; the host gives no channel or builder. */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.notification.AppDownloadNotificationItem;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

public final class DownloadNotificationConfig {
    private static final DownloadNotificationConfig INSTANCE = new DownloadNotificationConfig();

    private DownloadNotificationConfig() {
    }

    public interface NotificationBuilderCreator {
        NotificationCompat.Builder createBuilder(Context context, String channelId);
    }

    public static DownloadNotificationConfig getInstance() {
        return INSTANCE;
    }

    public String getNotificationChannelId() {
        return null;
    }

    public NotificationBuilderCreator getNotificationBuilderCreator() {
        return null;
    }

    /** Shows the download notification of a known download. */
    public static void showNotification(Context context, int downloadId) {
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (context == null || info == null) {
            return;
        }
        AppDownloadNotificationItem item = new AppDownloadNotificationItem(context, downloadId, info.getTitle(),
                info.getSavePath(), info.getName(), info.getExtra());
        item.updateNotificationItem(info);
        DownloadNotificationManager.getInstance().addNotification(item);
        item.updateNotification(null, false);
    }
}
