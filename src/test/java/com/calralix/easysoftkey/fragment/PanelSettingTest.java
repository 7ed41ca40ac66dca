/*
 * Tests the panel settings screen: its two pages of six slots, replacing a slot through
 * FunctionListActivity, and where the choice lands. replaceSlot taps a slot and runs the picker
 * activity started for a result. It taps the matching label and returns the picker's result intent
 * to the main screen, so the result takes the same route as a real pick. Assertions then read the
 * page grid, FunctionList's stored panel lists and the floating window's panel adapters. secondRun
 * is also used by HeadAndSettingsTest.
 */
package com.calralix.easysoftkey.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.calralix.easysoftkey.activity.FunctionListActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;
import com.calralix.easysoftkey.view.PanelSetting;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.SettingItemAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Panel settings: the two pages, picking a function for a slot, and where the pick ends up. */
@RunWith(RobolectricTestRunner.class)
public class PanelSettingTest {
    @Before
    public void fresh() {
        // Both are static instances; clearing them makes each test's FloatWindow.getInstance build
        // its panels from the stored lists.
        FloatWindow.instance = null;
        FloatButton.instance = null;
    }

    /** The main screen as it opens after the first run (whose start clears the first-run flag). */
    static MainActivity secondRun() {
        // Only create runs on the throwaway screen before it is destroyed, and that is enough for
        // the flag to be cleared before the returned screen starts.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MainActivity openPanelSettings() {
        MainActivity main = secondRun();
        main.onMainPanelSettingClick();
        // The looper is idled so the switch to the panel fragment has finished before its pages
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View cell(GridView grid, int position) {
        // A fresh view with no recycled view reflects the adapter's current items.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static Integer icon(View cell) {
        // The resource id the slot's icon was loaded from, used to compare icons across adapters.
        return shadowOf(((ImageView) cell.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
    }

    private static String cellText(GridView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.item_text)).getText().toString();
    }

    /** Taps a slot of a page, picks the function labelled {@code label} and hands the result back. */
    private static void replaceSlot(MainActivity main, PanelSetting page, int slot, String label) {
        page.gridView.performItemClick(cell(page.gridView, slot), slot, slot);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FunctionListActivity.class.getName(), started.intent.getComponent().getClassName());
        FunctionListActivity list = Robolectric.buildActivity(FunctionListActivity.class, started.intent).setup().get();
        GridView grid = list.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Labels are matched as text, so callers pass labels taken from getString.
            if (label.equals(cellText(grid, i))) {
                grid.performItemClick(cell(grid, i), i, i);
            }
        }
        // A pick finishes the picker with RESULT_OK, and its result intent is handed to the main
        // screen as the answer to the request it started.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void pickedFunctionReplacesTheSlotIsStoredAndShownOnTheFloatingPanel() {
        MainActivity main = openPanelSettings();
        PanelSetting first = main.panelSettingFragment.panels.get(0);
        PanelSetting second = main.panelSettingFragment.panels.get(1);
        // Each page holds six slots, and slot 0 of the first page starts as Wi-Fi.
        assertEquals(6, first.gridView.getAdapter().getCount());
        assertEquals(6, second.gridView.getAdapter().getCount());
        assertEquals(main.getString(R.string.wifi), cellText(first.gridView, 0));

        String camera = main.getString(R.string.camera);
        replaceSlot(main, first, 0, camera);

        assertEquals(camera, cellText(first.gridView, 0));
        // The pick shows up in three places: the page grid, the stored panel 1 list and the
        // floating window's first panel.
        assertTrue(FunctionList.getPanel1FunctionList(main).get(0).containsValue(camera));
        assertTrue(FloatWindow.getInstance(main).firstPanel.adapter.items.get(0).containsValue(camera));

        // Back from panel settings returns the main content to the settings fragment.
        main.panelSettingFragment.rootView.findViewById(R.id.panel_setting_back_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.settingFragment, main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    public void eachPageStoresItsOwnSlotsAndTheArrowsTurnThePage() {
        MainActivity main = openPanelSettings();
        PanelSetting first = main.panelSettingFragment.panels.get(0);
        PanelSetting second = main.panelSettingFragment.panels.get(1);
        // The first page's forward arrow moves the pager to page 1.
        first.advanceKey.performClick();
        assertEquals(1, main.panelSettingFragment.pager.getCurrentItem());
        // Slot 1's label is read before the change, to show that only slot 5 of page two is
        // rewritten.
        String gpsBefore = cellText(second.gridView, 1);

        String lock = main.getString(R.string.lock);
        replaceSlot(main, second, 5, lock);

        ArrayList<HashMap<String, Object>> stored2 = FunctionList.getPanel2FunctionList(main);
        assertTrue(stored2.get(5).containsValue(lock));
        assertTrue(stored2.get(1).containsValue(gpsBefore));
        // Page one's stored list is untouched by a change on page two.
        assertTrue(FunctionList.getPanel1FunctionList(main).get(0).containsValue(main.getString(R.string.wifi)));
        assertTrue(FloatWindow.getInstance(main).secondPanel.adapter.items.get(5).containsValue(lock));
        second.backKey.performClick();
        assertEquals(0, main.panelSettingFragment.pager.getCurrentItem());
    }

    @Test
    public void aViewMadeAgainOnTheSameFragmentShowsItsTwoPagesInItsPager() {
        MainActivity main = openPanelSettings();
        PanelSettingFragment panels = main.panelSettingFragment;
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and attaching destroy and rebuild the view on the same fragment instance; the
        // new pager must then hold both pages again.
        fragments.beginTransaction().detach(panels).commitNow();
        fragments.beginTransaction().attach(panels).commitNow();
        assertEquals(2, panels.pager.getAdapter().getCount());
        assertEquals("both pages are in the new pager", 2, panels.pager.getChildCount());
    }

    @Test
    public void everyFunctionIsOfferedWithItsIconAndLabel() {
        FunctionListActivity list = Robolectric.buildActivity(FunctionListActivity.class).setup().get();
        // The picker offers 17 functions, none of them null.
        assertEquals(17, list.functionItems.size());
        assertFalse(list.functionItems.contains(null));
        SettingItemAdapter slots = new SettingItemAdapter(list);
        // A panel slot adapter filled with every function from FunctionList.getFunctionList gives
        // the icon each label has in a panel.
        slots.items = new ArrayList<>(FunctionList.getFunctionList(list).values());
        HashMap<String, Integer> slotIcons = new HashMap<>();
        for (int i = 0; i < 17; i++) {
            View slot = slots.getView(i, null, list.gridView);
            assertFalse(((TextView) slot.findViewById(R.id.item_text)).getText().toString().isEmpty());
            slotIcons.put(((TextView) slot.findViewById(R.id.item_text)).getText().toString(), icon(slot));
        }
        for (int i = 0; i < 17; i++) {
            // Each offered function shows the icon its panel slot shows.
            String label = cellText(list.gridView, i);
            assertEquals(label, slotIcons.get(label), icon(cell(list.gridView, i)));
        }
        // Closing without a pick finishes the picker with no result intent.
        list.findViewById(R.id.close).performClick();
        assertTrue(list.isFinishing());
        assertNull(shadowOf(list).getResultIntent());
    }
}
