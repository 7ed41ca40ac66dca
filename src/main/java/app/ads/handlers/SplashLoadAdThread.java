package app.ads.handlers;

import com.calralix.easysoftkey.activity.SplashActivity;

import app.switchmodel.SwitchModelManager;

/**
 * Posted by the splash screen to start the splash ads of the current splash controller.
 */
public final class SplashLoadAdThread implements Runnable {
    public SplashLoadAdThread(SplashActivity activity) {
    }

    @Override
    public void run() {
        SwitchModelManager.Companion.getInstance().getAdConfig().getController().loadSplash();
    }
}
