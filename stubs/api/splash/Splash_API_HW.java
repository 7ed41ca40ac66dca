// Stand-in for api.splash.Splash_API_HW, a splash-ad wrapper. There is no ad: every load reports
// "no ad" through the listener's error callback, so the caller's own fallback runs.
package api.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class Splash_API_HW {
    private static final Splash_API_HW INSTANCE = new Splash_API_HW();

    public static Splash_API_HW getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Context context, String placementId, FrameLayout container, int timeout,
                           final HWSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad");
            }
        });
    }

    public interface HWSplashListener {
        void onLoaded();

        void onError(int code, String message);

        void onShow();

        void onTimeOver();

        void onClicked();
    }
}
