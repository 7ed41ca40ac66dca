/*
 * Robolectric tests that drive the floating panel's tile grid by tapping tiles through their view
 * holders. They check which screens start, which radio or torch state changes, and how icons and
 * colors follow state and theme. Setup resets static state, fills the first panel's adapter with
 * every function and shows the panel. Every tap idles the main looper for two seconds so posted
 * work finishes. show also drains queued service starts, so later assertions see only what a tap
 * produced.
 */
package adapters;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.calralix.easysoftkey.activity.AdiminActivity;
import com.calralix.easysoftkey.activity.GuideActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.ManageActivity;
import com.calralix.easysoftkey.activity.ThemeActivity;
import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;
import com.calralix.easysoftkey.service.MyAccessibilityService;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.calralix.easysoftkey.view.VolumeSwitch;
import com.hfdllwlkeji.qylgrdapp.R;
import com.pelverix.body.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import about.AboutLauncher;
import app.popup.FeatureFlags;
import app.util.DeviceUtils;
import app.util.FlashController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panel's function tiles, each tapped in a shown panel that holds all of them. */
@RunWith(RobolectricTestRunner.class)
public class PanelTilesTest {
    private Application app;
    private FloatWindow window;
    private PanelGridAdapter adapter;

    @Before
    public void showPanelWithAllTiles() {
        // Static fields keep their values between tests in one run, so singletons and torch flags
        // are reset before getInstance builds a new window.
        FloatButton.instance = null;
        FloatWindow.instance = null;
        AboutLauncher.instance = null;
        FlashController.flashOn = false;
        FeatureFlags.flashlightOn = false;
        // Makes the overlay-permission check report true for the window shown below.
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        window = FloatWindow.getInstance(app);
        adapter = window.firstPanel.adapter;
        // Every function from FunctionList becomes a tile, so tile(label) can find any of them.
        adapter.items = new ArrayList<>(FunctionList.getFunctionList(app).values());
        show();
    }

