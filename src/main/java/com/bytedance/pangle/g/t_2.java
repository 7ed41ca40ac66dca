package com.bytedance.pangle.g;

import android.app.NotificationManager;

/**
 * Compiler-made helper that the files call under this name.
 */
public final class t_2 {
    private t_2() {
    }

    /** Whether this app may change Do Not Disturb (notification policy access). */
    public static boolean y(NotificationManager manager) {
        return manager.isNotificationPolicyAccessGranted();
    }
}
