package com.calralix.easysoftkey.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.lifecycle.Lifecycle;

import com.calralix.easysoftkey.activity.CommonProblemActivity;
import com.calralix.easysoftkey.activity.GuideSettingActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.ManageActivity;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.hfdllwlkeji.qylgrdapp.R;
import com.pelverix.body.AboutActivity;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.popup.ConfigHolder;
import app.popup.FeatureFlags;
import app.popup.PopupClickListener;
import app.settings.listeners.DisableFloatClickListener;
import app.settings.listeners.EnableFloatClickListener;
import app.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The head banner and the settings tab of the main screen. The settings rows (SettingItemView)
 * inflate the custom-font text view, whose font asset has a hidden name, so the settings view
 * cannot be made here: its sliders, radios and entries are driven on the hosted fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadAndSettingsTest {
    @Before
    public void fresh() {
        FloatWindow.instance = null;
        FloatButton.instance = null;
        ConfigHolder.instance = null;
    }

    private static HeadFragment head(MainActivity main) {
        return (HeadFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_banner);
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Starts the button service that a started intent asks for and hands it the intent. */
    private static FloatButton deliver(Activity from, FloatButton button) {
        Intent intent = shadowOf(from).getNextStartedService();
        assertEquals(FloatButton.class.getName(), intent.getComponent().getClassName());
        button.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    private static boolean attached(FloatButton button) {
        ShadowWindowManagerImpl windows = Shadow.extract(button.windowManager);
        return windows.getViews().contains(button.floatView);
    }

    @Test
    public void switchTurnsTheButtonOffAndOnAndThePreviewFollowsTheTheme() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = PanelSettingTest.secondRun();
        HeadFragment head = head(main);
        FloatButton button = Robolectric.buildService(FloatButton.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(attached(button));
        assertEquals(1, head.seekBar.getProgress());
        assertEquals(R.drawable.ic_text_us, resId(head.headImage));

        head.seekBarListener.onStopTrackingTouch(head.seekBar);
        assertEquals(0, head.seekBar.getProgress());
        assertFalse(PrefsStore.isSoundEnabled(main));
        assertFalse(attached(deliver(main, button)));
        head.seekBarListener.onStopTrackingTouch(head.seekBar);
        assertEquals(1, head.seekBar.getProgress());
        assertTrue(attached(deliver(main, button)));

        int[] styles = {R.drawable.float_pressed, R.drawable.float_pressed_white, R.drawable.float_pressed_candy,
                R.drawable.float_pressed_clover, R.drawable.float_pressed_lemon, R.drawable.float_pressed_planet,
                R.drawable.float_pressed_ice_cream, R.drawable.float_pressed_christmas, R.drawable.float_pressed_girl,
                R.drawable.float_pressed_meteorite};
        for (int i = 0; i < styles.length; i++) {
            PrefsStore.setSavedName(main, FeatureFlags.themeNames[i]);
            head.refreshFloatImage();
            button.applyStyle(PrefsStore.getSavedText(main));
            assertEquals(styles[i], resId(head.floatImage));
            assertEquals(styles[i], resId(button.imageView));
        }
    }

    @Test
    public void customImageNeedsStorageThenIsPickedCroppedAndSaved() throws Exception {
        MainActivity main = PanelSettingTest.secondRun();
        HeadFragment head = head(main);
        FloatButton button = Robolectric.buildService(FloatButton.class).create().get();
        head.floatImage.performClick();
        assertTrue(ConfigHolder.instance.popup.isShowing());
        ConfigHolder.instance.popup.getContentView().findViewById(com.dotools.dtcommon.R.id.btn_agree).performClick();
        assertFalse(ConfigHolder.instance.popup.isShowing());
        Intent manage = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(1, manage.getIntExtra(PopupClickListener.extraKey(), 0));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        head.floatImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(head.cropUri.getPath()).toPath(), png.toByteArray());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertTrue(new File(HeadFragment.imagePath).isFile());
        assertEquals(R.drawable.main_banner_text, resId(head.headImage));
        assertEquals(-1, resId(head.floatImage)); // the picture, not a theme's image
        assertEquals(-1, resId(deliver(main, button).imageView));
        main.onThemeChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.main_banner_text, resId(head(main).headImage));
    }

    /** The settings fragment on the main screen, created but without its view (its rows need the hidden font). */
    private static SettingFragment settings(MainActivity main) {
        SettingFragment settings = new SettingFragment();
        main.getSupportFragmentManager().beginTransaction().add(settings, null)
                .setMaxLifecycle(settings, Lifecycle.State.CREATED).commitNow();
        return settings;
    }

    private static void tap(SettingFragment settings, int id) {
        View row = new View(settings.activity);
        row.setId(id);
        settings.onClick(row);
    }

    @Test
    public void slidersChangeTheButtonAndTheEntriesOpenTheirScreens() {
        MainActivity main = PanelSettingTest.secondRun();
        SettingFragment settings = settings(main);
        FloatButton button = Robolectric.buildService(FloatButton.class).create().get();
        SeekBar bar = new SeekBar(main);
        bar.setMax(200);

        SeekBar.OnSeekBarChangeListener alpha = settings.alphaListener, size = settings.sizeListener;
        alpha.onStartTrackingTouch(bar);
        alpha.onProgressChanged(bar, 40, true);
        assertEquals(0.4f, button.imageView.getAlpha(), 0.001f);
        alpha.onStopTrackingTouch(bar);
        shadowOf(main).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1f, deliver(main, button).imageView.getAlpha(), 0.001f); // 5 s after release it wakes up
        size.onStartTrackingTouch(bar);
        bar.setProgress(120);
        size.onStopTrackingTouch(bar);
        assertEquals(120, button.floatView.getLayoutParams().width);
        assertEquals(120, PrefsStore.getButtonSize(main));

        // "Desktop only" starts the button's timer and is remembered by the next button; "all apps" undoes both.
        new EnableFloatClickListener(settings).onClick(null);
        assertNotNull(deliver(main, button).timer);
        assertNotNull(Robolectric.buildService(FloatButton.class).create().get().timer);
        new DisableFloatClickListener(settings).onClick(null);
        assertNull(deliver(main, button).timer);
        deliver(main, button);
        assertNull(Robolectric.buildService(FloatButton.class).create().get().timer);

        tap(settings, R.id.main_panel_setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.panelSettingFragment, main.getSupportFragmentManager().findFragmentById(R.id.main_content));
        Class<?>[] screens = {GuideSettingActivity.class, CommonProblemActivity.class, AboutActivity.class};
        int[] rows = {R.id.initial_settings, R.id.common_problem, R.id.about};
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            tap(settings, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(settings, R.id.rate_in_the_appstore);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertTrue(store.getData().toString().endsWith(main.getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(settings, R.id.rate_in_the_appstore);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
