package app.ads.handlers;

import com.calralix.easysoftkey.activity.SplashActivity;

import app.switchmodel.SwitchModelManager;
import splash.AdConfig;
import splash.SplashController;

/**
 * Posted by the splash screen to start the splash ads of the current splash controller. Without a
 * controller it goes straight on to the main screen.
 */
public final class SplashLoadAdThread implements Runnable {
    public final SplashActivity activity;

    public SplashLoadAdThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SwitchModelManager manager = SwitchModelManager.Companion.getInstance();
        AdConfig config = manager == null ? null : manager.getAdConfig();
        SplashController controller = config == null ? null : config.getController();
        if (controller == null) {
            activity.proceedToMain();
        } else {
            controller.loadSplash();
        }
    }
}
