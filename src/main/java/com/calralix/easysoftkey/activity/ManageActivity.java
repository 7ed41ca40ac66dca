package com.calralix.easysoftkey.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.calralix.easysoftkey.view.FloatWindow;

import app.popup.PopupClickListener;
import permission.StoragePermissions;

/**
 * Asks for the runtime permission that its int extra stands for (1: storage, for the custom button
 * image; 2: Bluetooth connect, for the Bluetooth tile), then finishes. Without an extra, as
 * FloatWindow.show() starts it on the special brand (API 26+), it stays under the panel until
 * FloatWindow.hide() broadcasts its close action. Otherwise, where nothing needs asking, it
 * finishes at once.
 */
public class ManageActivity extends BaseActivity {
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private boolean waitingForClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int kind = getIntent().getIntExtra(PopupClickListener.extraKey(), 0);
        String[] permissions = null;
        if (kind == 1) {
            permissions = StoragePermissions.permissions;
        } else if (kind == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT};
        } else if (kind == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(closeReceiver, new IntentFilter(FloatWindow.closeAction()));
            waitingForClose = true;
            return;
        }
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        requestPermissions(permissions, kind);
    }

    @Override
    protected void onDestroy() {
        if (waitingForClose) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
