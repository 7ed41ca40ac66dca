/*
 * Drives SplashActivity from a fresh install onward. On the first run a non-cancelable consent
 * dialog appears, and its agree path records the grant, starts analytics and the ad SDK, starts
 * the FloatButton service once and, after a timed hand-over, opens MainActivity with one true
 * extra. Later runs show no dialog and either step through the splash controller's platforms or,
 * with the splash switch saved open, count down for one second. setUp clears the shared singletons
 * and static flags, and tearDown closes the per-test Offline helper. The static helpers are also
 * used by MainScreenTest to reach a later run and its launch intent.
 */
package com.calralix.easysoftkey.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calralix.easysoftkey.view.FloatButton;
import com.dotools.dtcommon.privacy.AgreementActivity;
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.switchmodel.AdPlatform;
import app.switchmodel.SwitchModelManager;
import app.switchmodel.SwitchModelTest;
import splash.SplashController;
import splash.SplashHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run consent, then the splash (countdown or ad waterfall) to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private Application app;
    private SwitchModelTest.Offline offline;
    /**
     * Tests advance simulated time through this shadow so that delayed hand-overs run only when a
     * test asks for them.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // These singletons and static flags are reset so that no test sees a grant, an SDK start
        // or a running button left by an earlier one.
        SwitchModelManager.Companion.setInstance(null);
        UMPostUtils.INSTANCE.setInitialized(false);
        UMPostUtils.INSTANCE.setPolicyGranted(false);
        TTManagerHolder.appId = null;
        FloatButton.running = false;
        // A fresh Offline per test; tearDown closes it even when the test fails.
        offline = new SwitchModelTest.Offline();
    }

    @After
    public void tearDown() {
        offline.close();
    }

    /** The main screen with the launch extra: one boolean extra, set true. */
    static Intent assertMainWithLaunchExtra(Intent intent) {
        assertNotNull("an activity was started", intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        // The extra's key is never named: with exactly one extra, the first key from keySet is
        // that key, and its value must be Boolean.TRUE.
        assertEquals(1, extras.size());
        assertEquals(Boolean.TRUE, extras.get(extras.keySet().iterator().next()));
        return intent;
    }

    /** The first main screen clears the first-run flag, as on the device. */
    public static void afterFirstRun() {
        Robolectric.buildActivity(MainActivity.class).create();
        // Whatever the main screen started while being created is dropped, so callers see only the
        // activities their own steps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The intent a later run's splash hands over with. */
    public static Intent launchIntent() {
        afterFirstRun();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Five simulated seconds lets the splash finish its queued work, so the hand-over intent
        // is waiting on the started-activity queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return assertMainWithLaunchExtra(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void firstRunAgreeRecordsTheGrantStartsTheSdksOnceAndGoesOnToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse("only its buttons close it", shadowOf(dialog).isCancelable());

        TextView msg = dialog.findViewById(com.dotools.dtcommon.R.id.msg);
        Spanned text = (Spanned) msg.getText();
        // The message carries two spans in order, the agreement and then the privacy policy;
        // clicking them only opens pages and grants nothing.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(msg);
        assertEquals(AgreementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(msg);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse("no SDK starts before the grant", UMPostUtils.INSTANCE.getInitialized());

        // Agree dismisses the dialog and, in the same click, records the grant and starts both
        // SDKs.
        dialog.findViewById(com.dotools.dtcommon.R.id.user_privacy_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UMPostUtils.INSTANCE.getPolicyGranted());
        assertTrue("analytics", UMPostUtils.INSTANCE.getInitialized());
        assertNotNull("ad SDK", TTManagerHolder.appId);
        assertEquals(FloatButton.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second poll of the started-service queue returns null, so the button service was
        // started exactly once.
        assertNull("started once", shadowOf(app).getNextStartedService());

        // The hand-over is delayed, so time is advanced before the main intent is checked, and the
        // splash finishes itself once it has started it.
        looper.idleFor(Duration.ofSeconds(5));
        assertMainWithLaunchExtra(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeOpensTheSecondChanceWhoseOkDoesWhatAgreeDoes() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Disagree dismisses the first dialog and shows a different one, leaving the grant
        // unrecorded.
        dialog.findViewById(com.dotools.dtcommon.R.id.user_privacy_none).performClick();
        assertFalse(dialog.isShowing());
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        assertTrue(second.isShowing());
        assertFalse(UMPostUtils.INSTANCE.getPolicyGranted());
        second.onBackPressed();
        assertTrue("only a button closes it", second.isShowing());

        // Its No button ends the process (System.exit), which a test cannot survive.
        second.findViewById(com.dotools.dtcommon.R.id.user_privacy_ok).performClick();
        // The second dialog's OK takes the same path as agree: the grant is recorded, the SDKs
        // start and the hand-over follows.
        assertFalse(second.isShowing());
        assertTrue(UMPostUtils.INSTANCE.getPolicyGranted());
        assertTrue(UMPostUtils.INSTANCE.getInitialized());
        looper.idleFor(Duration.ofSeconds(5));
        assertMainWithLaunchExtra(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterRunShowsNoDialogAndTheWaterfallTriesEachPlatformInOrderThenMain() {
        afterFirstRun();
        ShadowBuild.setManufacturer("HUAWEI"); // the first platform is tried on this vendor only
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Because afterFirstRun already cleared the first-run flag, no consent dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // Both objects come from the manager singleton the splash built, which is why setUp clears
        // that instance.
        SplashController controller = SwitchModelManager.Companion.getInstance().getAdConfig().getController();
        SplashHost host = controller.getHost();

        // Each stand-in answers "no ad" on a later main-looper task: note who is being waited on.
        List<AdPlatform> waitedOn = new ArrayList<>();
        // One looper task runs per pass, at most 50, stopping as soon as an activity is queued;
        // after each task the platform at the controller's index is noted if it is new, so the
        // list records the order of waits, and the bound stops a missing hand-over from hanging
        // the test.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            looper.runOneTask();
            int index = controller.getAdIndex();
            // Once every platform has been tried the index equals the platform count, so this
            // bound keeps get from reading past the end.
            if (index < host.getPlatforms().size() && !waitedOn.contains(host.getPlatforms().get(index))) {
                waitedOn.add(host.getPlatforms().get(index));
            }
        }
        // The two platforms whose SDK is absent are passed over without a wait.
        assertEquals(Arrays.asList(AdPlatform.HW, AdPlatform.GDT, AdPlatform.CSJ), waitedOn);
        // After the last platform the index is left one past the end, equal to the number of enum
        // values.
        assertEquals(AdPlatform.values().length, controller.getAdIndex());
        // With no ad shown, neither the skip button nor the VIP text ever becomes visible.
        assertEquals(View.GONE, controller.getSkipButton().getVisibility());
        assertEquals(View.GONE, controller.getVipText().getVisibility());
        assertMainWithLaunchExtra(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTheSplashSwitchOpenACountdownLeadsToMain() {
        afterFirstRun();
        // Saving the splash switch key replaces the platform waterfall with a plain countdown.
        SwitchModelTest.saveSwitches(app, 0, SplashActivity.splashSwitchKey());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // At 900 ms nothing has started; the next 100 ms reaches one second and starts main, so
        // the countdown lasts one second to within 100 ms.
        looper.idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(100));
        assertMainWithLaunchExtra(shadowOf(app).getNextStartedActivity());
        assertEquals("no platform was tried", 0,
                SwitchModelManager.Companion.getInstance().getAdConfig().getController().getAdIndex());
    }

    @Test
    public void aHandOverThatArrivesWhilePausedCompletesOnResume() {
        afterFirstRun();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The hand-over falls due while the splash is paused and is held back; resume completes it
        // at once, with no further idling.
        controller.pause();
        looper.idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.resume();
        assertMainWithLaunchExtra(shadowOf(app).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }
}
