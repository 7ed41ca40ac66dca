/*
 * Robolectric tests for the floating-button service. They start it, check its image, size and
 * fade, drag it and check the snap to the nearest edge, check that the position is saved, follow a
 * rotation, and apply a custom image with its stored alpha. Touches go to the button's image view
 * as synthetic MotionEvents, and the main looper is then idled so the delayed fade and the
 * stepwise slide to the edge can finish. start() clears the static instance before each build, so
 * a second call in the same test behaves like a restart that reads the saved position.
 */
package com.calralix.easysoftkey.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.calralix.easysoftkey.fragment.HeadFragment;
import com.calralix.easysoftkey.fragment.SettingFragment;
import com.hfdllwlkeji.qylgrdapp.R;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating-button service: start, style, drag and edge snap, rotation, the custom image's stored alpha. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
    private Application app;

    @Before
    public void setUp() {
        // Reset so every test builds its own button and panel.
        FloatButton.instance = null;
        FloatWindow.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        // Removes the service starts the app queued at launch; without this, deliverLast could
        // hand one of them to the button.
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start of the service at launch
        }
    }

    /**
     * Runs main-looper work due within the given number of seconds; the drags use 3, which is
     * enough for the slide to an edge to end.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Builds and creates a new service and idles ten seconds, so its fade has run out by the time
     * it returns (alpha about 0.3 in the first test).
     */
    private ServiceController<FloatButton> start() {
        FloatButton.instance = null;
        ServiceController<FloatButton> controller = Robolectric.buildService(FloatButton.class).create();
        idle(10);
        return controller;
    }

    /** Hands the last intent the app sent to the service, as the system would. */
    private void deliverLast(ServiceController<FloatButton> controller) {
        // Drains the whole queue and keeps only the newest intent, so when the app sent three
        // commands only the third reaches the service. It fails when nothing was sent.
        Intent last = null;
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            last = sent;
        }
        assertNotNull(last);
        controller.withIntent(last).startCommand(0, 1);
        idle(10);
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 20 ms apart. Dragging from
     * (10,10) to (250,200) passes (130,105). The final idle lets the snap slide finish.
     */
    private void drag(FloatButton button, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(3);
    }

    /**
     * The resource id the shadow recorded when the image's drawable was loaded, so the style can
     * be compared with R.drawable ids.
     */
    private static int drawableRes(FloatButton button) {
        return shadowOf(button.imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheButtonWithTheSavedStyleAndSizeThenFades() {
        FloatButton button = start().get();
        assertTrue(button.attached);
        assertTrue(button.floatView.isAttachedToWindow());
        assertEquals(R.drawable.float_pressed, drawableRes(button));
        assertEquals(PrefsStore.getButtonSize(app), button.imageView.getLayoutParams().width);
        assertEquals(0.3f, button.imageView.getAlpha(), 0.01f);

        long t = SystemClock.uptimeMillis();
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1);
        // A touch on the faded button must show it fully again within one second.
        assertEquals("a touch enlarges the button", 1f, button.imageView.getAlpha(), 0.01f);
    }

    @Test
    public void withoutOverlayPermissionTheButtonIsNotAdded() {
        ShadowSettings.setCanDrawOverlays(false);
        FloatButton button = start().get();
        assertFalse(button.attached);
        assertFalse(button.floatView.isAttachedToWindow());
    }

    @Test
    public void releaseSnapsToTheNearestEdgeInsideTheScreenAndTheNextStartRestoresIt() {
        FloatButton button = start().get();
        // The view's width is used as the button's size in the edge checks.
        int size = button.floatView.getWidth();
        drag(button, 10, 10, 250, 200);
        assertFalse(button.moving);
        // The last step may pass the edge by less than one step.
        assertTrue("right edge, on screen", Math.abs(button.layoutParams.x + size - button.maxX) < button.stepSize);
        // Only x is snapped: y is the drag's vertical offset, 200 − 10 = 190.
        assertEquals(190, button.layoutParams.y);

        // A drag of 370 down ends nearer the bottom, so this time y snaps to maxY.
        drag(button, 10, 10, 100, 380);
        assertTrue("bottom edge, on screen", Math.abs(button.layoutParams.y + size - button.maxY) < button.stepSize);
        int x = button.layoutParams.x, y = button.layoutParams.y;
        // A restarted service must read back the last saved x and y.
        FloatButton restarted = start().get();
        assertEquals(x, restarted.layoutParams.x);
        assertEquals(y, restarted.layoutParams.y);

        // The first service keeps taking drags after the restart, and each release saves its
        // position again.
        drag(button, 10, 10, 30, 100);
        assertTrue("left edge", Math.abs(button.layoutParams.x) < button.stepSize);
        drag(button, 10, 10, 100, 30);
        assertTrue("top edge", Math.abs(button.layoutParams.y) < button.stepSize);
        int savedX = button.layoutParams.x, savedY = button.layoutParams.y;

        FloatButton again = start().get();
        assertEquals(savedX, again.layoutParams.x);
        assertEquals(savedY, again.layoutParams.y);
        // Makes sure the two saved positions differ, so the restore check at the end cannot pass
        // by chance.
        assertTrue(x != savedX || y != savedY);
    }

    @Test
    public void stoppingTheServiceTakesTheButtonOffTheScreenAndDropsItsSlide() {
        ServiceController<FloatButton> controller = start();
        FloatButton button = controller.get();
        long t = SystemClock.uptimeMillis();
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 100, 0));
        button.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 200, 0));
        controller.destroy(); // before the slide to the edge has run
        idle(3);
        assertFalse(button.floatView.isAttachedToWindow());
        // The up event ended a drag, so moving stays true until the slide finishes; it is still
        // true because destroy stopped the slide from running.
        assertTrue("the slide never ran", button.moving);
    }

    @Test
    public void rotationMovesTheButtonToTheCornerAndBack() {
        FloatButton button = start().get();
        drag(button, 10, 10, 250, 200);
        int x = button.layoutParams.x, y = button.layoutParams.y;
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration moves the button to (0,0), and the next portrait configuration
        // puts back the position it had before.
        button.onConfigurationChanged(landscape);
        assertEquals(0, button.layoutParams.x);
        assertEquals(0, button.layoutParams.y);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        button.onConfigurationChanged(portrait);
        assertEquals(x, button.layoutParams.x);
        assertEquals(y, button.layoutParams.y);
    }

    @Test
    public void restyleWithTheCustomImageAppliesTheStoredAlpha() throws Exception {
        ServiceController<FloatButton> controller = start();
        FloatButton button = controller.get();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment settings = new SettingFragment();
        // The fragment is never attached; setting its activity field directly gives the seek-bar
        // listener the context it uses.
        settings.activity = activity;
        SeekBar.OnSeekBarChangeListener alpha = (SeekBar.OnSeekBarChangeListener) (Object) settings.alphaListener;

        // A cropped custom image, as HeadFragment receives it from the crop screen.
        HeadFragment head = new HeadFragment();
        // commitNow attaches the fragment at once, so onActivityResult below runs with an
        // activity.
        activity.getSupportFragmentManager().beginTransaction().add(head, null).commitNow();
        File crop = new File(activity.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            // A 134×134 PNG written to the cache stands in for the crop screen's output, which the
            // fragment reads through cropUri.
            Bitmap.createBitmap(134, 134, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        head.cropUri = Uri.fromFile(crop);
        // The parent directory of HeadFragment.imagePath is created so the cropped image can be
        // written there.
        new File(HeadFragment.imagePath).getParentFile().mkdirs();
        SeekBar bar = new SeekBar(activity);
        // The test expects a bar at 40 to come back as an alpha of 0.4 on the button.
        bar.setProgress(40);
        alpha.onStopTrackingTouch(bar); // stores the alpha
        // A successful crop result makes the fragment send a restyle command; deliverLast runs it
        // on the button.
        head.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, null);
        deliverLast(controller);
        assertEquals(0.4f, button.imageView.getAlpha(), 0.01f);
    }
}
