/*
 * Exercises the callbacks the download engine makes into the ad layer. They are followed from
 * dialog building and completed-file handling through status and result events, retry
 * notifications and forwarding of inner events. Most tests make their records with download(),
 * which puts an engine record into the download cache and a matching ad info into
 * DownloadAdManager, so lookups by id or URL meet on both sides. Reports to the host are observed
 * as ShadowLog messages under the AdConfigManager tag, and events() picks out the ones a test
 * expects.
 */
package com.ss.android.downloadlib.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;

import com.hfdllwlkeji.qylgrdapp.R;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.AdDownloadRegistry;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download engine's callbacks into the ad layer: completion, status, results, retries, events. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCallbacksTest {
    /**
     * A new directory for each test holds the copied APK and the move targets, and it is removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
    }

    /** A record of the download engine, with an ad info pointing at it. */
    private static DownloadInfo download(int downloadId, String link, int state, String dir, String file) {
        // Fields are set through the initializer of an anonymous subclass, so the record exists
        // without going through the engine.
        DownloadInfo info = new DownloadInfo() {
            {
                id = downloadId;
                url = link;
                status = state;
                savePath = dir;
                name = file;
                title = "Target";
            }
        };
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(info);
        // The ad info reuses the download id as ad id, shares the URL and carries package
        // com.example.target.
        DownloadAdManager.getInstance().saveAdInfo(new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(downloadId)
                .setDownloadUrl(link).setPackageName("com.example.target").build(), downloadId, 0, downloadId));
        return info;
    }

    /** The ad id as the reporter's event JSON holds it. */
    private static String adId(long id) {
        // Serializes a one-key map under the key InnerEventDispatcher uses and strips the braces.
        // For a key k and id 102 this leaves "k":102, the form it takes inside a logged JSON
        // message.
        String json = new JSONObject(Map.of(InnerEventDispatcher.adIdKey(), id)).toString();
        return json.substring(1, json.length() - 1);
    }

    /** Messages the host reporter got that start with this (event tag) or contain all of these. */
    private static List<String> events(String tag, String... parts) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdConfigManager")) {
            // A null tag skips the prefix test; otherwise the message must begin with the tag and
            // a space. Every part must then also be contained in it.
            boolean all = tag == null || item.msg.startsWith(tag + " ");
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void confirmDialogBuilderRoutesButtonsAndCancel() {
        // setup() runs the lifecycle, so the dialog is shown over a created, resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Both a message resource and a plain message are set; the assert below shows the plain
        // "Install?" is what appears.
        new ConfirmDialogBuilderImpl(new DialogBuilderFactory(), activity)
                .setMessageRes(R.string.app_name).setMessage("Install?")
                .setPositiveButton(android.R.string.ok, (d, which) -> calls.add("ok " + which))
                .setNegativeButton(android.R.string.cancel, (d, which) -> calls.add("cancel " + which))
                .setOnCancelListener(d -> calls.add("back")).setCancelable(true).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install?", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.cancel();
        // Idles so listener calls posted to the main looper, the cancel one included, have run
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, passed to the
        // listeners unchanged.
        assertEquals(List.of("ok -1", "cancel -2", "back"), calls);
    }

    @Test
    public void completedApkIsRenamedAfterItsLabelAndScanned() throws Exception {
        Properties config = new Properties();
        // Robolectric's test config names the resource APK on disk, so copying it gives the
        // handler a real APK whose label matches the app's.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(folder.getRoot(), "dl.apk");
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), apk.toPath());
        DownloadInfo info = download(101, "https://example.com/dl.apk", -3, folder.getRoot().getPath(), "dl.apk");
        DownloadCompleteHandler handler = new DownloadCompleteHandler();

        // The handler renames the file in its directory and updates the record's name, which the
        // next lines read back.
        handler.handle(info);
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        assertTrue(info.getName(), info.getName().startsWith(label));
        File renamed = new File(folder.getRoot(), info.getName());
        assertTrue(renamed.isFile());
        assertFalse(apk.exists());
        // MediaStore has no row for it, so the scanner is asked to index the renamed file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getPath()));
        // A file that already bears the label's name keeps it and is scanned all the same.
        File named = new File(folder.newFolder(), info.getName());
        Files.copy(renamed.toPath(), named.toPath());
        // A second record with its own id points at the already-named copy.
        handler.handle(download(108, "https://example.com/named.apk", -3, named.getParent(), named.getName()));
        assertTrue(named.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(named.getPath()));
    }

    @Test
    public void completedDownloadIsMovedByTheHostsMoverAndDescribedAnew() throws Exception {
        DownloadInfo info = download(104, "https://example.com/game.bin", -3, folder.getRoot().getPath(), "game.bin");
        info.setPackageName("com.example.target");
        info.setMimeType("application/x-test");
        DownloadInfo bare = download(109, "https://example.com/archive", -3, folder.getRoot().getPath(), "archive");
        bare.setPackageName("com.example.target");
        List<Object> moved = new ArrayList<>();
        // The lambda records its four arguments in order: package, source path, target File and
        // extra.
        AdConfigManager.setFileMoveHandler((pkg, path, to, extra) -> moved.addAll(Arrays.asList(pkg, path, to, extra)));
        try {
            new FileMoveCompleteHandler().handle(info);
            new FileMoveCompleteHandler().handle(bare);
        } finally {
            // Cleared in finally so later tests do not call this mover.
            AdConfigManager.setFileMoveHandler(null);
        }
        // The first two recorded values are the package and the original file's full path.
        assertEquals(Arrays.asList("com.example.target", new File(folder.getRoot(), "game.bin").getPath()), moved.subList(0, 2));
        File to = (File) moved.get(2);
        assertEquals(folder.getRoot(), to.getParentFile());
        // The target stays in the same folder and keeps the stem "game" of the original name.
        assertTrue(to.getName().startsWith("game"));
        // The ad's extra goes along, and the record now describes the moved file.
        assertNotNull(moved.get(3));
        assertEquals(to.getName(), info.getName());
        // The mime type set before the move is not kept on the record.
        assertFalse("application/x-test".equals(info.getMimeType()));
        // Without an extension the moved file is named after the package.
        assertTrue(bare.getName(), bare.getName().startsWith("com.example.target"));
    }

    @Test
    public void appDownloaderCallbacksReachTheAdLayer() {
        String link = "https://example.com/event.apk";
        DownloadInfo info = download(102, link, 3, "/sdcard/Download", "event.apk");
        DownloadEventHandler handler = new DownloadEventHandler(app);

        handler.onAppDownloadStatus(102, 3, null, 0, 0);
        // The first status call logs one event that names both the file and ad id 102.
        assertEquals(1, events(null, "event.apk", adId(102)).size());
        // Statuses 5, 6 and 7 each log their own event; 4 logs none.
        for (int status : new int[]{5, 6, 7, 4}) {
            handler.onAppDownloadStatus(102, status, null, 0, 0);
        }
        // Worked: the first event plus one each for 5, 6 and 7 gives 4 distinct messages; the call
        // with 4 adds none.
        assertEquals(4, new HashSet<>(events(null, adId(102))).size());
        // A download whose status is still 0 logs nothing.
        download(110, "https://example.com/idle.apk", 0, "/sdcard/Download", "idle.apk");
        handler.onAppDownloadStatus(110, 3, null, 0, 0);
        assertTrue(events(null, adId(110)).isEmpty());
        // Marks the ad info finished and joins savePath and name into its download path.
        handler.onAppDownloadStatus(102, 1, null, 0, 0);
        AdDownloadInfo ad = DownloadAdManager.getInstance().getAdInfo(102);
        assertTrue(ad.isDownloadFinished.get());
        assertEquals("/sdcard/Download/event.apk", ad.getDownloadPath());

        // Registers a controller under the URL and logs a failure event with code 1012.
        handler.handleDownloadInfo(info);
        assertNotNull(AdDownloadRegistry.getInstance().getController(link));
        assertEquals(1, events(null, "download failure 1012").size());

        // Only a finished download takes the new package name.
        handler.onPackageNameChanged(102, 0, null, "com.example.renamed", "com.example.target");
        // Record 102 was cached with status 3, so its package name stays null.
        assertNull(info.getPackageName());
        DownloadInfo done = download(103, "https://example.com/done.apk", -3, "/sdcard/Download", "done.apk");
        handler.onPackageNameChanged(103, 0, null, "com.example.renamed", "com.example.target");
        // Record 103 was cached with status -3 and takes the new name.
        assertEquals("com.example.renamed", done.getPackageName());
        // The switch reads false while no setting turns it on.
        assertFalse(handler.isSwitchOn(0, true));
    }

    @Test
    public void downloadResultIsLoggedUnlessAFailedInstallEndedIt() throws Exception {
        DownloadCacheSyncListener listener = new DownloadCacheSyncListener();
        DownloadInfo info = download(104, "https://example.com/result.apk", -3, "/sdcard/Download", "result.apk");
        DownloadInfo resumed = new DownloadInfo() {
            {
                id = 104;
                url = info.getUrl();
                name = "result.apk";
                failedResumeCount = 3;
            }
        };
        listener.onDownloadFinished(resumed, true);
        assertEquals(1, events(null, "result.apk", adId(104)).size());
        assertEquals(3, DownloadAdManager.getInstance().getAdInfo(104).getNotifyTime());
        listener.onDownloadFinished(resumed, false);
        // A failed finish on the same record sets the notify time to -1.
        assertEquals(-1, DownloadAdManager.getInstance().getAdInfo(104).getNotifyTime());
        // The two events differ only in the result flag: 1 for success, 2 for failure.
        List<String> results = events(null, "result.apk", adId(104));
        // Each message's JSON begins at its first brace, and the two objects are compared key by
        // key.
        JSONObject ok = new JSONObject(results.get(0).substring(results.get(0).indexOf('{')));
        JSONObject failed = new JSONObject(results.get(1).substring(results.get(1).indexOf('{')));
        List<String> differing = new ArrayList<>();
        for (Iterator<String> keys = ok.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!ok.get(key).equals(failed.opt(key))) {
                differing.add(ok.get(key) + " " + failed.opt(key));
            }
        }
        // Exactly one value differs, 1 in the success event and 2 in the failure one.
        assertEquals(List.of("1 2"), differing);

        // With install status -1 on the ad info, the failed finish below adds no third event.
        DownloadAdManager.getInstance().getAdInfo(104).setInstallStatus(-1);
        listener.onDownloadFinished(info, false);
        assertEquals(2, events(null, adId(104)).size());
    }

    @Test
    public void retryNotificationNeedsTheDownloadRecord() throws Exception {
        // Ad 105 has no cache record, and the extra is given code 1005 instead of a notification
        // being posted.
        AdDownloadInfo ad = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(105).build(), 105, 0, 105);
        JSONObject extra = new JSONObject();
        // dispatchNotification is static and takes the scheduler as its first argument.
        DownloadRetryScheduler.dispatchNotification(DownloadRetryScheduler.getInstance(), 105, ad, extra);
        assertTrue(extra.toString(), extra.toString().contains(":1005"));

        DownloadInfo retried = download(106, "https://example.com/retry.apk", -2, "/sdcard/Download", "retry.apk");
        // Replaces record 106 with one at 50 of 200 bytes, which the posted notification item must
        // carry along with status -2.
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(new DownloadInfo() {
            {
                id = 106;
                url = retried.getUrl();
                status = -2;
                curBytes = 50;
                totalBytes = 200;
            }
        });
        extra = new JSONObject();
        DownloadRetryScheduler.dispatchNotification(DownloadRetryScheduler.getInstance(), 106,
                DownloadAdManager.getInstance().getAdInfo(106), extra);
        assertEquals(-2, DownloadNotificationManager.getInstance().getNotificationItem(106).getStatus());
        assertEquals("the progress so far", 50, DownloadNotificationManager.getInstance().getNotificationItem(106).getCurBytes());
        // Posting the notification also logs one "extra" event.
        assertEquals(1, events("extra").size());

        // With notifications off nothing is posted; the reason code is recorded instead.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        extra = new JSONObject();
        DownloadRetryScheduler.dispatchNotification(DownloadRetryScheduler.getInstance(), 106,
                DownloadAdManager.getInstance().getAdInfo(106), extra);
        assertTrue(extra.toString(), extra.toString().contains(":1004"));
        assertEquals(1, events("extra").size());
    }

    @Test
    public void innerEventsAreForwardedOnlyForAdDownloads() throws Exception {
        InnerEventDispatcher dispatcher = new InnerEventDispatcher();
        download(107, "https://example.com/inner.apk", 1, "/sdcard/Download", "inner.apk");
        dispatcher.onEvent(107, "progress", new JSONObject().put("k", 1));
        dispatcher.onUnityEvent(107, "unity_progress", new JSONObject().put("k", 2));
        // Id 999 has no cache record at all, and 998 below has one but no ad info; neither
        // forwards anything.
        dispatcher.onEvent(999, "progress", new JSONObject());
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(new DownloadInfo() {
            {
                id = 998; // a download with no ad record
            }
        });
        dispatcher.onEvent(998, "progress", new JSONObject());
        dispatcher.onUnityEvent(998, "unity_progress", new JSONObject());
        // Only download 107's two calls reach the host, one as an inner event and one as a unity
        // event.
        assertEquals(1, events("inner").size());
        // The forwarded payload is the JSON passed to onEvent, holding k = 1.
        assertTrue(events("inner").get(0).contains("\"k\":1"));
        assertEquals(1, events("unity").size());
    }
}
