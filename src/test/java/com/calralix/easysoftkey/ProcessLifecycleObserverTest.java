/*
 * Tests when the full-screen video starts on a return to the foreground and how the remote switch
 * gates it. The observer under test is the app's own lifecycleObserver; returnAfter fakes an
 * absence by backdating lastStopTime, calls onStart, then takes the next started activity from the
 * shadow application. The first test runs the real path through the manifest's providers and
 * MainActivity's stop and start. The second changes one condition at a time: no switch reply, the
 * reply's interval, an excluded current screen, and the default interval.
 */
package com.calralix.easysoftkey;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.calralix.easysoftkey.activity.FullVideoActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.LaunchFlowTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.switchmodel.SwitchModelManager;
import app.switchmodel.SwitchModelTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads the remote switch gates once the app runs: the full video on a return to the
 * foreground (ProcessLifecycleObserver, FullVideoActivity) and the rewarded video for themes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessLifecycleObserverTest {
    private Application app;
    private ProcessLifecycleObserver observer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the shared manager so this test's checks read only the replies it saves itself.
        SwitchModelManager.Companion.setInstance(null);
        observer = ((EskApp) app).lifecycleObserver;
    }

    /** Away for the given seconds, then back in the foreground: answers whether the video started. */
    private boolean returnAfter(int seconds) {
        // onStart compares the current time with lastStopTime, so moving the stop time back
        // simulates the time away.
        observer.setLastStopTime(System.currentTimeMillis() - seconds * 1000L);
        observer.onStart(ProcessLifecycleOwner.get());
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // return started.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        assertEquals(FullVideoActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return true;
    }

    @Test
    public void aReturnToTheForegroundAfterAMinuteShowsTheFullVideo() throws Exception {
        // The host's part: Android starts the manifest's providers (lifecycle-process's) with the process.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Instantiates each declared provider by class name and registers it under its
            // authority, so that ProcessLifecycleOwner receives the app's lifecycle events.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        LaunchFlowTest.afterFirstRun();
        // Interval 0 leaves the observer's default delay in force.
        SwitchModelTest.saveSwitches(app, 0, ProcessLifecycleObserver.switchKeys());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("not on the first start", shadowOf(app).getNextStartedActivity());

        main.pause().stop();
        // Lets the main looper run the stop dispatch, which ProcessLifecycleOwner posts with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("left the foreground", observer.getLastStopTime() > 0);
        // Backdates the stop by 65 s, which is well beyond the 5 s default.
        observer.setLastStopTime(observer.getLastStopTime() - 65_000);
        main.start();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), video.getComponent().getClassName());

        // The stand-in has no ad, so the video screen closes itself.
        FullVideoActivity screen = Robolectric.buildActivity(FullVideoActivity.class, video).setup().get();
        // Runs the pending main-thread work that makes the screen finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theVideoNeedsTheSwitchMoreThanTheIntervalAwayAndAScreenNotExcluded() {
        // Leaves first-start mode, which never shows the video.
        observer.setFirstStart(false);
        observer.setCurrentActivity("activity.MainActivity");
        assertFalse("no switch reply", returnAfter(600));

        SwitchModelTest.saveSwitches(app, 10, ProcessLifecycleObserver.switchKeys());
        // 8 s is below the reply's 10 s interval and 11 s is above it.
        assertFalse("the interval comes from the reply", returnAfter(8));
        assertTrue(returnAfter(11));
        // With an excluded screen in front, even 600 s away starts nothing.
        observer.setCurrentActivity(observer.getExcludedActivities()[0]);
        assertFalse(returnAfter(600));

        // Drops the shared manager before the new reply is saved, so the next check reads that
        // reply.
        SwitchModelManager.Companion.setInstance(null);
        SwitchModelTest.saveSwitches(app, 0, ProcessLifecycleObserver.switchKeys());
        observer.setCurrentActivity("activity.MainActivity");
        // Interval 0 falls back to 5 s: a 5 s absence is not enough, while 6 s is.
        assertFalse("5 s by default", returnAfter(5));
        assertTrue(returnAfter(6));
    }
}
