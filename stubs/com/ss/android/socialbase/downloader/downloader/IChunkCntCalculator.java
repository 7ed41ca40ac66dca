/* Stand-in for the absent download engine's IChunkCntCalculator hook (only held by DownloadTaskConfig; no members are called). */
package com.ss.android.socialbase.downloader.downloader;

public interface IChunkCntCalculator {
}
