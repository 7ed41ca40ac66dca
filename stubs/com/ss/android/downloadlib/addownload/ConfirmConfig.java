/* Stand-in for the absent ad SDK's holder of the pending download status dialog; the host hands one in. */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadlib.addownload.model.DialogInfo;
import com.ss.android.downloadlib.addownload.model.DialogListener;

public final class ConfirmConfig {
    private static DialogInfo config;
    private static DialogListener listener;

    private ConfirmConfig() {
    }

    public static DialogInfo getConfig() {
        return config;
    }

    public static DialogListener getListener() {
        return listener;
    }

    public static void setConfig(DialogInfo config) {
        ConfirmConfig.config = config;
    }

    public static void setListener(DialogListener listener) {
        ConfirmConfig.listener = listener;
    }
}
