/*
 * Exercises the ad download action helpers against Robolectric's package manager and the
 * process-wide AppStatusManager. Each test builds a DownloadModelHolder or an AdDownloadInfo under
 * its own ad id and registers intents that resolve, or an installed package. It then calls one
 * static helper and reads started activities, saved records or log lines. Events are counted from
 * the "AdConfigManager" log tag and matched by ad id, which is why no two tests share an id. Front
 * and back moves are simulated by calling AppStatusManager's lifecycle hooks with null activities.
 */
package com.ss.android.downloadlib.action;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelHolder;
import com.ss.android.downloadlib.callback.InnerEventDispatcher;
import com.ss.android.downloadlib.guide.install.InstallCallback;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Click, open, market and install handling of the ad download actions, and their timing rules. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActionsTest {
    /**
     * The one package every holder, resolve entry and install here points at.
     */
    private static final String PKG = "com.example.target";
    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A bare activity that is built but not created is registered with AdConfigManager before
        // any helper runs.
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
        pm = shadowOf(app.getPackageManager());
        // The status tracker is a process-wide singleton: start every test in the background.
        for (int i = 0; i < 5; i++) {
            AppStatusManager.getInstance().onActivityPaused(null);
            AppStatusManager.getInstance().onActivityStopped(null);
        }
    }

    /**
     * Builds a holder whose ad id and download id are both id, with the deep link's open url set
     * and empty controller and event configs. A null openUrl leaves only the package to open.
     */
    private static DownloadModelHolder holder(long id, String openUrl) {
        DownloadModelHolder holder = new DownloadModelHolder();
        holder.downloadModel = new AdDownloadModel.Builder().setAdId(id).setPackageName(PKG).setIsAd(true)
                .setLogExtra("{}").setDeepLink(new DeepLink(openUrl, null, null)).build();
        holder.downloadId = id;
        holder.controller = new AdDownloadController.Builder().build();
        holder.eventConfig = new AdDownloadEventConfig.Builder().build();
        return holder;
    }

    /**
     * Makes the shadow package manager resolve the given intent to an activity in PKG, so intent
     * queries and resolve calls for it find a handler.
     */
    private void handledBy(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = PKG;
        info.activityInfo.name = PKG + ".Main";
        pm.addResolveInfoForIntent(intent, info);
    }

    /**
     * Installs PKG and gives it a launcher activity. That is what the helpers use to open the
     * package when no deep link resolves.
     */
    private void installTarget() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        pm.installPackage(info);
        handledBy(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG));
    }

    /** Events the host reporter received for this ad. */
    static int events(long adId) {
        // Builds a one-entry JSON object holding the ad id, then strips its braces. The bare key
        // and value pair is thus found inside any larger logged event object, e.g. "…":7 for ad 7.
        String json = new JSONObject(Map.of(InnerEventDispatcher.adIdKey(), adId)).toString();
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdConfigManager")) {
            // A log line counts once, however many times it holds the pair.
            count += item.msg.contains(json.substring(1, json.length() - 1)) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void deepLinkClickOpensTheLinkAndCountsAsClick() {
        String url = "tt-ad://open/detail?id=7";
        // Only this exact view intent resolves, so the link opens without any package fallback.
        handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        assertTrue(DownloadActionHandler.handleDeepLinkClick(holder(7, url)));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(url), started.getData());
        // The count is a lower bound of two: the handler must log at least that many events for ad
        // 7, and extra ones do not fail the test.
        assertTrue(events(7) >= 2);
    }

    @Test
    public void clickFallsBackToThePackageAndFailsWhenNothingOpens() {
        // No app takes the link: the package's launcher is started instead.
        installTarget();
        // The link resolves to nothing, yet the call reports success because the launcher fallback
        // started.
        assertTrue(DownloadActionHandler.handleDeepLinkClick(holder(8, "tt-ad://none")));
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getPackage());

        // Nothing to open at all: not a click, nothing started.
        DownloadModelHolder unknown = holder(9, null);
        // The replacement model has no deep link and names a package that is not installed, so
        // there is neither a link nor a launcher to start.
        unknown.downloadModel = new AdDownloadModel.Builder().setAdId(9).setPackageName("com.example.absent").build();
        assertFalse(DownloadActionHandler.handleDeepLinkClick(unknown));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void marketStartHandsOnAndSavesTheDetailRecord() {
        DownloadModelHolder holder = holder(11, null);
        // No market app: result 6 is only logged.
        assertFalse(DownloadActionHandler.handleDownloadStart(holder, 3));
        // A failed market start saves no detail record for the ad.
        assertNull(DownloadAdManager.getInstance().getAdInfo(11));

        handledBy(new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", PKG).build()));
        assertTrue(DownloadActionHandler.handleDownloadStart(holder, 3));
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
        // Start and result 6; then start, hand-on and the status update.
        assertEquals(5, events(11));
        // Only the successful start saved the record, under ad id 11, with mode and funnel type
        // both 2 and the holder's package.
        AdDownloadInfo saved = DownloadAdManager.getInstance().getAdInfo(11);
        assertEquals(2, saved.getModeType());
        assertEquals(2, saved.getFunnelType());
        assertEquals(PKG, saved.getPackageName());
    }

    @Test
    public void installCheckNeedsALinkModeThenOpensThePackage() {
        installTarget();
        // The download id 12 matches the notification id posted below, and the test expects that
        // notification to be gone after a successful open.
        AdDownloadInfo info = new AdDownloadInfo(holder(12, null).downloadModel, new AdDownloadEventConfig.Builder().build(),
                new AdDownloadController.Builder().build(), 12);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(12, new Notification());
        // Link mode 0 is not a link ad.
        assertFalse(DownloadActionHandler.handleInstallCheck("open", info));
        info.setLinkMode(1);
        // Neither a deep link nor a text: nothing to open.
        assertFalse(DownloadActionHandler.handleInstallCheck("", info));
        // With link mode 1 and a non-empty text, the check opens the installed package through its
        // launcher.
        assertTrue(DownloadActionHandler.handleInstallCheck("open", info));
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getPackage());
        // The download's notification is taken down.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void foregroundCheckReportsFalseOnlyForAStaleForegroundWithFocus() throws Exception {
        // The tracker is a singleton. Its answer depends on both AppStatusManager's focus state
        // and the time since onAppForeground was last called.
        AppForegroundTracker tracker = AppForegroundTracker.getInstance();
        LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        // Puts the app in focus; the finally block pauses it again, so later tests still start in
        // the background.
        AppStatusManager.getInstance().onActivityResumed(null);
        try {
            tracker.onAppForeground();
            // Sleeping 100 ms before a 50 ms check makes the recorded foreground time older than
            // the delay, which with focus gives false.
            Thread.sleep(100);
            tracker.checkAfterDelay(results::add, 50);
            // poll waits up to five seconds because the callback runs after the delay, off the
            // test thread.
            assertEquals(Boolean.FALSE, results.poll(5, TimeUnit.SECONDS));

            // The app came back to the front while the check waited: true.
            tracker.checkAfterDelay(results::add, 1000);
            // Calling onAppForeground 200 ms into a 1000 ms wait refreshes the foreground time, so
            // the check finds it recent when it fires.
            Thread.sleep(200);
            tracker.onAppForeground();
            assertEquals(Boolean.TRUE, results.poll(5, TimeUnit.SECONDS));
        } finally {
            AppStatusManager.getInstance().onActivityPaused(null);
        }
        // Without focus the check reports true however old the foreground time is.
        Thread.sleep(100);
        // Same 100 ms age and 50 ms delay as the first check, but with focus gone the answer flips
        // to true.
        tracker.checkAfterDelay(results::add, 50);
        assertEquals(Boolean.TRUE, results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void backgroundInstallWaitsForTheReturnThenClosesAndNotifies() throws Exception {
        installTarget();
        AdDownloadInfo info = new AdDownloadInfo(holder(13, null).downloadModel, 13, 0, 0);
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // Called in the background, the helper answers false at once, leaves the info open and
        // waits for the app to come back.
        InstallDelayHelper.checkForegroundAndNotify(info, results::add);
        assertEquals(List.of(false), results);
        assertFalse(info.isClosed());

        // A start followed by a stop counts as a return. The waiting check then answers true and
        // closes the info.
        AppStatusManager.getInstance().onActivityStarted(null);
        AppStatusManager.getInstance().onActivityStopped(null);
        assertEquals(List.of(false, true), results);
        assertTrue(info.isClosed());
        // A check made in the front waits for nothing: a later return changes nothing.
        AppStatusManager.getInstance().onActivityStarted(null);
        InstallDelayHelper.checkForegroundAndNotify(info, results::add);
        AppStatusManager.getInstance().onActivityStopped(null);
        AppStatusManager.getInstance().onActivityStarted(null);
        AppStatusManager.getInstance().onActivityStopped(null);
        // The check made while started adds a single false, and the two returns after it add
        // nothing.
        assertEquals(List.of(false, true, false), results);
        // The install poll finds the package and logs it, besides the return's event.
        for (int i = 0; i < 100 && events(13) < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(events(13) >= 2);
    }

    @Test
    public void installGuideProceedsAgainOnReturnWithoutInstallRecord() {
        AdDownloadInfo info = new AdDownloadInfo(holder(14, null).downloadModel, 14, 0, 0);
        AtomicInteger proceeds = new AtomicInteger();
        InstallCallback callback = new InstallCallback() {
            @Override
            public void proceed() {
                proceeds.incrementAndGet();
            }

            @Override
            public void onInstallFinished() {
            }
        };
        // The guide calls proceed once right away and does not yet mark the download silent.
        InstallGuideHelper.handleInstallGuide(info, callback);
        assertEquals(1, proceeds.get());
        assertFalse(info.isSilentDownload());

        // The first return after the guide proceeds a second time and marks the download silent,
        // which also logs an event for ad 14.
        AppStatusManager.getInstance().onActivityStarted(null);
        AppStatusManager.getInstance().onActivityStopped(null);
        assertEquals(2, proceeds.get());
        assertTrue(info.isSilentDownload());
        assertTrue(events(14) >= 1);
        // Only the first return counts, and an ad with an install record is not proceeded again.
        AppStatusManager.getInstance().onActivityStarted(null);
        AppStatusManager.getInstance().onActivityStopped(null);
        assertEquals(2, proceeds.get());
        // Install status 1 counts as an install record. The fresh guide call proceeds once (count
        // 3), and the return after it adds nothing.
        info.setInstallStatus(1);
        InstallGuideHelper.handleInstallGuide(info, callback);
        AppStatusManager.getInstance().onActivityStarted(null);
        AppStatusManager.getInstance().onActivityStopped(null);
        assertEquals(3, proceeds.get());
        // Without download info the return still proceeds once more.
        InstallGuideHelper.handleInstallGuide(null, callback);
        AppStatusManager.getInstance().onActivityStarted(null);
        AppStatusManager.getInstance().onActivityStopped(null);
        assertEquals(5, proceeds.get());
    }

    @Test
    public void autoInstallNeedsTheHostsEnabledDownloadManagerBeforeAndroid10() throws Exception {
        // Manufacturer and SDK level are forced through Robolectric's shadow and reflection
        // helpers; SDK level P is below Android 10.
        ShadowBuild.setManufacturer("OPPO");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        AdDownloadInfo info = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(95).build(), 95, 0, 0);
        info.setAutoDownloadOnCardShow(true);
        // Turns the auto-install setting on under the checker's own key. The finally block removes
        // it so that other tests see it unset.
        AdConfigManager.getDownloadSettings().put(AutoInstallChecker.settingKey(), 1);
        try {
            // With the setting on but no download manager registered, the answer is false.
            assertFalse(AutoInstallChecker.shouldAutoInstall(info));
            // A registered download manager that reports false still blocks the install; only one
            // that reports true lets it through.
            AdConfigManager.setDownloadManager(() -> false);
            assertFalse(AutoInstallChecker.shouldAutoInstall(info));
            AdConfigManager.setDownloadManager(() -> true);
            assertTrue(AutoInstallChecker.shouldAutoInstall(info));
            // The ad itself must be marked auto-install.
            info.setAutoDownloadOnCardShow(false);
            assertFalse(AutoInstallChecker.shouldAutoInstall(info));
            info.setAutoDownloadOnCardShow(true);
            // On Android 10 (Q) the same inputs give false, so this path applies only below it.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
            assertFalse(AutoInstallChecker.shouldAutoInstall(info));
        } finally {
            // Clearing the manager and the setting keeps these process-wide values from reaching
            // other tests.
            AdConfigManager.setDownloadManager(null);
            AdConfigManager.getDownloadSettings().remove(AutoInstallChecker.settingKey());
        }
    }
}
