/*
 * Toggles Wi-Fi based on the cached FeatureFlags.wifiEnabled flag. It first shows the target icon,
 * then asks WifiManager from the application context to switch the radio. The flag changes only
 * when the request is accepted; a refused request puts back the icon for the current state. The
 * service name is decoded from the four-entry table.
 */
package adapters;

import android.net.wifi.WifiManager;

import app.popup.FeatureFlags;

import com.hfdllwlkeji.qylgrdapp.R;

public final class WifiToggleTask implements Runnable {

    public final PanelGridAdapter panel;
    public final PanelGridAdapter.ViewHolder holder;

    public WifiToggleTask(PanelGridAdapter panel, PanelGridAdapter.ViewHolder holder) {
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    public final void run() {
        boolean wifiOn = FeatureFlags.wifiEnabled;
        // Decoded once per run and used in both branches to look up WifiManager.
        String serviceName = decodeString(0, 4, -19199);

        if (wifiOn) {
            WifiManager wifiManager;
            if (panel.usesWhiteIcons()) {
                holder.icon.setImageResource(R.drawable.wifi_white_close);
                // The manager comes from the application context, as in NetworkStateRefresher;
                // both icon-set branches fetch it the same way.
                wifiManager = (WifiManager)panel.context.getApplicationContext().getSystemService(serviceName);
            } else {
                holder.icon.setImageResource(R.drawable.wifi_close);
                wifiManager = (WifiManager)panel.context.getApplicationContext().getSystemService(serviceName);
            }

            // The flag flips only when the request is accepted; a refused one puts the icon back.
            if (wifiManager.setWifiEnabled(false)) {
                FeatureFlags.wifiEnabled = false;
            } else {
                // For example, with white icons wifi_white_close is shown first; if the request is
                // refused, wifi_white puts the tile back to its on look.
                holder.icon.setImageResource(panel.usesWhiteIcons() ? R.drawable.wifi_white : R.drawable.wifi);
            }
        } else {
            WifiManager wifiManager;
            if (panel.usesWhiteIcons()) {
                holder.icon.setImageResource(R.drawable.wifi_white);
                wifiManager = (WifiManager)panel.context.getApplicationContext().getSystemService(serviceName);
            } else {
                holder.icon.setImageResource(R.drawable.wifi);
                wifiManager = (WifiManager)panel.context.getApplicationContext().getSystemService(serviceName);
            }

            // Mirrors the branch above: an accepted request sets the flag to true, and a refused
            // one restores the off icon for the current icon set.
            if (wifiManager.setWifiEnabled(true)) {
                FeatureFlags.wifiEnabled = true;
            } else {
                holder.icon.setImageResource(panel.usesWhiteIcons() ? R.drawable.wifi_white_close : R.drawable.wifi_close);
            }
        }
    }

    private static short[] encodedStrings = new short[]{-19082, -19096, -19097, -19096};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        // The result is end minus start chars long, here 4 - 0 = 4.
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
