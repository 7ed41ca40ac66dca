/*
 * A completion hook that moves a finished download whose mime type matches its per-download
 * setting. needHandle filters by that match. handle asks the FileMoveHandler configured in
 * AdConfigManager to move the file to a sibling path ending in a fixed four-char suffix, passing
 * the ad's extra JSON when ad info exists. It then rewrites the DownloadInfo's mime type and name,
 * and clears its md5, so the record points at the moved file.
 */
package com.ss.android.downloadlib.callback;

import com.ss.android.download.api.config.FileMoveHandler;
import com.ss.android.download.api.utils.MimeTypeMatcher;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

import java.io.File;

public class FileMoveCompleteHandler implements IDownloadCompleteHandler {

    /**
     * The target stays in the same directory. For example, "/d/app.apk" becomes "app" plus the
     * suffix inside /d. A name starting with a dot, such as ".apk", has index 0 and so uses the
     * package name. A path with no parent gives a bare relative name.
     */
    private File buildRenamedFile(String packageName, String path) {
        File file = new File(path);
        String fileName = file.getName();
        int index = fileName.lastIndexOf('.');
        // Without an extension the file is named after the package instead
        String name = (index > 0 ? fileName.substring(0, index) : packageName) + decodeString(0, 4, 3619);
        return new File(file.getParent(), name);
    }

    @Override
    public boolean needHandle(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        DownloadSetting downloadSetting = DownloadSetting.obtain(downloadInfo.getId());
        // Whether the type qualifies is decided entirely by MimeTypeMatcher against this
        // download's settings.
        return MimeTypeMatcher.matches(downloadSetting, downloadInfo.getMimeType());
    }

    @Override
    public void handle(DownloadInfo downloadInfo) throws BaseException {
        FileMoveHandler moveHandler = AdConfigManager.getFileMoveHandler();
        // Without a configured move handler, the download is left as it is.
        if (downloadInfo == null || moveHandler == null) {
            return;
        }
        String packageName = downloadInfo.getPackageName();
        String path = downloadInfo.getTargetFilePath();
        File to = buildRenamedFile(packageName, path);

        // Stays null when the download has no ad info.
        JSONObject json = null;
        AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(downloadInfo);
        if (adDownloadInfo != null) {
            json = JsonUtils.safeCopy(adDownloadInfo.getExtraJson());
        }
        // The move runs before any field changes. If it throws, the DownloadInfo keeps its
        // original mime type, name and md5.
        moveHandler.move(packageName, path, to, json);
        // From here on the record names the target file, with a fixed mime type and no stored md5.
        downloadInfo.setMimeType(decodeString(4, 43, 25536));
        downloadInfo.setName(to.getName());
        downloadInfo.setMd5(null);
    }


    private static short[] encodedChars = {3597, 3650, 3667, 3656, 25505, 25520, 25520, 25516, 25513, 25507, 25505, 25524, 25513,
            25519, 25518, 25583, 25526, 25518, 25508, 25582, 25505, 25518, 25508, 25522, 25519, 25513, 25508, 25582,
            25520, 25505, 25507, 25515, 25505, 25511, 25509, 25581, 25505, 25522, 25507, 25512, 25513, 25526, 25509};
	/**
	 * Same XOR decoder. The callers' slices are 0–4 and 4–43, each paired with its own key.
	 */
	private static String decodeString(int start,int end,int key){
        char[] temp = new char[end-start];
        for(int i=0;i<end-start;i++)
            temp[i] = (char) (encodedChars[((start+i))] ^ key);
        return new String(temp);
    }
}
