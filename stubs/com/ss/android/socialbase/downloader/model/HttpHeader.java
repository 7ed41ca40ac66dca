/* Stand-in for the absent download engine's HTTP header value (only held by DownloadTaskConfig). */
package com.ss.android.socialbase.downloader.model;

public class HttpHeader {
}
