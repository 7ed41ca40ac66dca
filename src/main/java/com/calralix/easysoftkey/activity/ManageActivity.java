package com.calralix.easysoftkey.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import app.popup.PopupClickListener;
import permission.StoragePermissions;

/**
 * Asks for the runtime permission that its int extra stands for (1: storage, for the custom button
 * image; 2: Bluetooth connect, for the Bluetooth tile), then finishes. Without a known extra, or
 * where nothing needs asking, it finishes at once.
 */
public class ManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int kind = getIntent().getIntExtra(PopupClickListener.extraKey(), 0);
        String[] permissions = null;
        if (kind == 1) {
            permissions = StoragePermissions.permissions;
        } else if (kind == 2 && Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT};
        }
        if (permissions == null || Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        requestPermissions(permissions, kind);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
