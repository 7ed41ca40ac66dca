/*
 * Flips Bluetooth based on the cached FeatureFlags.bluetoothEnabled flag, not on a query to the
 * adapter. It first swaps the tile's icon to the target look, then asks the default adapter to
 * enable or disable, and finally stores the new value in the flag without waiting for the radio to
 * change. NetworkStateRefresher later overwrites the flag from the adapter's real state.
 */
package adapters;

import android.bluetooth.BluetoothAdapter;

import app.popup.FeatureFlags;

import com.hfdllwlkeji.qylgrdapp.R;

public final class BluetoothToggleTask implements Runnable {

    public final PanelGridAdapter panel;
    public final PanelGridAdapter.ViewHolder holder;

    public BluetoothToggleTask(PanelGridAdapter panel, PanelGridAdapter.ViewHolder holder) {
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    public final void run() {
        boolean bluetoothOn = FeatureFlags.bluetoothEnabled;

        BluetoothAdapter bluetoothAdapter;
        if (bluetoothOn) {
            // Each branch chooses between the white and the normal icon set by
            // panel.usesWhiteIcons(), so the tile matches the panel's look.
            if (panel.usesWhiteIcons()) {
                holder.icon.setImageResource(R.drawable.bluetooth_white_close);
            } else {
                holder.icon.setImageResource(R.drawable.bluetooth_close);
            }

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.disable();
            FeatureFlags.bluetoothEnabled = false;
        } else {
            if (panel.usesWhiteIcons()) {
                holder.icon.setImageResource(R.drawable.bluetooth_white);
            } else {
                holder.icon.setImageResource(R.drawable.bluetooth);
            }

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.enable();
            FeatureFlags.bluetoothEnabled = true;
        }
    }
}
