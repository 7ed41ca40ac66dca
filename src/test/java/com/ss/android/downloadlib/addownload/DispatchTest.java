/*
 * Robolectric tests drive AdPreconnectController's wait flow and DownloadDispatcher's delayed
 * scheduling on the main looper. Results are read back through counters, the ad-info store,
 * ShadowLog tags and the notification manager. Both flows read the settings JSON from
 * AdConfigManager.getDownloadSettings(): tests put keys into it, and tearDown removes them so one
 * test's switches do not carry into the next. setUp registers a newly built Activity with
 * AdConfigManager before each test. Time moves only when the shadow main looper is idled or
 * advanced, so every posted timeout and delayed dispatch runs at a known point instead of after a
 * sleep.
 */
package com.ss.android.downloadlib.addownload;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.addownload.model.DownloadTaskParams;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download-button wait flow and the throttled download dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    /**
     * Writes go straight into the JSONObject that AdConfigManager handed out, and the tests rely
     * on the code under test seeing these keys.
     */
    private final JSONObject settings = AdConfigManager.getDownloadSettings();
    /**
     * idle() runs every task due now, idleFor() advances the clock and runs what falls due, and
     * getLastScheduledTaskTime() tells when the newest posted task will run.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        // Only get() is called, so the activity's lifecycle is not started; it only needs to exist
        // as the registered host activity.
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void tearDown() {
        // Lists every key the tests here may set; a new key used by a test has to be added here or
        // it may stay set for later tests.
        for (String key : new String[]{"opt_enabled", "silent_install", "dispatch_delay_ms", "dispatch_interval_ms"}) {
            settings.remove(key);
        }
    }

    /** Runs the wait flow for a download of url started at startTime with modelId as its length; returns how often it finished. */
    private int waitFlow(String url, long startTime, long modelId, AdDownloadInfo[] saved) {
        // Each call builds its own controller on a main-looper Handler, so anything it posts runs
        // only when main is idled below.
        AdPreconnectController controller = new AdPreconnectController(new Handler(Looper.getMainLooper()));
        DownloadTaskParams params = new DownloadTaskParams();
        // Ad id 51 is set on the model and on params alike, and the caller checks that the saved
        // record carries it.
        params.downloadInfo = new AdDownloadModel.Builder().setAdId(51).setDownloadUrl(url).build();
        params.adId = 51;
        controller.setTaskParams(params);
        AtomicInteger finished = new AtomicInteger();
        // The callback only counts calls, so the return value shows whether the finish ran zero,
        // one or more times.
        controller.startDownloadCheck(5, startTime, modelId, finished::incrementAndGet);
        // Read before idling, so this holds what startDownloadCheck stored synchronously, or null
        // when it stored nothing.
        saved[0] = DownloadAdManager.getInstance().getAdInfoByUrl(url);
        // Runs the due main-looper tasks, including any timeout the controller posted, before the
        // finishes are counted.
        main.idle();
        return finished.get();
    }

    /**
     * Exact match on whole messages under the AdDownloadHelper tag; logs pile up across waitFlow
     * calls in one test, which is why each case uses its own URL.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdDownloadHelper")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void preconnectWaitMutesBeforeTheTargetAndAlwaysFinishesOnce() throws Exception {
        // A one-element array so waitFlow can hand back the record it read.
        AdDownloadInfo[] saved = new AdDownloadInfo[1];
        // Silent install without the opt flag: finishes at once, no record is made.
        settings.put("silent_install", 1);
        // modelId is one hour past the current time and the start time is 0, so the target is
        // still ahead; the flag alone decides the outcome here.
        assertEquals(1, waitFlow("https://example.com/off.apk", 0, System.currentTimeMillis() + 3600000, saved));
        assertNull(saved[0]);

        settings.put("opt_enabled", 1);
        // Same target one hour ahead, now with opt_enabled set; a record for ad 51 is saved and
        // the action's logs appear.
        assertEquals(1, waitFlow("https://example.com/a.apk", 0, System.currentTimeMillis() + 3600000, saved));
        assertEquals(51, saved[0].getAdId());
        // Before the target: released, muted and the action started.
        assertFalse(ShadowLog.getLogsForTag("ActionHelper").isEmpty());
        assertTrue(logged("start https://example.com/a.apk"));

        // The target, less the download's start time, has already passed: no action, just the finish.
        assertEquals(1, waitFlow("https://example.com/b.apk", 7200000, System.currentTimeMillis() + 3600000, saved));
        assertFalse(logged("start https://example.com/b.apk"));
        // No length and no HEAD request: the zero timeout finishes.
        assertEquals(1, waitFlow("https://example.com/c.apk", 0, 0, saved));
        // A second check on the same controller before the first one's timeout: each finishes once.
        AdPreconnectController controller = new AdPreconnectController(new Handler(Looper.getMainLooper()));
        DownloadTaskParams params = new DownloadTaskParams();
        params.downloadInfo = new AdDownloadModel.Builder().setAdId(51).setDownloadUrl("https://example.com/c.apk").build();
        controller.setTaskParams(params);
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        controller.startDownloadCheck(5, 0, 0, first::incrementAndGet);
        // Issued before main is idled, so the first check's timeout is still pending; the asserts
        // require that neither finish is lost or doubled.
        controller.startDownloadCheck(5, 0, 0, second::incrementAndGet);
        main.idle();
        assertEquals(1, first.get());
        assertEquals(1, second.get());
    }

    @Test
    public void dispatcherKeepsQueuedTasksOneIntervalApart() throws Exception {
        // Base delay 500 ms and interval 10,000 ms, both set through the chained puts.
        settings.put("dispatch_delay_ms", 500).put("dispatch_interval_ms", 10000);
        // The instance initializer of an anonymous subclass sets the id field directly; this one
        // record is reused for all three calls.
        DownloadInfo info = new DownloadInfo() {
            {
                id = 61;
            }
        };
        DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
        long[] delays = new long[3];
        for (int i = 0; i < 3; i++) {
            dispatcher.scheduleDownload(info, 61, 0, "com.example.target", "{\"k\":1}", "https://example.com/t.apk", null);
            // Delay is the newest scheduled task time minus current uptime; nothing is idled
            // inside the loop, so the clock stays still between calls.
            delays[i] = main.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        }
        // The first goes after the base delay; each next one waits out the interval after the last.
        assertEquals(500, delays[0]);
        // The upper bound is 500 + 10,000 = 10,500 ms, the first slot plus one interval, and the
        // window allows up to one base delay less.
        assertTrue(delays[1] + "", delays[1] > 9500 && delays[1] <= 10500);
        assertTrue(delays[2] + "", delays[2] > 19500 && delays[2] <= 20500);
        // Thirty seconds covers all three slots (the last at most 20,500 ms); isIdle then shows
        // that no dispatched task queued another.
        main.idleFor(Duration.ofSeconds(30));
        assertTrue(main.isIdle());
    }

    /** Dispatches a download of pkg; true when its notification was shown. */
    private boolean notified(int downloadId, String pkg, String logExtra) {
        // Title and id are set and the record is put into the download cache before dispatch, so
        // it is there when the delayed task runs.
        DownloadInfo info = new DownloadInfo() {
            {
                id = downloadId;
                title = "Target";
            }
        };
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(info);
        DownloadDispatcher.getInstance().scheduleDownload(info, downloadId, 0, pkg, logExtra, "https://example.com/t.apk", null);
        // Advances well past any configured delay so the dispatched task has run before the check.
        main.idleFor(Duration.ofSeconds(30));
        // A notification item for this id is the only outcome checked; null means the task stopped
        // somewhere before notifying.
        return DownloadNotificationManager.getInstance().getNotificationItem(downloadId) != null;
    }

    @Test
    public void dispatchedTaskIsNotifiedOnlyPastTheHostAndInstallChecks() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Makes com.example.installed an installed package in the shadow package manager for the
        // third case below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Without the host's ad controller nothing is dispatched.
        assertFalse(notified(71, "com.example.target", "{\"k\":1}"));
        boolean[] disabled = {true};
        // The controller lambda reads disabled[0] on each call, so the test can change its answer
        // without registering a new one.
        AdConfigManager.setAdController(() -> disabled[0]);
        try {
            // Every case uses its own download id, so a notification left by one case cannot
            // satisfy the check of another.
            assertFalse(notified(72, "com.example.target", "{\"k\":1}"));
            disabled[0] = false;
            assertFalse(notified(73, "com.example.installed", "{\"k\":1}"));
            // Differs from the passing case only in the log extra, "{}" instead of {"k":1}, and no
            // notification is shown.
            assertFalse(notified(74, "com.example.target", "{}"));
            assertTrue(notified(75, "com.example.target", "{\"k\":1}"));
        } finally {
            // Cleared in finally so a failed assert does not leave a controller registered for
            // later tests.
            AdConfigManager.setAdController(null);
        }
    }
}
