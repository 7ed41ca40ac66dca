/* Stand-in for the absent download engine's enqueue modes. */
package com.ss.android.socialbase.downloader.constants;

public enum EnqueueType {
    ENQUEUE_NONE
}
