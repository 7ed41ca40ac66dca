/* Stand-in for the absent download engine's HTTP connection. */
package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

public interface IDownloadHttpConnection {
    InputStream getInputStream() throws IOException;
}
