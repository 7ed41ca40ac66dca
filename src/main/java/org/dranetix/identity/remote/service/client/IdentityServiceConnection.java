/*
 * Hands a bound service back to the helper: it stores the converted interface in helper.service
 * and then wakes every thread waiting on helper.lock.
 */
package org.dranetix.identity.remote.service.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.dranetix.identity.remote.service.IdentityService;

/** The connection MeizuPermissionHelper binds with: hands the binder over and wakes the waiter. */
public class IdentityServiceConnection implements ServiceConnection {
    private final MeizuPermissionHelper helper;

    public IdentityServiceConnection(MeizuPermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Set before the notify, so a woken waiter finds the service in place; a disconnect later
        // sets it back to null.
        helper.service = IdentityService.Stub.asInterface(binder);
        synchronized (helper.lock) {
            helper.lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
