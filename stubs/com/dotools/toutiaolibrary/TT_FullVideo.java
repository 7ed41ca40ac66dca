// Stand-in for com.dotools.toutiaolibrary.TT_FullVideo, the full-screen video ad wrapper.
// There is no ad: every load reports "no ad" through the listener's error callback.
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import api.fullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    public void LoadTTFullVideo(Activity activity, String placementId, int orientation,
                                final FullVideo_API_TT.TTFullVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad");
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(Activity activity) {
    }
}
