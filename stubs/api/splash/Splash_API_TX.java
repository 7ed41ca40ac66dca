// Stand-in for api.splash.Splash_API_TX, a splash-ad wrapper. There is no ad: every load reports
// "no ad" through the listener's failure callback, so the caller's own fallback runs.
package api.splash;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class Splash_API_TX {
    private static final Splash_API_TX INSTANCE = new Splash_API_TX();

    public static Splash_API_TX getInstance() {
        return INSTANCE;
    }

    public void loadSplashTx(FrameLayout container, String placementId, final TXSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("-1", "no ad");
            }
        });
    }

    public interface TXSplashListener {
        void onPresent();

        void onClick();

        void onDismissed();

        void onFailed(String code, String message);

        void onLoaded();
    }
}
