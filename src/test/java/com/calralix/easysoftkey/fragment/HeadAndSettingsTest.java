/*
 * Drives the main screen's head banner and settings tab against the floating button service under
 * Robolectric. Tests build MainActivity through PanelSettingTest.secondRun and create a
 * FloatButton service directly. deliver hands that button whichever service intent the screen
 * started, so the button reacts as the started service would. attached reads the shadow window
 * manager to see whether the button's view is on screen. Static instances of the window, button
 * and config holder are reset before each test so one test's state cannot reach the next.
 */
package com.calralix.easysoftkey.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calralix.easysoftkey.activity.CommonProblemActivity;
import com.calralix.easysoftkey.activity.GuideSettingActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.ManageActivity;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.calralix.easysoftkey.view.SettingItemView;
import com.hfdllwlkeji.qylgrdapp.R;
import com.pelverix.body.AboutActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.popup.ConfigHolder;
import app.popup.PopupClickListener;
import app.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The head banner and the settings tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HeadAndSettingsTest {
    @Before
    public void fresh() {
        // FloatWindow, FloatButton and ConfigHolder keep static instances; without clearing them,
        // a test would see the previous test's window, button or popup.
        FloatWindow.instance = null;
        FloatButton.instance = null;
        ConfigHolder.instance = null;
    }

    private static HeadFragment head(MainActivity main) {
        // The banner fragment is the one held in the R.id.main_banner container of the main
        // screen.
        return (HeadFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_banner);
    }

    private static int resId(ImageView view) {
        // getCreatedFromResId gives the resource a drawable was loaded from, and -1 for one not
        // made from a resource, such as a decoded picture.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Starts the button service that a started intent asks for and hands it the intent. */
    private static FloatButton deliver(Activity from, FloatButton button) {
        // Each call takes one started service intent; if the activity started none since the last
        // call, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedService();
        assertEquals(FloatButton.class.getName(), intent.getComponent().getClassName());
        button.onStartCommand(intent, 0, 1);
        // Idling the main looper runs whatever the button posted while handling the command,
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    private static boolean attached(FloatButton button) {
        // The view counts as shown only while it is among the views held by the button's own
        // window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(button.windowManager);
        return windows.getViews().contains(button.floatView);
    }

    @Test
    public void switchTurnsTheButtonOffAndOnAndThePreviewFollowsTheTheme() {
        // Overlay permission is granted so the created button can add its view to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = PanelSettingTest.secondRun();
        HeadFragment head = head(main);
        FloatButton button = Robolectric.buildService(FloatButton.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(attached(button));
        // The seek bar acts as a two-state switch: progress 1 means the button is on and 0 means
        // off.
        assertEquals(1, head.seekBar.getProgress());
        assertEquals(R.drawable.ic_text_us, resId(head.headImage));

        // Calling the stop-tracking callback directly flips the switch, so the same call twice
        // turns the button off and back on.
        head.seekBarListener.onStopTrackingTouch(head.seekBar);
        assertEquals(0, head.seekBar.getProgress());
        assertFalse(PrefsStore.isButtonEnabled(main));
        // Turning the switch off starts a button service intent, and delivering it must take the
        // view off the window.
        assertFalse(attached(deliver(main, button)));
        // The off state is stored, so a newly built main screen reads it back.
        assertEquals("a new main screen shows it off", 0, head(Robolectric.buildActivity(MainActivity.class).setup().get()).seekBar.getProgress());
        head.seekBarListener.onStopTrackingTouch(head.seekBar);
        assertEquals(1, head.seekBar.getProgress());
        assertTrue(attached(deliver(main, button)));
    }

    @Test
    public void customImageNeedsStorageThenIsPickedCroppedAndSaved() throws Exception {
        MainActivity main = PanelSettingTest.secondRun();
        HeadFragment head = head(main);
        FloatButton button = Robolectric.buildService(FloatButton.class).create().get();
        // Without storage permission the tap shows the config popup instead of a picker. Agreeing
        // closes it and opens ManageActivity with 1 under PopupClickListener's extra key.
        head.floatImage.performClick();
        assertTrue(ConfigHolder.instance.popup.isShowing());
        ConfigHolder.instance.popup.getContentView().findViewById(com.dotools.dtcommon.R.id.btn_agree).performClick();
        assertFalse(ConfigHolder.instance.popup.isShowing());
        Intent manage = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(1, manage.getIntExtra(PopupClickListener.extraKey(), 0));

        Application app = RuntimeEnvironment.getApplication();
        // With both storage permissions granted, the same tap starts the image picker for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        head.floatImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Answering the pick with a content Uri and RESULT_OK makes the fragment start the crop
        // screen next.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The crop result is read from cropUri, so a 16 by 16 PNG is written there before the crop
        // result is returned.
        Files.write(new File(head.cropUri.getPath()).toPath(), png.toByteArray());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // After the crop, the picture is saved at imagePath and the banner switches to its text
        // image. The banner's float image and the delivered button both show a bitmap rather than
        // a theme resource.
        assertTrue(new File(HeadFragment.imagePath).isFile());
        assertEquals(R.drawable.main_banner_text, resId(head.headImage));
        assertEquals(-1, resId(head.floatImage)); // the picture, not a theme's image
        assertEquals(-1, resId(deliver(main, button).imageView));
        // A theme change must keep the custom banner's text image rather than reset it to a
        // theme's.
        main.onThemeChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.main_banner_text, resId(head(main).headImage));
    }

    @Test
    public void aBannerMadeAgainWhileTheCropScreenIsOpenSavesTheCrop() throws Exception {
        MainActivity main = PanelSettingTest.secondRun();
        HeadFragment head = head(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        head.floatImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/3")));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(head.cropUri.getPath()).toPath(), png.toByteArray());

        // The banner is made again from its saved state, as after the process was let go.
        FragmentManager fragments = main.getSupportFragmentManager();
        // The saved state carries cropUri, and the new fragment receives it through
        // setInitialSavedState before it is added.
        Fragment.SavedState state = fragments.saveFragmentInstanceState(head);
        HeadFragment again = new HeadFragment();
        again.setInitialSavedState(state);
        fragments.beginTransaction().replace(R.id.main_banner, again).commitNow();
        // The crop result goes to a fragment that never started the crop, so it can only find the
        // file through cropUri from its saved state.
        again.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        assertTrue(new File(HeadFragment.imagePath).isFile());
        assertEquals(-1, resId(again.floatImage)); // the picture, not a theme's image
        assertEquals(R.drawable.main_banner_text, resId(again.headImage));
    }

    /** A finger put down on the bar's middle, moved to the given share of its track and lifted. */
    private static void drag(SeekBar bar, float share) {
        // x is the wanted share of the track between the paddings. For example, share 0.5 on a 200
        // px bar with 10 px padding on each side gives 10 + 0.5 × 180 = 100.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger goes down at the bar's middle and then moves to x, so the progress follows
        // the move and the up event ends tracking at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void slidersChangeTheButtonAndTheEntriesOpenTheirScreens() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI"); // a vendor whose device shows the guide row
        MainActivity main = PanelSettingTest.secondRun();
        main.findViewById(R.id.main_foot_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment settings = main.settingFragment;
        drag(settings.sizeSeekBar, 0.5f); // no button service yet: the size is only stored
        // Whatever progress the drag produced is the stored size and the width of the new button,
        // so no pixel value is hardcoded.
        int half = settings.sizeSeekBar.getProgress();
        assertEquals(half, PrefsStore.getButtonSize(main));
        FloatButton button = Robolectric.buildService(FloatButton.class).create().get();
        assertEquals("the started button takes it", half, button.floatView.getLayoutParams().width);
        // The version row's summary shows the package's versionName.
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                settings.versionUpdateItem.summaryText.getText().toString());

        drag(settings.alphaSeekBar, 0.4f);
        // The alpha progress is out of 100, so progress 40 shows as an image alpha of 0.4.
        assertEquals(0.4f, button.imageView.getAlpha(), 0.001f);
        // Clearing the started services first makes deliver pick up only the intent sent once the
        // five seconds have passed.
        shadowOf(main).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1f, deliver(main, button).imageView.getAlpha(), 0.001f); // 5 s after release it wakes up
        drag(settings.sizeSeekBar, 1f);
        // The size bar's maximum becomes the button's width, and the height takes the same number.
        int max = settings.sizeSeekBar.getMax();
        assertEquals(max, button.floatView.getLayoutParams().width);
        assertEquals("the button stays square", max, button.floatView.getLayoutParams().height);
        assertEquals(max, PrefsStore.getButtonSize(main));

        // "Desktop only" starts the button's timer and is remembered by the next button; "all apps" undoes both.
        settings.showDesktopOnlyButton.performClick();
        // Checking "Desktop only" sends an intent after which the button has a timer, and a button
        // built afterwards also starts with one, so the choice is stored.
        assertNotNull(deliver(main, button).timer);
        assertNotNull(Robolectric.buildService(FloatButton.class).create().get().timer);
        main.findViewById(R.id.main_foot_setting).performClick(); // the tab reopens with the stored choices
        shadowOf(Looper.getMainLooper()).idle();
        settings = main.settingFragment;
        assertTrue(settings.showDesktopOnlyButton.isChecked());
        assertEquals(40, settings.alphaSeekBar.getProgress());
        settings.showAllAppButton.performClick();
        assertNull(deliver(main, button).timer);
        // Switching to all apps sends two button intents, and both are delivered before a new
        // button is built.
        deliver(main, button);
        assertNull(Robolectric.buildService(FloatButton.class).create().get().timer);

        Class<?>[] screens = {GuideSettingActivity.class, CommonProblemActivity.class, AboutActivity.class};
        SettingItemView[] rows = {settings.initialSettingsItem, settings.commonProblemItem, settings.aboutItem};
        // Earlier started activities are dropped so each row's click is matched to the activity
        // that row opens.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            // The guide row is shown here because of the manufacturer set at the start of the
            // test.
            assertTrue(rows[i].isShown());
            rows[i].performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        settings.rateItem.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The rate row opens an intent whose data ends with this app's package name.
        assertTrue(store.getData().toString().endsWith(main.getPackageName()));
        // checkActivities(true) makes starting an activity that no installed handler resolves
        // fail, so the second rate click ends in a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.rateItem.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // The panel setting row swaps the main content to the panel setting fragment.
        settings.mainPanelSettingItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.panelSettingFragment, main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }
}
