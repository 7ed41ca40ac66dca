/*
 * Runs the splash countdown, one tick per second, using the activity's maxRetryCount as the ticks
 * left. Each run with more than one tick left decrements the count and posts launchRunnable again
 * after 1000 ms; at 1 it removes pending launchRunnable callbacks and calls proceedToMain.
 * Starting at 3, the runs at 3 and 2 post again and the run at 1 proceeds.
 */
package app.ads.handlers;

import android.os.Handler;

import com.calralix.easysoftkey.activity.SplashActivity;

public final class SplashCountdown implements Runnable {
    public final SplashActivity activity;

    public SplashCountdown(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        int remaining = this.activity.maxRetryCount;
        Handler handler = this.activity.handler;
        if (remaining == 1) {
            handler.removeCallbacks(this.activity.launchRunnable);
            this.activity.proceedToMain();
            return;
        }
        this.activity.maxRetryCount = remaining - 1;
        handler.postDelayed(this.activity.launchRunnable, 1000);
    }
}
