// Stand-in for com.tools.permissions.library.easypermissions.EasyPermissions of the permission
// helper: a(context, permissions) checks for real that every permission is granted.
package com.tools.permissions.library.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class EasyPermissions {
    private EasyPermissions() {
    }

    public static boolean a(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
