/*
 * Decides, after a delay, whether the user seems to have left the app or just returned to it. The
 * single instance registers itself with AppStatusManager when it is built, and it records the time
 * of each foreground switch in foregroundTime. checkAfterDelay posts a task to AdTaskExecutor that
 * compares that time with the delay and reports the outcome through
 * DownloadStatusListener.onResult. The other two check methods only choose the delay, either from
 * the download settings or as a fixed five seconds.
 */
package com.ss.android.downloadlib.action;

import com.ss.android.downloadlib.AdTaskExecutor;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONObject;

public class AppForegroundTracker implements AppStatusManager.AppStatusChangeListener {

    private static short[] encoded = {6373, 6382, 6371, 6373, 6381, 6361, 6375, 6376, 6361, 6388, 6371, 6389, 6387, 6378,
            6386, 6361, 6370, 6371, 6378, 6375, 6399};

    /**
     * Time of the last foreground switch in epoch milliseconds. It stays 0 until the first switch,
     * so a check made before then sees an elapsed time far above any delay.
     */
    private long foregroundTime = 0;

    private AppForegroundTracker() {
        AppStatusManager.getInstance().registerAppSwitchListener(this);
    }

    @Override
    public void onAppForeground() {
        foregroundTime = System.currentTimeMillis();
    }

    @Override
    public void onAppBackground() {

    }

    public static AppForegroundTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder class: the instance is built, and the listener registered, the first time getInstance
     * touches this class.
     */
    public static class InstanceHolder {

        private static AppForegroundTracker instance = new AppForegroundTracker();

        public static AppForegroundTracker getInstance() {
            return instance;
        }

    }


    public void checkWithConfiguredDelay(final DownloadStatusListener listener) {
        if (listener == null) return;
        JSONObject config = AdConfigManager.getDownloadSettings();
        // A missing key gives 1200, and the next line also turns a zero or negative configured
        // value into 1200 ms.
        int maxInterval = config.optInt(decode(0, 21, 6278), 1200);
        checkAfterDelay(listener, maxInterval > 0 ? maxInterval : 1200);
    }

    public void checkAfterDefaultDelay(final DownloadStatusListener listener) {
        checkAfterDelay(listener, 5000);
    }

    public void checkAfterDelay(final DownloadStatusListener listener, final long maxInterval) {
        if (listener == null) return;
        AdTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result is false only when the app has focus and was already in the
                // foreground before the delay started. Example with a 1200 ms delay: a foreground
                // switch 700 ms before the task runs gives 700, which is not above 1200, so the
                // result is true. An app that has been in front since long before the post gives a
                // large gap and false.
                if (AppStatusManager.getInstance().isAppFocus()
                        && System.currentTimeMillis() - foregroundTime > maxInterval) {
                    listener.onResult(false);
                } else {
                    listener.onResult(true);
                }
            }
        }, maxInterval);
    }

    // Decodes an XOR-encoded string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
