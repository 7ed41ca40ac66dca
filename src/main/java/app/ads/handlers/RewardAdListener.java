/*
 * Handles rewarded video callbacks for ThemeActivity. A verified reward sets themeApplied,
 * refreshes the use button and appends the current themeName to a string kept in a private
 * SharedPreferences file. An error and onShow both enable usePanel again, and completion and bar
 * clicks post analytics events. onClose, onLoaded and onSkippedVideo do nothing.
 */
package app.ads.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import api.reward.Reward_API_TT;

import app.util.EditorCompat;

import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.activity.ThemeActivity;

public final class RewardAdListener implements Reward_API_TT.TTRewardListener {
    private static short[] encoded = {-23436, -23436, -19471, -19472, -19508, -19461, -19479, -19457, -19476, -19462, -19512,
            -19461, -19476, -19465, -19464, -19481, 2583, -2850, 2579, 6980, -11729, 5836, -31755, 2082, 4632, 2048,
            -12121, -12123, -12098, -12125, -12139, -12113, -12116, -12116, -12113, -12119, -12098, -12125, -12100,
            -12113, -2355, -2362, -2363, -2360, -2357, -2362, -2315, -2359, -2363, -2364, -2356, -2365, -2355, -2620,
            -2603, -2611, -2581, -2624, -2596, -2607, -2599, -2607, -1452, -11905, -11906, -11966, -11915, -11929,
            -11919, -11934, -11916, -11962, -11915, -11934, -11911, -11914, -11927, -17447, -17445, -17472, -17443,
            -17429, -17449, -17448, -17443, -17449, -17441, -3442, -3444, -3433, -3446, -3396, -3437, -3441, -3454,
            -3430, -3396, -3451, -3446, -3443, -3446, -3440, -3445};
    public final ThemeActivity activity;

    public RewardAdListener(ThemeActivity themeActivity) {
        this.activity = themeActivity;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onError(int code, String message) {
        // Enabling usePanel here lets the user tap again after a failed load.
        this.activity.usePanel.setEnabled(true);
        String separator = decode(0, 2, -23463);
        // The log line joins the error code and message with the decoded separator.
        Log.e(decode(2, 16, -19554), code + separator + message);
        Toast.makeText(this.activity.getApplicationContext(), decode(16, 26, -31787), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onLoaded() {
    }

    @Override
    public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // Only a verified reward changes state and prefs; the log line below runs in both cases.
        if (rewardVerify) {
            UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(26, 40, -12086));
            this.activity.themeApplied = Boolean.TRUE;
            this.activity.updateUseButton();
            Context applicationContext = this.activity.getApplicationContext();
            String prefsName = decode(40, 53, -2390);
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String key = decode(53, 62, -2636);
            String value = sharedPreferences.getString(key, "");
            // Names are joined with a one-character decoded separator, and an empty stored value
            // gets none: a stored "" with themeName T becomes "T", while a stored "A" becomes "A",
            // the separator, then "T".
            if (!value.equals("")) {
                value = value + decode(62, 63, -1416);
            }
            // The same prefs file is opened again to get an editor, and the edit goes through
            // EditorCompat.applyChanges; nothing checks whether themeName is already stored, so a
            // repeated reward appends it again.
            EditorCompat.applyChanges(this.activity.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value + this.activity.themeName));
        }
        Log.e(decode(63, 77, -12016), "" + rewardVerify);
    }

    @Override
    public final void onShow() {
        this.activity.usePanel.setEnabled(true);
    }

    @Override
    public final void onSkippedVideo() {
    }

    @Override
    public final void onVideoBarClick() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(77, 87, -17484));
    }

    @Override
    public final void onVideoComplete() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), decode(87, 103, -3357));
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        // Each char is the table entry XOR key; every slice read above stays within the table.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
