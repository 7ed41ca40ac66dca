/*
 * Robolectric tests for the panel window that a tap on the floating button opens. They cover
 * closing by a tap outside, back and recents with the accessibility service off and on, home and
 * settings, a rebuild through the panel's state receiver, the two pages and their tabs, and a
 * special manufacturer case. setUp starts the button service and taps it, which hides the button
 * and shows the panel through FloatWindow.instance. Every way of closing must send a service
 * command that puts the button back; assertClosedAndButtonBack runs that command on the button
 * service.
 */
package com.calralix.easysoftkey.view;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.calralix.easysoftkey.EskApp;
import com.calralix.easysoftkey.activity.AccessibilitySettingsActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.ManageActivity;
import com.calralix.easysoftkey.service.MyAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panel window: opened by a tap on the button, its soft keys, its pages and its closing. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private Application app;
    /**
     * Kept so commands the panel sends can be run on the same button the panel hid.
     */
    private ServiceController<FloatButton> buttonService;
    private FloatButton button;
    private FloatWindow window;

    @Before
    public void openByTap() {
        FloatButton.instance = null;
        FloatWindow.instance = null;
        // lastTapTime is static, so it is reset; a tap time left by another test could otherwise
        // change how the tap below is handled.
        FloatButton.lastTapTime = 0;
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        // Drains the launch starts, so later reads return only commands sent by the panel.
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start of the service at launch
        }
        buttonService = Robolectric.buildService(FloatButton.class).create();
        button = buttonService.get();
        idle();
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart counts as a tap, not a drag, and opens the
        // panel.
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The panel is reached through the static instance the tap created.
        window = FloatWindow.instance;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The panel is gone and the command it sent brings the button back. */
    private void assertClosedAndButtonBack() {
        idle();
        assertFalse(window.rootView.isAttachedToWindow());
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        buttonService.withIntent(sent).startCommand(0, 1);
        idle();
        assertTrue(button.attached);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTapOnTheButtonOpensThePanelAndAnOutsideTapClosesIt() {
        assertNotNull(window);
        assertTrue(window.rootView.isAttachedToWindow());
        assertFalse(button.attached);
        // A tap inside the panel's inner layout is consumed there; only a tap on the outer layout
        // closes the panel.
        window.dialogInnerLayout.performClick();
        idle();
        assertTrue("a tap inside keeps the panel", window.rootView.isAttachedToWindow());
        window.dialogRelLayout.performClick();
        assertClosedAndButtonBack();
    }

    @Test
    public void backAndRecentsOpenTheAccessibilitySettingsWhileTheServiceIsOff() {
        // With the service off, back opens the app's settings screen. The intent needs
        // FLAG_ACTIVITY_NEW_TASK because it is started from outside an activity.
        window.backLayout.performClick();
        Intent settings = nextActivity();
        assertEquals(AccessibilitySettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertClosedAndButtonBack();

        // The panel is shown again so the same test can press recents, which takes the same path.
        window.show();
        idle();
        window.recentsLayout.performClick();
        assertEquals(AccessibilitySettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertClosedAndButtonBack();
    }

    @Test
    public void backAndRecentsWithTheServiceOnReachTheService() {
        // Turns accessibility on and lists this app's service after another one, separated by a
        // colon, so the panel has to find it inside a list.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + new ComponentName(app, MyAccessibilityService.class).flattenToString());
        window.backLayout.performClick();
        // With the service on, back starts no activity and sends a command to the accessibility
        // service instead.
        assertNull(nextActivity());
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(MyAccessibilityService.class.getName(), sent.getComponent().getClassName());
        // The main screen counts as not in front, so the command is expected to give back and not
        // home.
        EskApp.mainActivityResumed = false;
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class, sent).create().startCommand(0, 1).get();

        window.show();
        idle();
        window.recentsLayout.performClick();
        assertNull(nextActivity());
        Intent recents;
        // The button service's commands come first in the queue, so intents are skipped until one
        // addressed to the accessibility service appears.
        do {
            recents = shadowOf(app).getNextStartedService(); // past the button service's commands
        } while (!MyAccessibilityService.class.getName().equals(recents.getComponent().getClassName()));
        // The recents command reuses the same service object, so both global actions show up in
        // one list in the order sent.
        service.onStartCommand(recents, 0, 2);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void homeAndSettingsCloseThePanelAndStartTheirScreen() {
        window.homeLayout.performClick();
        Intent home = nextActivity();
        // Home is an implicit intent with no component; like settings it is started in a new task.
        assertNull(home.getComponent());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertClosedAndButtonBack();

        window.show();
        idle();
        window.settingLayout.performClick();
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertClosedAndButtonBack();
    }

    /**
     * Counts the registered receivers of the given type, so a duplicate registration after a
     * rebuild shows up as 2.
     */
    private int registered(Class<?> receiverType) {
        int count = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            count += receiverType.isInstance(registered.broadcastReceiver) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aRebuildWhileThePanelShowsClosesItAndLeavesOneSetOfReceivers() {
        assertEquals(1, registered(FloatWindow.StateReceiver.class));
        // Sends every action in the state receiver's filter, which makes the panel rebuild while
        // it is shown.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof FloatWindow.StateReceiver) {
                for (int i = 0; i < registered.intentFilter.countActions(); i++) {
                    app.sendBroadcast(new Intent(registered.intentFilter.getAction(i)));
                }
            }
        }
        idle();
        // The rebuild leaves a new instance, one state receiver and one volume receiver; the old
        // panel closes and brings the button back.
        assertNotSame("rebuilt", window, FloatWindow.instance);
        assertEquals(1, registered(FloatWindow.StateReceiver.class));
        assertEquals(1, registered(VolumeSwitch.VolumeChangeReceiver.class));
        assertClosedAndButtonBack();
    }

    @Test
    public void theTwoPagesAndTheirTabsStayInStep() {
        // Checking the second tab selects page 1, and moving the pager to page 0 checks the first
        // tab again.
        assertEquals(2, window.pager.getAdapter().getCount());
        window.radioButton2.setChecked(true);
        assertEquals(1, window.pager.getCurrentItem());
        window.pager.setCurrentItem(0);
        assertTrue(window.radioButton1.isChecked());
        assertFalse(window.radioButton2.isChecked());
    }

    @Test
    public void onTheSpecialBrandManageActivityStaysUnderThePanelUntilItCloses() {
        // The panel is hidden first so the next show runs with the manufacturer changed;
        // ManageActivity is expected only on that manufacturer.
        window.hide();
        idle();
        ShadowBuild.setManufacturer("OPPO");
        window.show();
        idle();
        assertTrue(window.rootView.isAttachedToWindow());
        Intent started = nextActivity();
        assertEquals(ManageActivity.class.getName(), started.getComponent().getClassName());
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, started).setup().get();
        // The activity stays open while the panel shows and finishes when the panel hides.
        assertFalse(manage.isFinishing());
        window.hide();
        idle();
        assertTrue(manage.isFinishing());
    }
}
