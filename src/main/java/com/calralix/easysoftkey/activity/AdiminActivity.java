/*
 * Asks the user to make this app a device administrator through AdminReceiver, and locks the
 * screen at once if the admin ends up active. onCreate fills adminComponent and launches the
 * system request for result code 1. onActivityResult reads that same component, calls lockNow when
 * it is active, and finishes either way.
 */
package com.calralix.easysoftkey.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;

public class AdiminActivity extends BaseActivity {

    /**
     * Set in onCreate before the request is sent, so it is non-null by the time onActivityResult
     * reads it.
     */
    public ComponentName adminComponent;

    /**
     * Locks the screen once the device admin request returns, if the admin is active.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; whether the user accepted is judged from isAdminActive,
        // not from resultCode.
        if (requestCode == 1) {
            final DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(decode(0, 13, -31112));
            if (policyManager.isAdminActive(adminComponent)) {
                policyManager.lockNow();
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adminComponent = new ComponentName(this, AdminReceiver.class);
        Intent intent = new Intent(decode(13, 48, 30018));
        intent.putExtra(decode(48, 78, 25952), adminComponent);
        intent.putExtra(decode(78, 111, 26774), getString(R.string.lock_describe));
        // If the launch throws, the exception is dropped and the activity stays open with no
        // result coming back.
        try {
            startActivityForResult(intent, 1);
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    /**
     * Slices 0 to 13, 13 to 48, 48 to 78 and 78 to 111 give the system service name, the request
     * action and the two extra keys.
     */
    private static short[] encoded = { -31204, -31203, -31218, -31215, -31205, -31203, -31193, -31224, -31209, -31212, -31215, -31205, -31231, 29987, 29996, 29990, 30000, 29997, 29995, 29990, 30060, 29987, 30002, 30002, 30060, 29987, 29985, 30006, 29995, 29997, 29996, 30060, 29955, 29958, 29958, 29981, 29958, 29959, 29972, 29963, 29953, 29959, 29981, 29955, 29958, 29967, 29963, 29964, 25857, 25870, 25860, 25874, 25871, 25865, 25860, 25934, 25857, 25872, 25872, 25934, 25861, 25880, 25876, 25874, 25857, 25934, 25892, 25893, 25910, 25897, 25891, 25893, 25919, 25889, 25892, 25901, 25897, 25902, 26871, 26872, 26866, 26852, 26873, 26879, 26866, 26808, 26871, 26854, 26854, 26808, 26867, 26862, 26850, 26852, 26871, 26808, 26839, 26834, 26834, 26825, 26835, 26830, 26822, 26842, 26839, 26840, 26839, 26818, 26847, 26841, 26840 };

    private String decode(int start, int end, int key) {
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(a);
    }



}
