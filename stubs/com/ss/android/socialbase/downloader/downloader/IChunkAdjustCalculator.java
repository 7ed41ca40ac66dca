/* Stand-in for the absent download engine's IChunkAdjustCalculator hook (only held by DownloadTaskConfig; no members are called). */
package com.ss.android.socialbase.downloader.downloader;

public interface IChunkAdjustCalculator {
}
