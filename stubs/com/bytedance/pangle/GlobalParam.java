/* Stand-in for the absent plugin runtime's host parameters; the host sets no download directory. */
package com.bytedance.pangle;

import java.io.File;

public final class GlobalParam {
    private static final GlobalParam INSTANCE = new GlobalParam();
    private File downloadDir;

    private GlobalParam() {
    }

    public static GlobalParam getInstance() {
        return INSTANCE;
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
