/* Stand-in for the absent app downloader's per-task settings object (only held by DownloadTaskConfig). */
package com.ss.android.socialbase.appdownloader.settings;

public class DownloadSettings {
}
