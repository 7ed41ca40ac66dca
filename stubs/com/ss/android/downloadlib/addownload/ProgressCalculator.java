/* Stand-in for the absent ad SDK's progress figures for a download. */
package com.ss.android.downloadlib.addownload;

public final class ProgressCalculator {
    private ProgressCalculator() {
    }

    /** The percent kept within 0..100. */
    public static int getProgressPercent(int downloadId, int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    /** The downloaded bytes kept within 0..total (unchanged when the total is unknown). */
    public static long getDownloadedBytes(int downloadId, long curBytes, long totalBytes) {
        if (totalBytes <= 0) {
            return curBytes;
        }
        return Math.max(0, Math.min(totalBytes, curBytes));
    }
}
