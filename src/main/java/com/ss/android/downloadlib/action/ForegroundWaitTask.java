/*
 * Handles one delayed check on an ad download, using the ad, start time and callback held by a
 * ForegroundWaitListener. It compares the time since that start with limits read from
 * InstallDelayHelper and logs one of two events through EventLogger. On the second event it also
 * marks the ad closed, reports true to the callback and starts a new install polling chain.
 */
package com.ss.android.downloadlib.action;

import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.util.JsonUtils;

class ForegroundWaitTask implements Runnable {

    private static short[] encoded = {-24649, -24650, -24650, -24669, -24641, -24646, -24643, -24648, -24692, -24649, -24650,
            -24641, -24654, -24662, -24692, -24665, -24646, -24642, -24650, -24644, -24666, -24665, -24566, -24565,
            -24565, -24546, -24574, -24569, -24576, -24571, -24527, -24566, -24565, -24574, -24561, -24553, -24527,
            -24569, -24576, -24552, -24575, -24571, -24565};

    final ForegroundWaitListener listener;

    public ForegroundWaitTask(ForegroundWaitListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean installed = JsonUtils.isPackageInstalled(listener.adInfo.getPackageName());
        long timeout = InstallDelayHelper.getTimeoutMillis(listener.adInfo);
        // Everything is skipped only when the package is installed and more than the timeout has
        // passed. With the default 3000 ms timeout: installed after 2000 ms goes on, installed
        // after 10000 ms stops, and not installed always goes on.
        if (!installed || timeout >= System.currentTimeMillis() - listener.startTime) {
            long maxWaitingTime = InstallDelayHelper.getWaitMillis(listener.adInfo);
            // Past the wait limit (300000 ms by default), only the first event is logged.
            // Otherwise the callback runs and a new polling chain starts with the full retry
            // limit.
            if (System.currentTimeMillis() - listener.startTime > maxWaitingTime) {
                EventLogger.getInstance().logEvent(decode(0, 22, -24621), listener.adInfo);
            } else {
                listener.adInfo.setClosed(true);
                EventLogger.getInstance().logEvent(decode(22, 43, -24466), listener.adInfo);
                listener.callback.onResult(true);
                InstallDelayHelper.postDelayedCheck(listener.adInfo, InstallDelayHelper.getRetryLimit(listener.adInfo));
            }
        }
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
