/* Stand-in for the absent download engine's IDownloadDepend hook (only held by DownloadTaskConfig; no members are called). */
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadDepend {
}
