/*
 * Stand-in for the absent ad SDK's DialogInfoProvider dialog step; it never intercepts. It holds the dialog
 * config and listener the host hands in for the delegate activity to show.
 */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DialogInfo;
import com.ss.android.downloadlib.addownload.model.DialogListener;

public class DialogInfoProvider implements DispatchStep {
    private static DialogInfo config;
    private static DialogListener listener;

    public static DialogInfo getConfig() {
        return config;
    }

    public static DialogListener getListener() {
        return listener;
    }

    public static void setConfig(DialogInfo config) {
        DialogInfoProvider.config = config;
    }

    public static void setListener(DialogListener listener) {
        DialogInfoProvider.listener = listener;
    }

    @Override
    public boolean handle(AdDownloadInfo model, int enqueueType, DownloadCallback callback, DialogInfo dialogInfo) {
        return false;
    }
}
