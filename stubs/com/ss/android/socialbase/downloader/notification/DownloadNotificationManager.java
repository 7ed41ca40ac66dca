/* Stand-in for the absent download engine's registry of shown download notifications. */
package com.ss.android.socialbase.downloader.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import com.ss.android.downloadlib.addownload.AdConfigManager;

public final class DownloadNotificationManager {
    private static final DownloadNotificationManager INSTANCE = new DownloadNotificationManager();
    private final SparseArray<AbsNotificationItem> items = new SparseArray<>();

    private DownloadNotificationManager() {
    }

    public static DownloadNotificationManager getInstance() {
        return INSTANCE;
    }

    public synchronized AbsNotificationItem getNotificationItem(int id) {
        return items.get(id);
    }

    public synchronized void addNotification(AbsNotificationItem item) {
        items.put(item.getId(), item);
    }

    /** Forgets the item and takes its notification down. */
    public synchronized void cancelNotification(int id) {
        items.remove(id);
        Context context = AdConfigManager.getContext();
        NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
