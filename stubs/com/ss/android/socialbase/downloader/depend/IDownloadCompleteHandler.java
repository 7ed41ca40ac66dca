/* Stand-in for the absent download engine's step run when a download completes. */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadCompleteHandler {
    void handle(DownloadInfo info) throws BaseException;

    boolean needHandle(DownloadInfo info);
}
