/* Stand-in for the absent download engine's base of a download notification, posted through NotificationManager. */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsNotificationItem {
    private final int id;
    private String title;
    private int status;
    private long curBytes;
    private long totalBytes;
    private final long firstShowTime = System.currentTimeMillis();
    private int clickInstallTimes;
    protected Notification notification;

    public AbsNotificationItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public abstract void updateNotification(BaseException e, boolean needHideOpt);

    public void updateNotificationItem(DownloadInfo info) {
        title = info.getTitle();
        status = info.getStatus();
        curBytes = info.getCurBytes();
        totalBytes = info.getTotalBytes();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getClickInstallTimes() {
        return clickInstallTimes;
    }

    public void setOngoing(boolean ongoing) {
    }

    /** Takes the new status; a status error is kept by the subclass that shows it. */
    public void refreshStatus(int status, BaseException e, boolean fromUser, boolean force) {
        this.status = status;
    }

    /** Posts the notification under this item's id; null posts nothing. */
    public void notify(Notification notification) {
        Context context = AdConfigManager.getContext();
        if (notification == null || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }
}
