/*
 * Starts TTDelegateActivity through each of its static start methods and runs the resulting intent
 * under Robolectric. A start method only sends an intent through the application. launch and
 * showPressAndClose then take that intent with getNextStartedActivity and build the activity from
 * it, so each start must be run before the next one is made. Dialogs are found through
 * ShadowAlertDialog, a button press is followed by idling the main looper, and results are read
 * from listeners or log tags. Ad records in DownloadAdManager and downloads in the
 * DownloadComponentManager cache are shared state, so each test uses its own ids.
 */
package com.ss.android.downloadlib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.ConfirmConfig;
import com.ss.android.downloadlib.addownload.chain.DialogInfoProvider;
import com.ss.android.downloadlib.addownload.chain.InstallDialogHolder;
import com.ss.android.downloadlib.addownload.chain.ProgressLimitHandler;
import com.ss.android.downloadlib.addownload.chain.SizeLimitHandler;
import com.ss.android.downloadlib.addownload.model.DialogInfo;
import com.ss.android.downloadlib.addownload.model.DialogListener;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.guide.install.InstallCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each start type of the invisible delegate activity: unpack, do the step, finish. */
@RunWith(RobolectricTestRunner.class)
public class TTDelegateActivityTest {
    private static final String PKG = "com.example.target";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A bare activity is registered with AdConfigManager before any start method is called.
        AdConfigManager.registerActivity(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * Creates and saves an ad record keyed by id, with PKG and the app name "Target"; the confirm
     * dialog's message is checked for that name.
     */
    private static AdDownloadInfo ad(long id) {
        AdDownloadInfo info = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(id).setPackageName(PKG)
                .setAppName("Target").build(), id, 0, 0);
        DownloadAdManager.getInstance().saveAdInfo(info);
        return info;
    }

    /** An ad whose download at {@code link} has {@code doneBytes} of its 10 bytes in the download cache. */
    private static AdDownloadInfo download(int downloadId, String link, int doneBytes) {
        // An anonymous subclass's instance initializer fills DownloadInfo's fields directly. A
        // doneBytes of 10 marks the download complete and 5 marks it half done.
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(new DownloadInfo() {
            {
                id = downloadId;
                url = link;
                curBytes = doneBytes;
                totalBytes = 10;
            }
        });
        AdDownloadInfo info = ad(downloadId);
        // The ad gets the same url as the cached download, and its id equals the download id too.
        info.setDownloadUrl(link);
        return info;
    }

