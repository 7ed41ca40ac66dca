/*
 * Stand-in for the absent ad SDK's configuration hub, where the host program registers its parts.
 * Parts the callers check for null are the host's: null until it hands them in. The others are plain
 * local versions.
 */
package com.ss.android.downloadlib.addownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.pangle.Zeus;
import com.ss.android.download.api.config.DialogService;
import com.ss.android.download.api.config.FileMoveHandler;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.ConfirmDialog;
import com.ss.android.download.api.model.ConfirmDialogInfo;
import com.ss.android.downloadlib.addownload.compliance.TTStorageManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class AdConfigManager {
    private static final String TAG = "AdConfigManager";
    private static final JSONObject SETTINGS = new JSONObject();
    private static Context context;
    private static DownloadManager downloadManager;
    private static DownloadSwitch downloadSwitch;
    private static DownloadInterceptor downloadInterceptor;
    private static AdController adController;
    private static FileMoveHandler fileMoveHandler;

    private AdConfigManager() {
    }

    public interface DownloadManager {
        boolean isEnabled();
    }

    public interface DownloadSwitch {
        boolean isEnabled(boolean defaultValue);
    }

    public interface DownloadConfig {
        void handleAction(Context context, DownloadModel model, DownloadController controller,
                DownloadEventConfig eventConfig, String packageName, int action);
    }

    public interface ConfigProvider {
        void handleAction(Context context, DownloadModel model, DownloadController controller,
                DownloadEventConfig eventConfig, String packageName, String source);
    }

    public interface DownloadInterceptor {
        long getAdStartTime();

        void onAdStart(long adId);

        boolean tryDownload(int downloadId, String url, boolean wait, long value);

        boolean isResumeEnabled();

        void resumeDownload();

        void release();
    }

    public interface EventListener {
        void onFailure(DownloadInfo info, BaseException exception, int code);
    }

    public interface AdController {
        boolean isDisabled();
    }

    public interface PermissionHelper {
        void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results);
    }

    public interface Monitor {
        void reportException(Throwable throwable, String message);
    }

    public interface DialogFactory {
        Dialog createDialog(ConfirmDialogInfo info);
    }

    public interface EventReporter {
        void report(String name, int level, JSONObject extra);
    }

    /** The application context: the one an activity registered, else the running application. */
    public static Context getContext() {
        if (context == null) {
            context = Zeus.getAppApplication();
        }
        return context;
    }

    public static void registerActivity(Activity activity) {
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    /** The host's download settings, one shared JSON object. */
    public static JSONObject getDownloadSettings() {
        return SETTINGS;
    }

    public static DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public static void setDownloadManager(DownloadManager downloadManager) {
        AdConfigManager.downloadManager = downloadManager;
    }

    public static DownloadSwitch getDownloadSwitch() {
        return downloadSwitch;
    }

    public static void setDownloadSwitch(DownloadSwitch downloadSwitch) {
        AdConfigManager.downloadSwitch = downloadSwitch;
    }

    public static DownloadInterceptor getDownloadInterceptor() {
        return downloadInterceptor;
    }

    public static void setDownloadInterceptor(DownloadInterceptor downloadInterceptor) {
        AdConfigManager.downloadInterceptor = downloadInterceptor;
    }

    public static AdController getAdController() {
        return adController;
    }

    public static void setAdController(AdController adController) {
        AdConfigManager.adController = adController;
    }

    public static FileMoveHandler getFileMoveHandler() {
        return fileMoveHandler;
    }

    public static void setFileMoveHandler(FileMoveHandler fileMoveHandler) {
        AdConfigManager.fileMoveHandler = fileMoveHandler;
    }

    public static DownloadConfig getDownloadConfig() {
        return (ctx, model, controller, eventConfig, pkg, action) -> Log.i(TAG, "action " + action + " for " + pkg);
    }

    public static ConfigProvider getConfigProvider() {
        return (ctx, model, controller, eventConfig, pkg, source) -> Log.i(TAG, "action " + source + " for " + pkg);
    }

    public static EventListener getEventListener() {
        return (info, exception, code) -> Log.i(TAG, "download failure " + code, exception);
    }

    public static Monitor getMonitor() {
        return (throwable, message) -> Log.w(TAG, message, throwable);
    }

    public static EventReporter getEventReporter() {
        return (name, level, extra) -> Log.i(TAG, name + " " + level + " " + extra);
    }

    public static TTStorageManager getStorageManager() {
        return TTStorageManager.NONE;
    }

    public static DialogService getDialogService() {
        return ConfirmDialog::show;
    }

    /** Shows the described dialog as a plain alert dialog, routing the buttons to its monitor. */
    public static DialogFactory getDialogFactory() {
        return info -> {
            DialogInterface.OnClickListener click = (d, which) -> {
                if (info.btnMonitor != null) {
                    info.btnMonitor.onButtonClick(d, which);
                }
            };
            return new AlertDialog.Builder(info.context).setTitle(info.title).setMessage(info.message)
                    .setCancelable(info.cancelable).setPositiveButton(info.positiveText, click)
                    .setNegativeButton(info.negativeText, click).show();
        };
    }

    /** Requests runtime permissions and reports the first denied one, or that all were granted. */
    public static PermissionHelper getPermissionHelper() {
        return PERMISSIONS;
    }

    private static final PermissionHelper PERMISSIONS = new PermissionHelper() {
        private final Map<Integer, PermissionCallback> pending = new HashMap<>();
        private int nextCode = 1;

        @Override
        public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    int code = nextCode++;
                    pending.put(code, callback);
                    ActivityCompat.requestPermissions(activity, permissions, code);
                    return;
                }
            }
            callback.onPermissionGranted();
        }

        @Override
        public synchronized void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
            PermissionCallback callback = pending.remove(requestCode);
            if (callback == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionDenied(permissions[i]);
                    return;
                }
            }
            callback.onPermissionGranted();
        }
    };
}
