/*
 * Tests the floating window's common-apps panel and the PickApplicationActivity it opens. Setup
 * installs seven launchable packages in the Robolectric package manager, one with its own blue
 * icon, and then shows the window. openPicker taps an empty slot, starts the picker from the
 * intent the tap sent and polls until its index is loaded. row finds a label's position in that
 * index. Each test checks the slot grid through slot, and rebuilding FloatWindow shows whether a
 * change was stored.
 */
package com.calralix.easysoftkey.indexer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapters.AppGridAdapter;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common-apps panel and the app picker it opens for an empty slot. */
@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {
    /**
     * Besides capitalised labels there is one starting with a digit, one lowercase and one
     * starting with an underscore, so the sorting by letter can be checked.
     */
    private static final String[][] APPS = {{"org.example.maps", "Maps"}, {"org.example.mail", "mail"},
            {"org.example.music", "Music"}, {"org.example.clock", "Clock"}, {"org.example.two", "2048"},
            {"org.example.zoom", "Zoom"}, {"org.example.sym", "_tools"}};

    private Application app;
    private FloatWindow window;

    @Before
    public void installAppsAndShowPanel() {
        FloatButton.instance = null;
        FloatWindow.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        for (String[] entry : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = entry[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = entry[0];
            info.applicationInfo.nonLocalizedLabel = entry[1];
            // Only Maps gets icon 1, resolved to a 6 by 6 blue bitmap, so a blue pixel later shows
            // the icon was saved and read back.
            if (entry[1].equals("Maps")) { // an app with its own icon, which the picker saves and reads back
                info.applicationInfo.icon = 1;
                Bitmap icon = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
                icon.eraseColor(Color.BLUE);
                shadowOf(app.getPackageManager()).addDrawableResolution(entry[0], 1, new BitmapDrawable(app.getResources(), icon));
            }
            shadowOf(app.getPackageManager()).installPackage(info);
            // Each package gets an activity with a MAIN/LAUNCHER filter so that a launcher query
            // lists it.
            ComponentName main = new ComponentName(entry[0], entry[0] + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        window = FloatWindow.getInstance(app);
        window.show();
        idle();
    }

    private static void idle() {
        // Two seconds of looper time let the delayed posts from the window and the picker run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private AppGridAdapter.ViewHolder slot(int position) {
        GridView grid = window.applicationView.findViewById(R.id.common_app_gridview);
        // The view holder is taken from the tag of a freshly built cell.
        return (AppGridAdapter.ViewHolder) window.applicationView.appAdapter.getView(position, null, grid).getTag();
    }

    /** Opens the picker from an empty slot and waits for its list. */
    private PickApplicationActivity openPicker(int position) throws InterruptedException {
        slot(position).container.performClick();
        idle();
        // Opening the picker takes the panel off the window.
        assertFalse(window.rootView.isAttachedToWindow());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PickApplicationActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<PickApplicationActivity> controller = Robolectric.buildActivity(PickApplicationActivity.class, intent).setup();
        PickApplicationActivity picker = controller.get();
        // The list is filled asynchronously, so the loop sleeps and idles up to 100 times 50 ms
        // (about five seconds) until indexHolder is set.
        for (int i = 0; i < 100 && picker.indexHolder == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the app list loaded", picker.indexHolder);
        assertFalse(picker.progressDialog.isShowing());
        return picker;
    }

    private int row(PickApplicationActivity picker, String label) {
        for (int i = 0; i < picker.indexHolder.entries.size(); i++) {
            if (label.equals(picker.indexHolder.entries.get(i).label)) {
                return i;
            }
        }
        // Fails the test when the label is missing, instead of returning an index.
        throw new AssertionError("not listed: " + label);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps, as on a device: the picker decodes the icons it saved
    public void anEmptySlotOpensThePickerAndThePickFillsTheSlotAndLaunchesItsApp() throws Exception {
        String add = app.getString(R.string.add_app);
        // An empty slot shows the add label and the favor_null drawable.
        assertEquals(add, slot(2).label.getText().toString());
        assertEquals(R.drawable.favor_null, shadowOf(slot(2).icon.getDrawable()).getCreatedFromResId());

        PickApplicationActivity picker = openPicker(2);
        int maps = row(picker, "Maps");
        // Child 1 of the row is the line whose first child is the icon view.
        LinearLayout line = (LinearLayout) ((LinearLayout) picker.listView.getAdapter().getView(maps, null, picker.listView)).getChildAt(1);
        Bitmap listed = ((BitmapDrawable) ((ImageView) line.getChildAt(0)).getDrawable()).getBitmap();
        // Pixel 3,3 lies inside the 6 by 6 icon, so blue shows the saved icon was decoded back.
        assertEquals("the row shows the saved icon", Color.BLUE, listed.getPixel(3, 3));
        picker.listView.performItemClick(picker.listView, maps, maps);
        idle();
        assertTrue(picker.isFinishing());
        assertTrue("the panel is back", window.rootView.isAttachedToWindow());
        assertEquals("Maps", slot(2).label.getText().toString());
        assertEquals(Color.BLUE, ((BitmapDrawable) slot(2).icon.getDrawable()).getBitmap().getPixel(3, 3));
        // The pick fills slot 2 only; slot 1 still offers to add an app.
        assertEquals(add, slot(1).label.getText().toString());

        // Tapping a filled slot launches its app and hides the panel.
        slot(2).container.performClick();
        idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.maps", launch.getComponent().getPackageName());
        assertFalse(window.rootView.isAttachedToWindow());

        FloatWindow.instance = null; // a new panel reads the stored slots
        window = FloatWindow.getInstance(app);
        assertEquals("Maps", slot(2).label.getText().toString());
    }

    @Test
    public void thePickerListsTheAppsByLetterAndTheIndexJumpsToALetter() throws Exception {
        PickApplicationActivity picker = openPicker(0);
        // The index holds the seven installed apps plus this app.
        assertEquals("these and this app", APPS.length + 1, picker.indexHolder.entries.size());
        StringBuilder letters = new StringBuilder();
        for (Character letter : picker.indexHolder.positionLetters) {
            letters.append(letter);
        }
        // The digit label sorts first as '#' and the underscore label as '*'. Lowercase "mail"
        // counts as M, so Maps, mail and Music fill positions 4 to 6.
        assertEquals("#*CEMMMZ", letters.toString());
        assertEquals('#', (char) picker.indexHolder.positionLetters.get(row(picker, "2048")));
        assertEquals('*', (char) picker.indexHolder.positionLetters.get(row(picker, "_tools")));
        assertEquals('M', (char) picker.indexHolder.positionLetters.get(row(picker, "mail")));

        AlphabetIndexer indexer = picker.findViewById(R.id.alphabetIndexer);
        assertTrue(indexer.itemHeight > 0);
        long t = SystemClock.uptimeMillis();
        float x = indexer.getWidth() - 5;
        // 'A' is row 1 of the index, so M is row 13 and the middle of its row lies 13.5 item
        // heights down.
        float rowOfM = ('M' - 'A' + 1) * indexer.itemHeight + indexer.itemHeight / 2f;
        // x is 5 px inside the right edge, so a down there is taken by the index.
        assertTrue(indexer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0)));
        indexer.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, rowOfM, 0));
        assertEquals(View.VISIBLE, indexer.bubbleView.getVisibility());
        assertEquals("M", indexer.bubbleView.getText().toString());
        idle();
        // Position 4 is the first M entry in "#*CEMMMZ".
        assertEquals("the first app under M", 4, picker.listView.getSelectedItemPosition());
        indexer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, rowOfM, 0));
        assertEquals(View.INVISIBLE, indexer.bubbleView.getVisibility());
        // A down 5 px from the left edge lies outside the index and is not consumed.
        assertFalse("a touch left of the index is not taken", indexer.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        // Back finishes the picker and brings the panel back.
        picker.findViewById(R.id.indexer_back).performClick();
        idle();
        assertTrue(picker.isFinishing());
        assertTrue("back brings the panel back", window.rootView.isAttachedToWindow());
    }

    @Test
    public void aLongPressEntersDeleteModeAndDeleteEmptiesTheSlot() throws Exception {
        PickApplicationActivity picker = openPicker(0);
        int music = row(picker, "Music");
        picker.listView.performItemClick(picker.listView, music, music);
        idle();

        AppGridAdapter.ViewHolder filled = slot(0);
        // A long press disables the cell and shows its delete button; a tap on the item layout
        // leaves delete mode.
        filled.container.performLongClick();
        assertFalse(filled.container.isEnabled());
        assertEquals(View.VISIBLE, filled.deleteButton.getVisibility());
        filled.itemLayout.performClick(); // a tap beside it leaves delete mode
        assertTrue(filled.container.isEnabled());
        assertEquals(View.GONE, filled.deleteButton.getVisibility());

        AppGridAdapter.ViewHolder empty = slot(1);
        empty.container.performLongClick();
        assertEquals("an empty slot has nothing to delete", View.GONE, empty.deleteButton.getVisibility());

        filled.container.performLongClick();
        // Delete hides the button and resets the slot to the add label and favor_null. A rebuilt
        // window still shows the slot empty, so the removal is stored.
        filled.deleteButton.performClick();
        assertEquals(View.GONE, filled.deleteButton.getVisibility());
        AppGridAdapter.ViewHolder emptied = slot(0);
        assertEquals(app.getString(R.string.add_app), emptied.label.getText().toString());
        assertEquals(R.drawable.favor_null, shadowOf(emptied.icon.getDrawable()).getCreatedFromResId());
        FloatWindow.instance = null;
        window = FloatWindow.getInstance(app);
        assertEquals("stored", app.getString(R.string.add_app), slot(0).label.getText().toString());
    }
}
