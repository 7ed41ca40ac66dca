/* Stand-in for the absent app downloader's service that takes the download notification's actions. */
package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DownloadHandlerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DownloadHandlerService", "action " + (intent == null ? null : intent.getAction()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
