/* Stand-in for the absent download engine's INotificationClickCallback hook (only held by DownloadTaskConfig; no members are called). */
package com.ss.android.socialbase.downloader.depend;

public interface INotificationClickCallback {
}
