/*
 * Robolectric tests for three flows: the accessibility-settings screen, the accessibility
 * service's handling of a soft-key command, and the device-admin screen-lock request. Robolectric
 * only records the services and activities the app starts, so each test pulls those intents from
 * the application's shadow and runs them by hand on a controller, or answers a result on the
 * activity's shadow. After each step the main looper is idled so posted and delayed work runs.
 * setUp clears the static singletons and the main-screen flag, because any of them left from
 * another test would change which code path runs.
 */
package com.calralix.easysoftkey.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calralix.easysoftkey.EskApp;
import com.calralix.easysoftkey.activity.AccessibilitySettingsActivity;
import com.calralix.easysoftkey.activity.AdiminActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.util.DeviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accessibility settings screen and service, and the device-admin lock. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityAndAdminTest {
    /**
     * The Robolectric application; its shadow queues every started service and activity for the
     * tests to read in order.
     */
    private Application app;

    @Before
    public void setUp() {
        // Cleared so FloatButton and FloatWindow are built fresh here instead of reusing objects
        // left by an earlier test in the same process.
        FloatButton.instance = null;
        FloatWindow.instance = null;
        EskApp.mainActivityResumed = false;
        // With overlay permission granted, the button service can attach its view, which the
        // attached assertions below depend on.
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs all main-looper work due within the next ten seconds, long enough for the button's
     * delayed work to finish.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Takes the oldest queued service intent, fails if there is none, and runs it as a start
     * command on the given button. The queue is first-in first-out, so every intent a test does
     * not care about must be taken off first.
     */
    private void deliverNext(ServiceController<FloatButton> button) {
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        button.withIntent(sent).startCommand(0, 1);
        idle();
    }

    @Test
    public void theSettingsScreenHidesTheButtonOpensTheSystemScreenAndShowsTheButtonOnReturn() {
        ServiceController<FloatButton> button = Robolectric.buildService(FloatButton.class).create();
        idle();
        // Each call removes one queued intent, so the empty loop drains the queue; later reads
        // then see only intents sent during this test.
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start of the service at launch
        }
        // The panel's back key opens this screen while the service is off.
        FloatWindow window = FloatWindow.getInstance(app);
        window.show();
        idle();
        // The accessibility service is not enabled in a fresh test, so the app opens its own
        // settings screen instead of sending a command to the service.
        DeviceUtils.openAccessibilityService(app, 0);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessibilitySettingsActivity.class.getName(), screen.getComponent().getClassName());
        // Dropping this intent lets deliverNext below pick up the command sent by the settings
        // button rather than this one.
        shadowOf(app).getNextStartedService(); // the panel's own show-the-button command
        AccessibilitySettingsActivity activity = Robolectric.buildActivity(AccessibilitySettingsActivity.class, screen).setup().get();

        activity.findViewById(R.id.accessibility_settings_button).performClick();
        deliverNext(button);
        assertFalse("the button is hidden over the system screen", button.get().attached);
        // The click above has to start a system screen for a result: request code 21 and an
        // implicit intent with no component.
        ShadowActivity.IntentForResult system = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(21, system.requestCode);
        assertNull(system.intent.getComponent());

        // A cancelled result stands for the user coming back without turning the service on; the
        // screen then shows the button again, shows a toast and finishes.
        shadowOf(activity).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
        deliverNext(button);
        assertTrue("the button is back", button.get().attached);
        assertNotNull("the service is still off", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServiceGoesHomeForBackWhileTheMainScreenIsInFront() {
        // A start command whose service flag extra is 0. Sent twice below, it is expected to give
        // home first and back second.
        Intent back = new Intent(app, MyAccessibilityService.class).putExtra(DeviceUtils.serviceFlagExtra(), 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<MyAccessibilityService> service = Robolectric.buildService(MyAccessibilityService.class, back).create().startCommand(0, 1);
        // Pausing the main screen between the two commands is the only change, so the second
        // command goes back where the first went home.
        main.pause();
        service.startCommand(0, 2);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service.get()).getGlobalActionsPerformed());
    }

    @Test
    public void theLockAsksForAdminThenLocksAndTheReceiverConfirms() {
        // Building the screen is enough to start the admin request, so it is read straight from
        // the activity's shadow.
        Activity activity = Robolectric.buildActivity(AdiminActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        boolean names = false, explains = false;
        // All extras are scanned instead of reading fixed keys: the check passes whichever keys
        // carry the receiver's component and the explanation text.
        for (String key : request.intent.getExtras().keySet()) {
            names |= admin.equals(request.intent.getExtras().get(key));
            explains |= app.getString(R.string.lock_describe).equals(request.intent.getExtras().get(key));
        }
        assertTrue("the request names the admin receiver", names);
        assertTrue("and explains it as text", explains);

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Cancelling without an active admin must not lock the keyguard, and the screen still
        // finishes.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse("refused: no lock", keyguard.isKeyguardLocked());
        assertTrue(activity.isFinishing());

        Activity again = Robolectric.buildActivity(AdiminActivity.class).setup().get();
        request = shadowOf(again).getNextStartedActivityForResult();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The shadow marks the receiver as an active admin, and onEnabled is called directly
        // because no system broadcast is sent here. Its toast is what the next assertion checks.
        shadowOf(policy).setActiveAdmin(admin);
        new AdminReceiver().onEnabled(app, new Intent());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // With the admin active, an OK result locks the screen through the keyguard, and the
        // screen finishes.
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(keyguard.isKeyguardLocked());
        assertTrue(again.isFinishing());
    }
}
