package org.dranetix.identity.remote.service.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.dranetix.identity.remote.service.FloatGestureListener;

/** The connection MeizuPermissionHelper binds with: hands the binder over and wakes the waiter. */
public class FloatTouchListener implements ServiceConnection {
    private final MeizuPermissionHelper helper;

    public FloatTouchListener(MeizuPermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        helper.service = FloatGestureListener.Stub.asInterface(binder);
        synchronized (helper.lock) {
            helper.lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
