/*
 * Runs an install step through InstallCallback and, when the app is in the background, tries to
 * bring it to the foreground first. The foreground state is read before and after that attempt. If
 * the app moved from background to foreground, the AdDownloadInfo is marked closed. Either way,
 * proceed is called once at that point. If the app is still in the background afterwards, a
 * one-shot listener waits for the next switch to the foreground and may call proceed a second
 * time. Log tags and messages come from XOR-decoded slices of static short tables.
 */
package com.ss.android.downloadlib.action;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.guide.install.InstallCallback;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.common.AppStatusManager;
import com.ss.android.socialbase.downloader.logger.Logger;

public class InstallGuideHelper {
    private static short[] encoded = {730, 747, 747, 722, 757, 744, 751, 762, 759, 759, 724, 747, 751, 754, 758, 754, 744,
            766, 723, 766, 759, 747, 766, 745, 694, 694, 677, 754, 744, 730, 747, 747, 733, 756, 745, 766, 764, 745,
            756, 750, 757, 767, 712, 766, 760, 756, 757, 767, 673, 673, 673, 9195, 9178, 9178, 9187, 9156, 9177, 9182,
            9163, 9158, 9158, 9189, 9178, 9182, 9155, 9159, 9155, 9177, 9167, 9186, 9167, 9158, 9178, 9167, 9176};

    public static void handleInstallGuide(AdDownloadInfo info, @NonNull final InstallCallback installCallback) {
        // Captured before any move attempt, so the later read can tell whether tryMoveToForeground
        // changed the state.
        boolean isForegroundBeforeInstall = AppStatusManager.getInstance().isAppForeground();
        // The move is tried only on API level 29 (Q) or later, and only when the app started in
        // the background.
        if (!isForegroundBeforeInstall && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            JsonUtils.tryMoveToForeground();
        }
        // Read again because the move may have worked; this second value, not the first, decides
        // whether the listener is registered.
        boolean isForegroundAfterInstall = AppStatusManager.getInstance().isAppForeground();
        // Example: background before and foreground after marks info closed and adds no listener.
        // A null info skips the flag but the install still proceeds.
        if (!isForegroundBeforeInstall && isForegroundAfterInstall && info != null) {
            info.setClosed(true);
        }
        installCallback.proceed();

        Logger.d(decode(51, 75, 9130), decode(0, 51, 667) + isForegroundAfterInstall);

        // The callback has already proceeded once here, so any second proceed waits until the app
        // comes to the foreground.
        if (!isForegroundAfterInstall) {
            AppStatusManager.getInstance().registerAppSwitchListener(new AppStatusManager.AppStatusChangeListener() {
                private static short[] encoded = {11676, 11693, 11693, 11668, 11699, 11694, 11689, 11708, 11697, 11697,
                        11666, 11693, 11689, 11700, 11696, 11700, 11694, 11704, 11669, 11704, 11697, 11693, 11704,
                        11695, 3466, 3515, 3515, 3458, 3493, 3512, 3519, 3498, 3495, 3495, 3460, 3515, 3519, 3490,
                        3494, 3490, 3512, 3502, 3459, 3502, 3495, 3515, 3502, 3513, 3558, 3558, 3573, 3492, 3493,
                        3466, 3515, 3515, 3469, 3492, 3513, 3502, 3500, 3513, 3492, 3518, 3493, 3503, 3825, 3830,
                        3819, 3820, 3833, 3828, 3828, 3783, 3836, 3837, 3828, 3833, 3809, 3783, 3825, 3830, 3822,
                        3831, 3827, 3837};

                // Unregisters itself before anything else, so the body runs at most once per
                // registration even if later foreground switches occur.
                @Override
                public void onAppForeground() {
                    Logger.d(decode(0, 24, 11741), decode(24, 66, 3531));
                    AppStatusManager.getInstance().unregisterAppSwitchListener(this);
                    // The second proceed happens only while info has no install record. It then
                    // marks info, when there is one, as a silent download and logs the event
                    // before proceeding.
                    if (!JsonUtils.hasInstallRecord(info)) {
                        if (info != null) {
                            info.setSilentDownload(true);
                        }
                        EventLogger.getInstance().logEvent(decode(66, 86, 3736), info);
                        installCallback.proceed();
                    }

                }

                // Background switches are ignored, which leaves the listener registered until the
                // next foreground switch.
                @Override
                public void onAppBackground() {

                }

                // XOR-decodes a slice of the table above.
                private static String decode(int start, int end, int key) {
                    // Reads this inner class's own table, not the outer one; output char i is
                    // encoded[start + i] XOR key, and end must not be below start.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    // XOR-decodes a slice of the table above.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
