/* Stand-in for the absent download engine's IDownloadFileUriProvider hook (only held by DownloadTaskConfig; no members are called). */
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadFileUriProvider {
}
