/*
 * Turns download-engine callbacks into ad-layer actions. A status callback looks up the
 * DownloadInfo by id, maps it to its AdDownloadInfo through DownloadAdManager, then either runs
 * finish handling or logs a status event through EventLogger. Download records handed in are
 * registered with AdDownloadRegistry and reported as failure code 1012 through one of two
 * EventLogger calls, chosen by a per-download setting. A package-name change is applied only to
 * downloads in status -3 and is followed by an install check. The application context captured at
 * construction is the only state the methods share.
 */
package com.ss.android.downloadlib.callback;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.AdDownloadRegistry;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.DownloadDispatcher;
import com.ss.android.downloadlib.addownload.InstallChecker;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadEventHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class DownloadEventHandler implements IAppDownloadEventHandler {

    /**
     * Holds the application context, which lives as long as the process, rather than the caller's
     * context. The methods below return early when it is null.
     */
    private Context appContext;


    public DownloadEventHandler(Context context) {
        // The argument must be non-null, or this line throws a NullPointerException.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onEvent(Context context, String event) {
        // The context argument is ignored. Only the event string is forwarded.
        AdDownloadHelper.getInstance().handleEvent(event);
    }

    @Override
    public void onAppDownloadStatus(int id, int appStatus, String packageName, int extra, long time) {
        String eventTag;
        JSONObject obj;
        if (appContext == null) {
            return;
        }
        DownloadInfo info = Downloader.getInstance(appContext).getDownloadInfo(id);
        // Stops for unknown ids and for records whose status is 0.
        if (info == null || info.getStatus() == 0) {
            return;
        }
        AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(info);
        if (adDownloadInfo == null) {
            return;
        }
        // Status 1 runs finish handling, and 3, 5, 6 and 7 each log an event. Any other value,
        // such as 2 or 4, does nothing.
        switch (appStatus) {
            case 1:
                AdDownloadHelper.onDownloadFinish(info, adDownloadInfo);
                // Both branches return. A mime type equal to this fixed string only adds a
                // hand-off of the finished download to DownloadDispatcher, with the ad id, extra
                // value, package name, log extra, URL and mime type.
                if (decodeString(134, 173, 8463).equals(info.getMimeType())) {
                    DownloadDispatcher.getInstance().scheduleDownload(info, adDownloadInfo.getAdId(), adDownloadInfo.getExtraValue(), adDownloadInfo.getPackageName(), adDownloadInfo.getLogExtra(), info.getUrl(), info.getMimeType());
                    return;
                }
                return;
            case 3:
                // Case 3 is the only one that attaches the download's fields, built by
                // fillDownloadJson, to its event.
                obj = AdDownloadHelper.fillDownloadJson(new JSONObject(), info);
                eventTag = decodeString(105, 134, 9649);
                // All four status events share the same first argument. Only the tag string
                // differs between them.
                EventLogger.getInstance().logEvent(decodeString(0, 21, 5302), eventTag, obj, adDownloadInfo);
                return;
            case 5:
                eventTag = decodeString(78, 105, 9337);
                EventLogger.getInstance().logEvent(decodeString(0, 21, 5302), eventTag, adDownloadInfo);
                return;
            case 6:
                eventTag = decodeString(48, 78, 7299);
                EventLogger.getInstance().logEvent(decodeString(0, 21, 5302), eventTag, adDownloadInfo);
                return;
            case 7:
                eventTag = decodeString(21, 48, 768);
                EventLogger.getInstance().logEvent(decodeString(0, 21, 5302), eventTag, adDownloadInfo);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean isSwitchOn(int id, boolean defaultValue) {
        // The id is not used. With no switch configured, the result is false whatever defaultValue
        // is: isSwitchOn(7, true) returns false.
        if (AdConfigManager.getDownloadSwitch() != null) {
            return AdConfigManager.getDownloadSwitch().isEnabled(defaultValue);
        }
        return false;
    }

    @Override
    public void handleDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // The record is registered before any failure is reported.
        AdDownloadRegistry.getInstance().add(downloadInfo);
        // When the setting is absent, optInt falls back to 1 and reportFailure is used. Any other
        // value sends the same 1012 exception with an empty message through reportFailureDirect.
        if (DownloadSetting.obtain(downloadInfo.getId()).optInt(decodeString(173, 195, 9414), 1) == 1) {
            EventLogger.getInstance().reportFailure(downloadInfo, new BaseException(1012, ""));
        } else {
            EventLogger.getInstance().reportFailureDirect(downloadInfo, new BaseException(1012, ""));
        }
    }

    @Override
    public void onPackageNameChanged(int id, int appStatus, String extra, String packageName, String oldPackageName) {
        if (appContext == null) {
            return;
        }
        DownloadInfo info = Downloader.getInstance(appContext).getDownloadInfo(id);
        // Only records in status -3 are changed. Missing ids and other statuses leave everything
        // untouched.
        if (info == null || info.getStatus() != -3) {
            return;
        }
        // The new name is stored before the check, so InstallChecker sees the updated package.
        info.setPackageName(packageName);
        InstallChecker.getInstance().check(appContext, info);
    }

    @Override
    public boolean isInstallCheckReady() {
        return InstallChecker.getInstance().isReady();
    }


    private static short[] encodedChars = {5330, 5337, 5313, 5336, 5338, 5337, 5335, 5330, 5353, 5336, 5337, 5314, 5343, 5328,
            5343, 5333, 5335, 5314, 5343, 5337, 5336, 868, 879, 887, 878, 876, 879, 865, 868, 863, 878, 879, 884, 873,
            870, 873, 867, 865, 884, 873, 879, 878, 863, 867, 876, 873, 867, 875, 7399, 7404, 7412, 7405, 7407, 7404,
            7394, 7399, 7388, 7405, 7404, 7415, 7402, 7397, 7402, 7392, 7394, 7415, 7402, 7404, 7405, 7388, 7392, 7404,
            7405, 7415, 7402, 7405, 7414, 7398, 9245, 9238, 9230, 9239, 9237, 9238, 9240, 9245, 9254, 9239, 9238, 9229,
            9232, 9247, 9232, 9242, 9240, 9229, 9232, 9238, 9239, 9254, 9225, 9240, 9228, 9226, 9244, 9685, 9694, 9670,
            9695, 9693, 9694, 9680, 9685, 9710, 9695, 9694, 9669, 9688, 9687, 9688, 9682, 9680, 9669, 9688, 9694, 9695,
            9710, 9688, 9695, 9666, 9669, 9680, 9693, 9693, 8558, 8575, 8575, 8547, 8550, 8556, 8558, 8571, 8550, 8544,
            8545, 8480, 8569, 8545, 8555, 8481, 8558, 8545, 8555, 8573, 8544, 8550, 8555, 8481, 8575, 8558, 8556, 8548,
            8558, 8552, 8554, 8482, 8558, 8573, 8556, 8551, 8550, 8569, 8554, 9396, 9379, 9398, 9385, 9396, 9394, 9369,
            9378, 9385, 9393, 9384, 9386, 9385, 9383, 9378, 9369, 9381, 9383, 9384, 9381, 9379, 9386};
	/**
	 * Same XOR decoder, with its own table. Callers take consecutive slices (0–21, 21–48, 48–78,
	 * 78–105, 105–134, 134–173, 173–195), and each slice is paired with its own key.
	 */
	private static String decodeString(int start,int end,int key){
        char[] temp = new char[end-start];
        for(int i=0;i<end-start;i++)
            temp[i] = (char) (encodedChars[((start+i))] ^ key);
        return new String(temp);
    }

}
