/* Stand-in for the absent ad SDK's global host parts; the network client is the host's, null until it hands one in. */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ss.android.download.api.config.NetworkCallback;

public final class GlobalConfig {
    private static NetworkClient networkClient;

    private GlobalConfig() {
    }

    public interface NetworkClient {
        void postBody(String url, byte[] body, String contentType, int flags, NetworkCallback callback);
    }

    public interface UiFactory {
        void showToast(int type, Context context, Object model, String message, Object icon, int duration);
    }

    public static Context getContext() {
        return AdConfigManager.getContext();
    }

    public static NetworkClient getNetworkClient() {
        return networkClient;
    }

    public static void setNetworkClient(NetworkClient networkClient) {
        GlobalConfig.networkClient = networkClient;
    }

    public static UiFactory getUiFactory() {
        return (type, context, model, message, icon, duration) ->
                Toast.makeText(context, message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /** This app's package info. */
    public static PackageInfo getAppInfo() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }
}
