/* Stand-in for the absent download engine's IDownloadListener hook (only held by DownloadTaskConfig; no members are called). */
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadListener {
}
