/*
 * Drives DownloadRetryScheduler.dispatchNotification with a download seeded into the download
 * cache, then checks what ShadowNotificationManager holds under the download id. show() first
 * writes a DownloadInfo with the given id and status into the cache, then builds an AdDownloadInfo
 * with the same id and dispatches a notification, so the cache entry exists before dispatch. An
 * activity is registered with AdConfigManager first, and the posted notification's intents are
 * inspected through ShadowPendingIntent.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.callback.DownloadRetryScheduler;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download notification item as the retry scheduler shows it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAndConfigTest {

    private static void show(int downloadId, int state) {
        // An anonymous subclass with an instance initialiser sets the fields directly; 50 of 200
        // bytes is a partly done download.
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(new DownloadInfo() {
            {
                id = downloadId;
                status = state;
                title = "Target";
                curBytes = 50;
                totalBytes = 200;
            }
        });
        // downloadId is used as the model's ad id and passed again to the constructor, so the
        // dispatch can be looked up by that one number.
        AdDownloadInfo ad = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(downloadId).build(), downloadId, 0, downloadId);
        DownloadRetryScheduler.dispatchNotification(DownloadRetryScheduler.getInstance(), downloadId, ad, new JSONObject());
    }

    @Test
    public void notificationIsPostedWithActionIntentsToTheHandlerService() {
        Context app = RuntimeEnvironment.getApplication();
        // An activity is registered with AdConfigManager before any notification is built.
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Status 0 has no notification style: nothing is posted.
        show(111, 0);
        // Nothing is stored under id 111.
        assertNull(notifications.getNotification(111));

        // A finished status that needs no text resources: dismissable, with click and delete intents.
        show(112, -5);
        Notification posted = notifications.getNotification(112);
        assertNotNull(posted);
        // FLAG_AUTO_CANCEL means a tap dismisses the notification.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNotNull(posted.deleteIntent);
        ShadowPendingIntent click = shadowOf(posted.contentIntent);
        // The click intent targets DownloadHandlerService, and its request code equals the
        // download id, which keeps each download's PendingIntent distinct.
        assertTrue(click.isServiceIntent());
        assertEquals(DownloadHandlerService.class.getName(), click.getSavedIntent().getComponent().getClassName());
        assertEquals(112, click.getRequestCode());
        // The notification carries a custom content view.
        assertNotNull(posted.contentView);
    }
}
