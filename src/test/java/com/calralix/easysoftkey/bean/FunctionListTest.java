/*
 * Checks which themes count as purchased and how a reward result changes that, under Robolectric.
 * purchased reads the Purchased flag of every theme bean, and reward opens the theme screen for
 * one theme and passes a reward verification to its listener. The test expects the first two
 * themes to be free. A verified reward must unlock and apply its theme, and an unverified one must
 * leave it locked, with unlocks adding up across rewards.
 */
package com.calralix.easysoftkey.bean;

import android.app.Application;
import android.content.Intent;

import com.calralix.easysoftkey.activity.ThemeActivity;
import com.hfdllwlkeji.qylgrdapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.ads.handlers.RewardAdListener;
import app.popup.FeatureFlags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the theme grid and the panel settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class FunctionListTest {
    /**
     * Takes the Purchased flags in list order, so index i matches theme i of
     * FunctionList.getThemeBean.
     */
    private static boolean[] purchased(Application app) {
        List<ThemeBean> beans = FunctionList.getThemeBean(app);
        boolean[] flags = new boolean[beans.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = beans.get(i).Purchased;
        }
        return flags;
    }

    /** A verified reward for the theme at {@code index}, as the reward video's listener gets it. */
    private static ThemeActivity reward(int index, boolean verified) {
        String[] keys = ThemeActivity.themeExtraKeys();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra(keys[0], FeatureFlags.themeNames[index]).putExtra(keys[1], false);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        // Cleared after setup, so a later true can only come from onRewardVerify applying the
        // theme.
        activity.themeApplied = false;
        new RewardAdListener(activity).onRewardVerify(verified, 1, "");
        return activity;
    }

    @Test
    public void onlyTheFirstTwoThemesAreFreeUntilARewardUnlocksOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertArrayEquals(new boolean[]{true, true, false, false, false, false, false, false, false, false}, purchased(app));

        ThemeActivity unlocked = reward(7, true);
        assertTrue(unlocked.themeApplied);
        assertEquals(app.getString(R.string.application), unlocked.getUseText().getText().toString());
        reward(3, true);
        reward(5, false);
        // Example: after verified rewards for 7 and 3 and an unverified one for 5, indices 0, 1, 3
        // and 7 are true and 5 stays false.
        assertArrayEquals(new boolean[]{true, true, false, true, false, false, false, true, false, false}, purchased(app));
    }
}