    /**
     * Shows the panel and lets two seconds of main-looper work run. It then pops every started
     * service, so later checks see only services started after this point.
     */
    private void show() {
        window.show();
        idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // drops earlier commands to the button service
        }
    }

    /**
     * Runs all main-looper work due within the next two seconds of simulated time, covering posted
     * runnables and the delayed steps of a tap.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Looks a tile up by its label text. Each position's view is built anew without a recycled
     * view, and its holder is read from the tag, so the holder reflects current state; no match
     * fails the test.
     */
    private PanelGridAdapter.ViewHolder tile(int label) {
        String text = app.getString(label);
        GridView grid = window.firstPanel.findViewById(R.id.gridview);
        for (int i = 0; i < adapter.getCount(); i++) {
            PanelGridAdapter.ViewHolder holder = (PanelGridAdapter.ViewHolder) adapter.getView(i, null, grid).getTag();
            if (text.contentEquals(holder.label.getText())) {
                return holder;
            }
        }
        throw new AssertionError("no tile " + text);
    }

    /** Applies a theme the way the theme screen's use button does. */
    private void applyTheme(String theme) {
        // Index 0 names the extra that carries the theme, and index 1 the flag set to true.
        String[] extras = ThemeActivity.themeExtraKeys();
        Intent intent = new Intent(app, ThemeActivity.class).putExtra(extras[0], theme).putExtra(extras[1], true);
        // setup runs the activity through create, start and resume, so the use button exists
        // before the click.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        activity.findViewById(R.id.theme_panel_use).performClick();
        idle();
    }

    private void tap(int label) {
        // The click goes to the holder's ripple view, and idle lets its effects settle before any
        // assertion.
        tile(label).ripple.performClick();
        idle();
    }

    private static int icon(PanelGridAdapter.ViewHolder holder) {
        // Compares resource ids instead of drawables: the id the icon drawable was loaded from.
        return shadowOf(holder.icon.getDrawable()).getCreatedFromResId();
    }

    /** The panel is gone and the button service was told to show the button again. */
    private void assertPanelHidden() {
        assertFalse(window.rootView.isAttachedToWindow());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    /** The next screen started from the panel: a new task, of the given class (null: a system screen). */
    private Intent assertStarted(Class<?> type) {
        // Pops the oldest started activity, so successive calls walk the starts in order, and a
        // missing start fails here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        if (type == null) {
            // An outside screen is either an implicit intent with no component or an explicit one
            // in another package.
            assertTrue(intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()));
        } else {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /**
     * Each outside-screen tile starts its screen as a new task and hides the panel; show reopens
     * the panel after each hiding tap so the next tap has a shown panel.
     */
    @Test
    public void systemScreenTilesHideThePanelAndOpenTheirScreen() {
        int[] tiles = {R.string.wifi, R.string.gps, R.string.camera, R.string.h5browser};
        for (int label : tiles) {
            tap(label);
            assertStarted(null);
            assertPanelHidden();
            show();
        }
        tap(R.string.notice);
        assertPanelHidden();
        show();

        tap(R.string.abouttext);
        assertStarted(AboutActivity.class);
        assertPanelHidden();
        show();
        tap(R.string.favor_null);
        // The favor tile must open MainActivity with an action set on the intent.
        assertNotNull(assertStarted(MainActivity.class).getAction());
        assertPanelHidden();
        show();
        tap(R.string.home);
        assertStarted(null);
    }

    /**
     * With no camera, the tap turns nothing on. Once a back camera with a flash is registered as
     * "0", taps flip its torch, the surface view and the icon, and a hide and show must still read
     * the state correctly.
     */
    @Test
    public void flashlightTurnsTheTorchOnAndOffAndStaysInStepAfterARefresh() {
        tap(R.string.flashlight);
        assertFalse("no back camera with a flash: nothing turned on", FeatureFlags.flashlightOn);
        assertFalse(FlashController.flashOn);

        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);

        // Now a back-facing camera reports a flash, so the tap enables torch mode on id "0".
        tap(R.string.flashlight);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.flashlight, icon(tile(R.string.flashlight)));
        assertEquals(View.VISIBLE, adapter.surfaceView.getVisibility());
        tap(R.string.flashlight);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.INVISIBLE, adapter.surfaceView.getVisibility());
        tap(R.string.flashlight);
        assertTrue("on again from the same panel", shadowOf(cameras).getTorchMode("0"));
        tap(R.string.flashlight);

        window.hide();
        show(); // the panel refreshes the tile states
        // The rebuilt tile shows the off icon, matching the torch that the fourth tap left off.
        assertEquals(R.drawable.flashlight_close, icon(tile(R.string.flashlight)));
        tap(R.string.flashlight);
        assertTrue("the next tap turns it on again", shadowOf(cameras).getTorchMode("0"));
    }

    /**
     * Forces an API level below torch mode, so the flashlight opens a Camera and keeps it in
     * FlashController.camera. SDK_INT is restored in finally so other tests keep the real level.
     */
    @Test
    public void beforeTorchModeTheFlashlightHoldsOneCameraAndReleasesItWhenOff() {
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, one below the level that added CameraManager.setTorchMode.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            tap(R.string.flashlight);
            Camera held = FlashController.camera;
            assertNotNull(held);
            assertTrue(FeatureFlags.flashlightOn);
            tap(R.string.flashlight);
            assertTrue("the camera that lit the torch is released", shadowOf(held).isReleased());
            assertNull(FlashController.camera);
            assertFalse(FlashController.flashOn);
            assertFalse(FeatureFlags.flashlightOn);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Runs WifiToggleTask directly on the test thread, so a refused request and an accepted one
     * can each be checked right after the run.
     */
    @Test
    public void wifiToggleFlipsTheTileOnlyWhenTheRadioAcceptsTheRequest() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        FeatureFlags.wifiEnabled = true;
        // One holder is reused because the task updates the icon of the holder it was given.
        PanelGridAdapter.ViewHolder holder = tile(R.string.wifi);

        shadowOf(wifi).setWifiModifiable(false); // apps may not switch the radio here
        new WifiToggleTask(adapter, holder).run();
        assertTrue(wifi.isWifiEnabled());
        assertTrue("a refused request leaves the flag", FeatureFlags.wifiEnabled);
        assertEquals(R.drawable.wifi, icon(holder));

        shadowOf(wifi).setWifiModifiable(true);
        // Now the radio accepts the change: the enabled radio turns off, and the flag and icon
        // follow.
        new WifiToggleTask(adapter, holder).run();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(FeatureFlags.wifiEnabled);
        assertEquals(R.drawable.wifi_close, icon(holder));
    }

    /**
     * Without BLUETOOTH_CONNECT, the tap routes through ManageActivity, which requests that
     * permission. Once it is granted, each tap toggles the adapter, hides the panel and updates
     * the icon.
     */
    @Test
    public void bluetoothAsksForThePermissionFirstThenToggles() {
        tap(R.string.bluetooth);
        Intent manage = assertStarted(ManageActivity.class);
        assertPanelHidden();
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class, manage).setup().get();
        // Building the activity from the started intent shows which permission it requests first.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        show();
        tap(R.string.bluetooth);
        assertTrue(bluetooth.isEnabled());
        assertPanelHidden();
        assertEquals(R.drawable.bluetooth, icon(tile(R.string.bluetooth)));
        show();
        tap(R.string.bluetooth);
        assertFalse(bluetooth.isEnabled());
    }

    /**
     * With the write-settings app op refused, the tile starts the guide screen and then the system
     * grant screen. Once the op is allowed, the tile swaps the pager for the brightness panel
     * until the arrow is clicked.
     */
    @Test
    public void brightnessOpensTheWriteGrantWithTheGuideHintThenOnceGrantedItsPanel() {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(R.string.screen_lightness);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, assertStarted(GuideActivity.class)).setup().get();
        assertEquals("the hint over the grant screen", app.getString(R.string.alllowsetting), guide.hintTitle.getText().toString());
        Intent grant = assertStarted(null);
        assertTrue(grant.getData().toString().endsWith(app.getPackageName()));
        assertPanelHidden();

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        show();
        tap(R.string.screen_lightness);
        // The brightness panel replaces the pager inside the same window instead of opening a
        // screen.
        assertEquals(View.VISIBLE, window.brightnessSwitch.getVisibility());
        assertEquals(View.GONE, window.pager.getVisibility());
        window.brightnessSwitch.arrowHolder.performClick();
        idle();
        assertEquals(View.GONE, window.brightnessSwitch.getVisibility());
        assertEquals(View.VISIBLE, window.pager.getVisibility());
    }

    /**
     * Volume and star each swap the pager for their own sub-panel, and each arrow brings the pager
     * back.
     */
    @Test
    public void volumeAndStarSlideInTheirPanelAndTheArrowSlidesBack() {
        tap(R.string.volume_up);
        assertEquals(View.VISIBLE, window.volumeSwitch.getVisibility());
        assertEquals(View.GONE, window.pager.getVisibility());
        window.volumeSwitch.arrowHolder.performClick();
        idle();
        assertEquals(View.GONE, window.volumeSwitch.getVisibility());
        assertEquals(View.VISIBLE, window.pager.getVisibility());
        assertEquals(View.VISIBLE, window.radioButton1.getVisibility());

        tap(R.string.star);
        assertEquals(View.VISIBLE, window.applicationView.getVisibility());
        assertEquals(View.GONE, window.pager.getVisibility());
        window.applicationView.arrowHolder.performClick();
        idle();
        assertEquals(View.GONE, window.applicationView.getVisibility());
        assertTrue(window.rootView.isAttachedToWindow());
    }

    /**
     * Without an active admin, the tap starts AdiminActivity and the screen stays unlocked. With
     * AdminReceiver active, the tap locks the device and starts no screen.
     */
    @Test
    public void lockLocksWhenAdminElseAsksForAdmin() {
        tap(R.string.lock);
        assertStarted(AdiminActivity.class);
        assertPanelHidden();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(keyguard.isKeyguardLocked());

        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        show();
        tap(R.string.lock);
        assertTrue(keyguard.isKeyguardLocked());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The action flag of the next command to the accessibility service. */
    private int nextServiceFlag() {
        // Skips starts meant for other services; if none targets MyAccessibilityService, the queue
        // returns null and the loop fails with a NullPointerException.
        Intent sent;
        do {
            sent = shadowOf(app).getNextStartedService(); // past the button service's commands
        } while (!MyAccessibilityService.class.getName().equals(sent.getComponent().getClassName()));
        return sent.getIntExtra(DeviceUtils.serviceFlagExtra(), -1);
    }

    /**
     * With the accessibility service enabled, back sends flag 0 and leaves the panel open, while
     * task manager sends flag 1 and closes it.
     */
    @Test
    public void backAndTaskManagerTilesReachTheServiceAndOnlyTheTaskManagerCloses() {
        // Both settings are written: the global accessibility switch, and this service's flattened
        // component name as the enabled list.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAccessibilityService.class).flattenToString());
        tap(R.string.back_key);
        assertTrue(window.rootView.isAttachedToWindow());
        assertEquals(0, nextServiceFlag());
        tap(R.string.task_manage);
        assertFalse(window.rootView.isAttachedToWindow());
        assertEquals(1, nextServiceFlag());
    }

    /**
     * Tapping mobile data opens exactly one outside settings screen, hides the panel and inverts
     * mobileDataEnabled from whatever value it had.
     */
    @Test
    public void mobileDataHidesThePanelOpensTheSettingsAndFlipsItsTile() {
        boolean before = FeatureFlags.mobileDataEnabled;
        tap(R.string.mobile);
        assertStarted(null);
        assertNull("one settings screen", shadowOf(app).getNextStartedActivity());
        assertPanelHidden();
        assertEquals(!before, FeatureFlags.mobileDataEnabled);
    }

    /**
     * Icons follow both the live state and the theme, and while the panel shows, its state
     * receiver updates the tiles.
     */
    @Test
    public void tileIconsFollowTheStateAndTheTheme() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED); // on, but connected to no network
        window.hide();
        show();
        assertTrue(FeatureFlags.wifiEnabled);
        assertEquals(R.drawable.wifi, icon(tile(R.string.wifi)));

        for (int i = 0; i < 2; i++) { // the first theme takes the default icons, the second the white ones
            applyTheme(FeatureFlags.themeNames[i]);
            adapter.items = new ArrayList<>(FunctionList.getFunctionList(app).values());
            boolean white = i == 1;
            assertEquals(white, adapter.usesWhiteIcons());
            assertEquals(white ? R.drawable.wifi_white : R.drawable.wifi, icon(tile(R.string.wifi)));
            assertEquals(white ? R.drawable.flashlight_white_close : R.drawable.flashlight_close, icon(tile(R.string.flashlight)));
            assertEquals(white ? R.drawable.home_white : R.drawable.home, icon(tile(R.string.home)));
        }

        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        window.hide();
        show();
        // White icons remain because the second theme was applied last; the disabled radio now
        // gives the off icon.
        assertEquals(R.drawable.wifi_white_close, icon(tile(R.string.wifi)));

        // While the panel shows, its state receiver follows wifi and bluetooth.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Cleared first, so a white-on bluetooth icon can only come from the receiver.
        FeatureFlags.bluetoothEnabled = false;
        // Drives the first registered StateReceiver by hand, delivering one intent for each action
        // in its filter rather than broadcasting.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof FloatWindow.StateReceiver) {
                for (Iterator<String> action = registered.intentFilter.actionsIterator(); action.hasNext(); ) {
                    registered.broadcastReceiver.onReceive(app, new Intent(action.next()));
                }
                break;
            }
        }
        assertEquals(R.drawable.wifi_white, icon(tile(R.string.wifi))); // before any later refresh of the panel
        assertEquals(R.drawable.bluetooth_white, icon(tile(R.string.bluetooth)));
    }

    /**
     * Applies three themes chosen to hit each color branch, then checks the title color, the
     * indicator drawable and contrast against the dialog background.
     */
    @Test
    public void titleAndLabelsStayReadableOnThePanelInEachThemeBranch() {
        // The first theme takes the white title, the second the dark title and dark sub-panel
        // text, the third the dark title over the sub-panels' white text.
        String[] themes = {FeatureFlags.themeNames[0], FeatureFlags.themeNames[1], null};
        // Keeps the last name that is a dark-title skin but not a dark-text volume skin; with no
        // match, themes[2] stays null and applyTheme gets null.
        for (String name : FeatureFlags.themeNames) {
            if (Arrays.asList(FloatWindow.darkTitleSkins()).contains(name) && !Arrays.asList(VolumeSwitch.darkTextSkins()).contains(name)) {
                themes[2] = name;
            }
        }
        for (int i = 0; i < themes.length; i++) {
            applyTheme(themes[i]);
            assertEquals(app.getColor(i == 0 ? R.color.white : R.color.dark), window.titleText.getCurrentTextColor());
            // The white selected indicator belongs only to the first two dark-title skins.
            boolean whiteDots = Arrays.asList(FloatWindow.darkTitleSkins()).subList(0, 2).contains(themes[i]);
            assertEquals(whiteDots ? R.drawable.bg_float_viewpager_selected_white : R.drawable.bg_float_viewpager_selected,
                    shadowOf(window.radioButton1.getBackground()).getCreatedFromResId());
            int background = ((ColorDrawable) window.dialogInnerLayout.getBackground()).getColor();
            // Contrast must exceed 3 for the title and the tile label, and 2 for the ringer text.
            assertTrue("theme " + i, contrast(window.titleText.getCurrentTextColor(), background) > 3);
            assertTrue("theme " + i, contrast(tile(R.string.wifi).label.getCurrentTextColor(), background) > 3);
            assertTrue("theme " + i, contrast(window.volumeSwitch.ringerNormalText.getCurrentTextColor(), background) > 2);
        }
    }

    /**
     * Adds 0.05 to each relative luminance and divides the larger by the smaller, so equal colors
     * give 1 and white on black gives 1.05 / 0.05 = 21.
     */
    private static double contrast(int a, int b) {
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }
}
