package about;

import android.content.Context;

/**
 * Keeps the application context the About page is started from.
 */
public final class AboutLauncher {
    public static AboutLauncher instance;
    public final Context context;

    public AboutLauncher(Context context) {
        this.context = context.getApplicationContext();
    }
}
