/* Stand-in for the absent ad SDK's handler that passes messages to a callback. */
package com.ss.android.downloadlib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    private final HandlerCallback callback;

    public SafeHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }
}
