/*
 * Tests the theme flow between MainActivity's ThemeFragment grid and the ThemeActivity preview it
 * starts for a result. Applying a theme saves its name through PrefsStore and restyles the
 * FloatWindow panels, the FloatButton service and the banner, and a RESULT_OK back to main
 * rebuilds the grid's list. A saved reward switch locks a theme behind a rewarded video, which
 * stays locked when no reward arrives. The custom-image path picks, crops and saves an image, and
 * that must also work when the preview is recreated during the crop. The FloatWindow and
 * FloatButton static instances are cleared before each test so that every test builds its own.
 */
package com.calralix.easysoftkey.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.fragment.HeadFragment;
import com.calralix.easysoftkey.fragment.ThemeFragment;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.hfdllwlkeji.qylgrdapp.R;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import adapters.PanelGridAdapter;
import app.popup.FeatureFlags;
import app.switchmodel.SwitchModelManager;
import app.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Themes: the grid, the preview, applying, the rewarded-video lock and the custom image. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    @Before
    public void fresh() {
        FloatWindow.instance = null;
        FloatButton.instance = null;
    }

    /**
     * The first MainActivity is created and destroyed to use up the first-run state, so the
     * returned instance shows the theme tab.
     */
    private static MainActivity secondRun() {
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ThemeFragment themes(MainActivity main) {
        return (ThemeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh cell on every call; clicking it
        // runs the adapter's own listener.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String cellText(GridView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.item_text)).getText().toString();
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps a theme of the grid and opens the preview it asks for. */
    private static ShadowActivity.IntentForResult openTheme(MainActivity main, int index) {
        cell(themes(main).themeGrid, index).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void appliedThemeRestylesPanelSubPanelsButtonAndBanner() {
        MainActivity main = secondRun();
        GridView grid = themes(main).themeGrid;
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(main.getString(R.string.application), cellText(grid, 1));
        // With no switch data saved, theme 2 needs no video and offers application directly.
        assertEquals("no switch data: no video needed", main.getString(R.string.application), cellText(grid, 2));
        ThemeActivity free = Robolectric.buildActivity(ThemeActivity.class, openTheme(main, 2).intent).setup().get();
        assertEquals(main.getString(R.string.application), free.getUseText().getText().toString());

        FloatWindow window = FloatWindow.getInstance(main); // built before the theme changes
        ShadowActivity.IntentForResult started = openTheme(main, 1);
        ThemeActivity preview = Robolectric.buildActivity(ThemeActivity.class, started.intent).setup().get();
        assertEquals(R.drawable.theme_white_image_us, resId(preview.getThemeImage()));
        preview.findViewById(R.id.theme_panel_use).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // The name at index 1 of FeatureFlags.themeNames must be the saved theme and reach every
        // panel of the window built earlier.
        String white = FeatureFlags.themeNames[1];
        assertEquals(white, PrefsStore.getSavedTheme(main));
        assertEquals(R.drawable.home_white, resId(window.homeIcon));
        assertEquals(white, window.firstPanel.adapter.skinName);
        GridView second = window.secondPanel.findViewById(R.id.gridview);
        // The first tile of the second panel is reached through the ViewHolder kept in the cell's
        // tag.
        PanelGridAdapter.ViewHolder tile = (PanelGridAdapter.ViewHolder) second.getAdapter().getView(0, null, second).getTag();
        assertEquals(R.drawable.screen_lightness_press_white, resId(tile.icon));
        assertEquals(white, window.applicationView.appAdapter.themeName);
        // Robolectric only records started services, so the preview's restyle intent is replayed
        // by hand into a created FloatButton.
        Intent restyle = shadowOf(preview).getNextStartedService();
        FloatButton button = Robolectric.buildService(FloatButton.class, restyle).create().get();
        button.onStartCommand(restyle, 0, 1);
        assertEquals(R.drawable.float_pressed_white, resId(button.imageView));

        // Delivering RESULT_OK makes the fragment build a new theme list, checked by identity
        // against the one shown before.
        Object shownThemes = themes(main).themeAdapter.themeBeans;
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertNotSame(shownThemes, themes(main).themeAdapter.themeBeans);
        // After idling, the banner's float image shows the white theme's pressed button.
        shadowOf(Looper.getMainLooper()).idle();
        HeadFragment head = (HeadFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_banner);
        assertEquals(R.drawable.float_pressed_white, resId(head.floatImage));
    }

    @Test
    public void lockedThemeOffersTheVideoAndStaysLockedWithoutAReward() {
        // A saved switch response with the reward key open makes theme 4 require a video.
        new SwitchModelManager().getSwitchData().saveResponse(org.robolectric.RuntimeEnvironment.getApplication(),
                "{\"statusCode\":200,\"data\":[{\"uadActionKey\":\"" + ThemeActivity.rewardSwitchKey() + "\",\"adIsOpen\":true}]}");
        MainActivity main = secondRun();
        assertEquals(main.getString(R.string.see_video), cellText(themes(main).themeGrid, 4));
        ThemeActivity preview = Robolectric.buildActivity(ThemeActivity.class, openTheme(main, 4).intent).setup().get();
        assertEquals(main.getString(R.string.see_video), preview.getUseText().getText().toString());
        // The use panel is disabled while the video is requested and enabled again when the looper
        // runs the failure path, which shows a toast and leaves the theme unpurchased.
        preview.findViewById(R.id.theme_panel_use).performClick();
        assertFalse(preview.usePanel.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.usePanel.isEnabled());
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(preview.isFinishing());
        assertFalse(FunctionList.getThemeBean(main).get(4).Purchased);

        // With no active network the click re-enables the panel at once, without waiting for the
        // looper.
        shadowOf(preview.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        preview.findViewById(R.id.theme_panel_use).performClick();
        assertTrue("offline: usable again at once", preview.usePanel.isEnabled());
        // This view closes the preview.
        preview.findViewById(R.id.theme_panel_float_dialog_rel).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void customImageIsPickedCroppedSavedAndItsSeekBarSwitchesBack() throws Exception {
        MainActivity main = secondRun();
        ThemeActivity preview = Robolectric.buildActivity(ThemeActivity.class, openTheme(main, 0).intent).setup().get();
        // Only the custom theme at index 0 shows the arrow that leads to the image picker.
        assertEquals(View.VISIBLE, preview.getCustomArrow().getVisibility());
        preview.findViewById(R.id.use_custom).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // A picked content URI is passed straight on to the crop screen under REQUEST_CROP.
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);

        // The crop screen cannot open the picked image: its error result is shown as a toast.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen's own result code and intent are sent back to the preview, which shows
        // the error as a toast.
        shadowOf(preview).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(404, shadowOf(cropper).getResultCode());
        assertNotNull(ShadowToast.getLatestToast());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 16 by 16 PNG is written at the crop URI's path, where the crop output is expected,
        // before RESULT_OK is delivered.
        Files.write(new File(preview.getCropUri().getPath()).toPath(), png.toByteArray());
        shadowOf(preview).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The cropped image is saved to HeadFragment.imagePath, and the seek bar appears set to 1.
        assertTrue(new File(HeadFragment.imagePath).isFile());
        assertEquals(View.VISIBLE, preview.getCustomSeekBar().getVisibility());
        assertEquals(1, preview.getCustomSeekBar().getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        HeadFragment head = (HeadFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_banner);
        // After idling, the banner's head image is the main_banner_text resource.
        assertEquals(R.drawable.main_banner_text, resId(head.headImage));

        ThemeActivity again = Robolectric.buildActivity(ThemeActivity.class, openTheme(main, 0).intent).setup().get();
        assertEquals(View.VISIBLE, again.getCustomSeekBar().getVisibility());
        // Moving the seek bar to 0 and applying switches back to the theme named at index 0.
        again.getCustomSeekBar().setProgress(0);
        again.findViewById(R.id.theme_panel_use).performClick();
        assertEquals(FeatureFlags.themeNames[0], PrefsStore.getSavedTheme(main));
    }

    @Test
    public void aCropThatReturnsToARecreatedPreviewIsSaved() throws Exception {
        MainActivity main = secondRun();
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class, openTheme(main, 0).intent).setup();
        ThemeActivity preview = controller.get();
        preview.findViewById(R.id.use_custom).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/4")));
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(preview.getCropUri().getPath()).toPath(), png.toByteArray());

        controller.recreate(); // the system makes the preview again while the crop screen is open
        ThemeActivity again = controller.get();
        // The result reaches the recreated instance, so whatever the preview needs to finish the
        // crop must survive recreation, and the seek bar still appears at 1.
        shadowOf(again).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, again.getCustomSeekBar().getVisibility());
        assertEquals(1, again.getCustomSeekBar().getProgress());
    }
}
