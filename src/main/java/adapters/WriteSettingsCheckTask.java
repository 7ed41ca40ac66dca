package adapters;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.calralix.easysoftkey.view.FloatWindow;

/**
 * Posted after the write-settings screen is opened for the brightness tile. It checks every half
 * second for up to a minute whether the grant was given; once it is, it brings the panel back with
 * the brightness panel shown.
 */
public final class WriteSettingsCheckTask implements Runnable {
    public final PanelGridAdapter adapter;
    private int checks;

    public WriteSettingsCheckTask(PanelGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Context context = adapter.context;
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            FloatWindow window = FloatWindow.getInstance(context);
            window.show();
            window.showBrightnessPanel();
        } else if (++checks < 120) {
            adapter.handler.postDelayed(this, 500L);
        }
    }
}
