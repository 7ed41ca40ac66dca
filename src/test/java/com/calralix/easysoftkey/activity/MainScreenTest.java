/*
 * Covers MainActivity on its later and first runs and the launch extra handed over by the splash.
 * Later runs show the banner and the theme tab, and the foot tabs swap icons and colours. A first
 * run reached through agree shows the settings tab under a shade overlay and, on the vendor set on
 * ShadowBuild, opens GuideSettingActivity. The panel-settings action opens PanelSettingFragment
 * both at creation and through onNewIntent, back goes home at most once a second, and the launch
 * extra leads to a rating dialog, with a full video first when the launch-ad switch is open. The
 * helpers read resource ids and colours through Robolectric shadows, and LaunchFlowTest's helpers
 * supply the first-run and launch states.
 */
package com.calralix.easysoftkey.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calralix.easysoftkey.fragment.HeadFragment;
import com.calralix.easysoftkey.fragment.PanelSettingFragment;
import com.calralix.easysoftkey.fragment.ThemeFragment;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import app.switchmodel.SwitchModelManager;
import app.switchmodel.SwitchModelTest;
import app.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen (banner, tabs, first-run overlay and guide, panel-settings action,
 * back) and the launch extra (full video when the switch allows, else the rating dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The switch manager singleton is cleared so that each test reads the switches saved in
        // its own run.
        SwitchModelManager.Companion.setInstance(null);
    }

    private static int icon(MainActivity main, int id) {
        // The id is the drawable resource the image was created from, as recorded by the shadow,
        // not a view id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int colour(MainActivity main, int id) {
        // Assumes the background is a ColorDrawable; any other background makes the cast fail.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private static int textColour(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The two foot icons are complementary, so one call checks both and fails if a tab change
     * updates only one of them.
     */
    private static void assertSettingTabSelected(MainActivity main, boolean selected) {
        assertEquals(selected ? R.drawable.main_setting_press : R.drawable.main_setting, icon(main, R.id.main_foot_setting_image));
        assertEquals(selected ? R.drawable.main_theme : R.drawable.main_theme_press, icon(main, R.id.main_foot_theme_image));
    }

    private static Fragment shown(MainActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void laterRunShowsTheBannerAndTheThemeTabAndTheTabsSwitch() {
        LaunchFlowTest.afterFirstRun();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main, R.id.main_banner) instanceof HeadFragment);
        assertTrue(shown(main, R.id.main_content) instanceof ThemeFragment);
        assertSettingTabSelected(main, false);
        // The theme tab's selected colours are recorded and the setting tab must differ; after the
        // switch the setting tab must take exactly those colours.
        int themeSelected = colour(main, R.id.main_foot_theme);
        int themeText = textColour(main, R.id.main_foot_theme_text);
        assertNotEquals(themeSelected, colour(main, R.id.main_foot_setting));
        assertNotEquals(themeText, textColour(main, R.id.main_foot_setting_text));
        // The shade overlay is hidden on a later run.
        assertEquals(View.GONE, main.findViewById(R.id.shades).getVisibility());

        main.findViewById(R.id.main_foot_setting).performClick();
        assertSettingTabSelected(main, true);
        assertEquals(themeSelected, colour(main, R.id.main_foot_setting));
        assertEquals(themeText, textColour(main, R.id.main_foot_setting_text));

        main.findViewById(R.id.main_foot_theme).performClick();
        // Idling runs any posted fragment transaction before the content container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.main_content) instanceof ThemeFragment);
        assertSettingTabSelected(main, false);
        // The theme fragment's back icon leads to the settings tab.
        shown(main, R.id.main_content).getView().findViewById(R.id.theme_back_icon).performClick();
        assertSettingTabSelected(main, true);
    }

    @Test
    public void firstRunFromAgreeShowsTheSettingsTabUnderTheOverlayAndTheVendorGuide() throws IOException {
        // Offline is needed only while the splash runs and is closed in finally, even if a step
        // throws.
        SwitchModelTest.Offline offline = new SwitchModelTest.Offline();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            ShadowDialog.getLatestDialog().findViewById(com.dotools.dtcommon.R.id.user_privacy_ok).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        } finally {
            offline.close();
        }
        Intent launch = LaunchFlowTest.assertMainWithLaunchExtra(shadowOf(app).getNextStartedActivity());
        ShadowBuild.setManufacturer("HUAWEI"); // a vendor whose device calls for the guide
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Building the main screen from the first run's intent clears the saved flag.
        assertFalse("the flag is cleared", PrefsStore.isFeatureEnabled(app));
        assertEquals(main.settingFragment, shown(main, R.id.main_content));
        assertTrue(main.settingFragment.rootView.isShown());
        View shades = main.findViewById(R.id.shades);
        assertEquals(View.VISIBLE, shades.getVisibility());
        // The overlay is drawn from the shade_us resource, and the guide activity has been
        // started.
        assertEquals(R.drawable.shade_us, shadowOf(shades.getBackground()).getCreatedFromResId());
        assertEquals(GuideSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertSettingTabSelected(main, true);
        // Tapping the overlay hides it.
        shades.performClick();
        assertEquals(View.GONE, shades.getVisibility());
    }

    @Test
    public void firstRunOnOtherDevicesOpensNoGuide() {
        // No afterFirstRun is called here, so this is still a first run, yet a manufacturer
        // outside the guide's list gets no started activity.
        ShadowBuild.setManufacturer("Robolectric");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePanelSettingsActionOpensPanelSettingsAndBackReturnsToTheSettingsTab() {
        LaunchFlowTest.afterFirstRun();
        // The action string is taken from MainActivity, so this test follows any change to it.
        Intent open = new Intent(app, MainActivity.class).setAction(MainActivity.panelSettingsAction());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(shown(main, R.id.main_content) instanceof PanelSettingFragment);
        assertSettingTabSelected(main, true);

        // Again while the (single-task) main screen runs: it arrives through onNewIntent.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        running.newIntent(open);
        // Idling lets the fragment change requested in onNewIntent take effect before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(running.get(), R.id.main_content) instanceof PanelSettingFragment);
        assertSettingTabSelected(running.get(), true);

        // A simulated second passes first, so the back press is not debounced; no home intent then
        // shows that the panel page handles back and returns to the settings tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        running.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull("no home", shadowOf(app).getNextStartedActivity());
        assertSettingTabSelected(running.get(), true);
    }

    @Test
    public void backGoesHomeAtMostOncePerSecond() {
        LaunchFlowTest.afterFirstRun();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press comes a second after creation, outside the one-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onKeyDown returns false even though it starts the home screen in a new task.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // 900 ms after the accepted press, back is ignored; 200 ms later, 1100 ms after it, back
        // goes home again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull("debounced", shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theLaunchExtraWithTheSwitchClosedLeadsToTheRatingDialog() {
        Intent launch = LaunchFlowTest.launchIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The first delivery of the extra only records it; the dialog appears on the second
        // delivery, through onNewIntent.
        assertNull("the first prompt is only noted", ShadowDialog.getLatestDialog());
        main.newIntent(launch);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLaunchExtraWithTheSwitchOpenPlaysTheVideoThenTheRatingDialog() {
        Intent launch = LaunchFlowTest.launchIntent();
        // The launch-ad switch is saved open before MainActivity is built, so the second delivery
        // of the extra loads the full video.
        SwitchModelTest.saveSwitches(app, 0, MainActivity.launchAdKey());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Idling first settles creation, so only the second delivery's work is left pending.
        shadowOf(Looper.getMainLooper()).idle();
        main.newIntent(launch);
        assertNull("the video loads first", ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in has no ad: the listener's error path
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
