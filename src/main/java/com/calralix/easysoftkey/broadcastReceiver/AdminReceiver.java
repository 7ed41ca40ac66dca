/*
 * Device-admin receiver whose onEnabled shows a short toast whose text is built at run time by
 * decode.
 */
package com.calralix.easysoftkey.broadcastReceiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {
        Toast.makeText(context, decode(0, 5, -21305), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each char is the array entry at start plus i XORed with key; end must not exceed the array
     * length.
     */
    private static String decode(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < (end - start); ++i) {
            buffer[i] = (char)(obfuscatedData[start + i] ^ key);
        }

        return new String(buffer);
    }

    private static short[] obfuscatedData = {-21270, -21270, -21270, -21270, -21270};
}
