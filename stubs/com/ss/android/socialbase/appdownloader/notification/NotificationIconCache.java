/* Stand-in for the absent app downloader's cache of notification icons, fetched from their URLs. */
package com.ss.android.socialbase.appdownloader.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.downloadlib.AdTaskExecutor;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationIconCache {
    private static final NotificationIconCache INSTANCE = new NotificationIconCache();
    private final Map<Integer, String> urls = new ConcurrentHashMap<>();
    private final Map<Integer, Bitmap> icons = new ConcurrentHashMap<>();

    private NotificationIconCache() {
    }

    public static NotificationIconCache getInstance() {
        return INSTANCE;
    }

    /** The icon URL noted for the download, null when none. */
    public Object get(int downloadId) {
        return urls.get(downloadId);
    }

    /** Notes the URL and fetches the icon in the background. */
    public void put(int downloadId, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        urls.put(downloadId, iconUrl);
        AdTaskExecutor.getInstance().execute(() -> {
            InputStream in = null;
            try {
                IDownloadHttpConnection connection = DownloadComponentManager.downloadWithConnection(true, 0, iconUrl, null);
                in = connection == null ? null : connection.getInputStream();
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    icons.put(downloadId, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DownloadUtils.safeClose(in);
            }
        });
    }

    public Bitmap getIcon(int downloadId) {
        return icons.get(downloadId);
    }
}
