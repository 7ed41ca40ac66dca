// Stand-in for com.dotools.toutiaolibrary.TTManagerHolder, the ad SDK's start-up wrapper.
// No ad SDK is started; the call only records the app id it was given.
package com.dotools.toutiaolibrary;

import android.content.Context;

public final class TTManagerHolder {
    public static String appId;

    private TTManagerHolder() {
    }

    public static void doInit(Context context, String id, boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
        appId = id;
    }
}
