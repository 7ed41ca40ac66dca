/*
 * Resyncs the shared state in FeatureFlags with the device. It copies the flashlight flag from
 * FlashController, then reads mobile data, Wi-Fi and Bluetooth from their system services and
 * writes each result into its flag. The toggle tasks decide which way to switch from these flags,
 * so running this first keeps a following toggle from acting on an outdated value. The
 * connectivity and telephony service names come from the encoded table.
 */
package adapters;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.popup.FeatureFlags;
import app.util.DeviceUtils;
import app.util.FlashController;

public final class NetworkStateRefresher implements Runnable {

    public final PanelGridAdapter panel;

    public NetworkStateRefresher(PanelGridAdapter panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        FeatureFlags.flashlightOn = FlashController.flashOn;
        // The two names share one table: slice [0,12) is decoded with one key and slice [12,17)
        // with another, so each slice needs its own key.
        ConnectivityManager connectivityManager = (ConnectivityManager)this.panel.context.getSystemService(decodeString(0, 12, -25521));
        TelephonyManager telephonyManager = (TelephonyManager)this.panel.context.getSystemService(decodeString(12, 17, -19937));

        boolean mobileDataOn;
        // No mobile data without a SIM
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            mobileDataOn = false;
        } else {
            mobileDataOn = DeviceUtils.isMobileDataEnabled(connectivityManager);
        }

        FeatureFlags.mobileDataEnabled = mobileDataOn;

        // wifiEnabled means radio on, as StateReceiver and WifiToggleTask read it.
        boolean wifiOn;
        try {
            // A null manager or any other failure in this lookup reads as Wi-Fi off, because the
            // resulting exception is caught here as well.
            wifiOn = ((WifiManager) this.panel.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            wifiOn = false;
        }

        FeatureFlags.wifiEnabled = wifiOn;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter reads as off.
        int state = BluetoothAdapter.STATE_OFF;
        if (bluetoothAdapter != null) {
            state = bluetoothAdapter.getState();
        }

        // Turning on counts as on and turning off as off, so a refresh just after a request
        // already reports the pending target. A state outside the four listed leaves
        // bluetoothEnabled as it was.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                FeatureFlags.bluetoothEnabled = false;
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_ON:
                FeatureFlags.bluetoothEnabled = true;
            default:
                break;
        }

    }

    private static short[] encodedStrings = new short[]{-25556, -25568, -25567, -25567, -25558, -25556, -25541, -25562, -25543, -25562, -25541, -25546, -19857, -19849, -19856, -19855, -19846};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        // The result is end minus start chars long, e.g. 17 - 12 = 5 for the second service name.
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