    /** Runs the activity on the intent the last start call sent. */
    private TTDelegateActivity launch() {
        // Takes the intent off the queue, so each start is launched once, and checks that it was
        // aimed at the delegate.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TTDelegateActivity.class.getName(), intent.getComponent().getClassName());
        // Only onCreate runs here; tests that need onStop build the activity themselves with
        // start.
        return Robolectric.buildActivity(TTDelegateActivity.class, intent).create().get();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs what the click posted, so listener calls and finish have
        // happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionRequestReportsGrantOrDenialThenFinishes() {
        // With the permission already granted, the delegate reports the grant and finishes during
        // create without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TTDelegateActivity.startWithPermissions("cam", new String[]{Manifest.permission.CAMERA});
        assertTrue(launch().isFinishing());
        assertTrue(logged("PermissionResult", "cam granted"));

        TTDelegateActivity.startWithPermissions("loc", new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        TTDelegateActivity activity = launch();
        // This permission is not granted, so the delegate stays open and waits for a result.
        assertFalse(activity.isFinishing());
        // Reads the request code the activity used, so the faked result answers its own request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        // The logged line holds the key, the verdict and the denied permission.
        assertTrue(logged("PermissionResult", "loc denied " + Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void confirmDialogRunsTheAdActionOrOnlyLogsThenFinishes() {
        TTDelegateActivity.startWithAdInfo(ad(21));
        TTDelegateActivity activity = launch();
        // The confirm dialog is shown during create, with the ad's app name in its message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Target"));
        // Log lines are counted before the press, so the increase measures only what the confirmed
        // action sent.
        int before = ShadowLog.getLogsForTag("AdConfigManager").size();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // The ad action ran: its click and result events were sent.
        assertTrue(ShadowLog.getLogsForTag("AdConfigManager").size() >= before + 2);

        TTDelegateActivity.startWithAdInfo(ad(22));
        activity = launch();
        // A negative press also finishes the delegate; no events are checked for it.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // No download record for the ad: nothing to confirm.
        DownloadAdManager.getInstance().getAdInfoMap().remove(23L);
        TTDelegateActivity.startWithAdInfo(new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(23).build(), 23, 0, 0));
        assertTrue(launch().isFinishing());
    }

    @Test
    public void progressAndSizeDialogsConfirmThroughTheirHandlersListener() {
        List<String> calls = new ArrayList<>();
        // The listener is held statically by ProgressLimitHandler, where the delegate finds it
        // when the dialog's button is pressed.
        ProgressLimitHandler.setListener(new DialogListener() {
            @Override
            public void onCancel() {
                calls.add("progress cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("progress confirm");
            }
        });
        // The cached download is 5 of 10 bytes, half done, which matters later when the delegate
        // is stopped.
        TTDelegateActivity.startWithTitle(download(31, "https://example.com/half.apk", 5), "Half done", "Keep going?", "Yes");
        // Built through start, not launch, so that it can be stopped further down.
        ActivityController<TTDelegateActivity> progress = Robolectric.buildActivity(TTDelegateActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start();
        assertEquals("Keep going?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);

        SizeLimitHandler.setListener(new DialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                calls.add("size confirm");
            }
        });
        String link = "https://example.com/small.apk";
        // 10 of 10 bytes: this download is complete.
        AdDownloadInfo small = download(32, link, 10);
        TTDelegateActivity.startWithActionTexts(small, "Small file", "Install now?", "OK");
        ActivityController<TTDelegateActivity> size = Robolectric.buildActivity(TTDelegateActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start();
        click(DialogInterface.BUTTON_POSITIVE);
        // Each confirm reached its own handler's listener, in press order; no cancel fired.
        assertEquals(List.of("progress confirm", "size confirm"), calls);
        // Once out of sight, the delegate closes only when the shown ad's download is complete.
        assertFalse(progress.stop().get().isFinishing());
        assertTrue(size.stop().get().isFinishing());

        // No listener held: nothing is shown.
        ProgressLimitHandler.setListener(null);
        // The last dialog is kept so that the identity check below shows no new dialog appeared.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        TTDelegateActivity.startWithTitle(ad(33), "t", "m", "p");
        launch();
        assertTrue(last == ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Returns a listener that records "<name> cancel" or "<name> confirm", so one list shows which
     * holder's listener a press reached.
     */
    private static DialogListener listener(String name, List<String> calls) {
        return new DialogListener() {
            @Override
            public void onCancel() {
                calls.add(name + " cancel");
            }

            @Override
            public void onConfirm() {
                calls.add(name + " confirm");
            }
        };
    }

    /** Runs the last started delegate: a new dialog shows, the button (if any) is pressed, stopping closes it. */
    private void showPressAndClose(int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ActivityController<TTDelegateActivity> delegate = Robolectric.buildActivity(TTDelegateActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start();
        // The latest dialog must differ from the one before and be showing, which proves this
        // delegate opened a new one.
        assertTrue(before != ShadowAlertDialog.getLatestAlertDialog() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        if (button != 0) {
            click(button);
        }
        assertTrue(delegate.stop().get().isFinishing());
    }

    @Test
    public void hostHandedDialogsShowReportThePressAndCloseOnceTheDownloadIsDone() {
        String link = "https://example.com/done.apk";
        AdDownloadInfo done = download(35, link, 10);
        List<String> calls = new ArrayList<>();
        // Each of the three holders gets an empty DialogInfo and a recording listener. These are
        // static and read by the delegate when it builds its dialog.
        ConfirmConfig.setConfig(new DialogInfo());
        ConfirmConfig.setListener(listener("status", calls));
        DialogInfoProvider.setConfig(new DialogInfo());
        DialogInfoProvider.setListener(listener("dialog", calls));
        InstallDialogHolder.setConfig(new DialogInfo());
        InstallDialogHolder.setListener(listener("install", calls));

        // Type 5 shows the status dialog without buttons.
        TTDelegateActivity.startDefaultAction(done);
        // Button 0 means no press; stopping still closes the delegate because download 35 is
        // complete.
        showPressAndClose(0);
        TTDelegateActivity.startWithNegativeButton(done, "Later");
        showPressAndClose(DialogInterface.BUTTON_NEGATIVE);
        TTDelegateActivity.startWithDialogTexts(done, "Download", "Go on?", "Yes", "No");
        showPressAndClose(DialogInterface.BUTTON_POSITIVE);
        TTDelegateActivity.startWithInstallTexts(done, "Install", "Install now?", "Yes", "No");
        showPressAndClose(DialogInterface.BUTTON_NEGATIVE);
        // Three presses give three calls. The negative-button dialog reports to ConfirmConfig's
        // listener, the dialog-text one to DialogInfoProvider's and the install one to
        // InstallDialogHolder's.
        assertEquals(List.of("status cancel", "dialog confirm", "install cancel"), calls);

        // The status event gives the percent done of the download the ad's download id names.
        DownloadComponentManager.getDownloadCache().updateDownloadInfo(new DownloadInfo() {
            {
                id = 36;
                curBytes = 5;
                totalBytes = 10;
            }
        });
        // The record is saved and then read back with getAdInfo(36) before it is handed to the
        // delegate.
        DownloadAdManager.getInstance().saveAdInfo(new AdDownloadInfo(new AdDownloadModel.Builder().build(), 36, 0, 36));
        TTDelegateActivity.startDefaultAction(DownloadAdManager.getInstance().getAdInfo(36));
        launch();
        // 5 of 10 bytes is 50 percent. The value is matched as ":50" followed by a comma or a
        // closing brace, so it counts whether or not it is the last field in the logged JSON.
        assertTrue(logged("AdConfigManager", ":50,") || logged("AdConfigManager", ":50}"));
    }

    @Test
    public void linkAndHandOffTypesStartTheirTargetAndFinish() throws Exception {
        String url = "https://example.com/app";
        TTDelegateActivity.startOpenUrlAd(url, ad(41));
        TTDelegateActivity activity = launch();
        assertTrue(activity.isFinishing());
        // The delegate starts the view intent itself, so the started intent is read from the
        // activity's shadow.
        assertEquals(Uri.parse(url), shadowOf(activity).getNextStartedActivity().getData());

        String link = "tt-ad://detail/41";
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = PKG;
        handler.activityInfo.name = PKG + ".Main";
        // Registers a resolver for the deep link so the view intent finds PKG's activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), handler);
        TTDelegateActivity.startDeepLink(link, ad(41));
        activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(Uri.parse(link), shadowOf(activity).getNextStartedActivity().getData());

        List<String> installs = new ArrayList<>();
        // onInstallFinished must run while the delegate is created; proceed is never checked.
        TTDelegateActivity.startWithCallback(ad(41), new InstallCallback() {
            @Override
            public void proceed() {
            }

            @Override
            public void onInstallFinished() {
                installs.add("finished");
            }
        });
        assertTrue(launch().isFinishing());
        assertEquals(List.of("finished"), installs);

        TTDelegateActivity.startWithEventData("event", 41, "x", new JSONObject().put("k", 1));
        assertTrue(launch().isFinishing());
        // The logged line holds the event name and the ad id 41.
        assertTrue(logged("ActionLauncher", "event data event 41"));

        // An intent with no type finishes at once.
        Intent empty = new Intent(app, TTDelegateActivity.class);
        // With no start type in the intent, the delegate finishes during create.
        assertTrue(Robolectric.buildActivity(TTDelegateActivity.class, empty).create().get().isFinishing());
    }
}
