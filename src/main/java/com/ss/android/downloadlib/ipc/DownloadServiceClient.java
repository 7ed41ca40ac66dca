/*
 * Keeps one process-wide binding to an external download service and forwards download requests to
 * it over Binder. On the first bind, the service action, service package and host package are read
 * from the download settings and decrypted. The service intent is made explicit only when exactly
 * one service answers the action and that service belongs to the expected package. Requests
 * submitted before the connection arrives are queued and flushed from onServiceConnected, and
 * listeners are told about connects and disconnects, all under the shared lock. unbind releases
 * the binding and drops both the listeners and the queue.
 */
package com.ss.android.downloadlib.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.appdownloader.rom.PropertyReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadServiceClient {
    /**
     * Read only by decode, which XORs a slice of these values with a per-call key to build setting
     * names.
     */
    private static short[] keys = {70, 905, 6038, 883};
    // Filled lazily from the download settings on the first bind
    public static String serviceAction = "";
    public static String servicePackage = "";
    public static String hostPackage = "";
    private static volatile DownloadServiceClient instance = null;
    private Context context;
    private boolean enabled = true;
    private volatile boolean connected = false;
    // Set once bindService succeeds, so a binding still waiting for its service is unbound too.
    private boolean bound = false;
    /**
     * Requests waiting for the service. submitRequest adds to it while there is no service, and
     * flushPendingRequests or unbind empties it.
     */
    private final List<Pair<DownloadRequest, IDownloadCallback>> pendingRequests = new ArrayList();

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Copied into packageName for any request that arrives with an empty one.
     */
    private String defaultPackage = "";
    /**
     * Remembered so that submitRequest can rebind later with the same flag.
     */
    private boolean forceBind = false;
    public IAppDownloadService service;
    /**
     * Guards service, listeners and pendingRequests between the connection callbacks and
     * submitRequest.
     */
    public final Object lock = new Object();
    public final List<ConnectionListener> listeners = new ArrayList();

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            synchronized (DownloadServiceClient.this.lock) {
                DownloadServiceClient.this.setConnected(true);
                DownloadServiceClient.this.service = IAppDownloadService.Stub.asInterface(binder);
                // Flushing before notifying listeners means queued requests reach the service
                // before any listener runs.
                DownloadServiceClient.this.flushPendingRequests();
                for (ConnectionListener connectionListener : DownloadServiceClient.this.listeners) {
                    connectionListener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (DownloadServiceClient.this.lock) {
                DownloadServiceClient.this.setConnected(false);
                DownloadServiceClient.this.service = null;
                for (ConnectionListener connectionListener : DownloadServiceClient.this.listeners) {
                    connectionListener.onDisconnected();
                }
            }
        }
    };

    private DownloadServiceClient() {
    }

    /**
     * Double-checked locking: the volatile field keeps a second thread from seeing a half-built
     * object, and the inner check stops two threads from both creating one.
     */
    public static DownloadServiceClient getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceClient.class) {
                if (instance == null) {
                    instance = new DownloadServiceClient();
                }
            }
        }
        return instance;
    }

    public void unbind() {
        // unbindService is called only when a binding exists, because Android throws
        // IllegalArgumentException for a connection it does not know.
        if (this.service != null || this.bound) {
            this.context.unbindService(this.connection);
            this.service = null;
            this.bound = false;
            // No disconnect callback follows an unbind, so the flag is cleared here.
            setConnected(false);
        }
        // Cleared even when nothing was bound, so a later bind starts with no stale listeners or
        // queued requests.
        this.listeners.clear();
        this.pendingRequests.clear();
    }

    /**
     * Needs a non-null service, and is called from onServiceConnected under the lock. A request
     * whose call throws RemoteException is logged and skipped, and the whole queue is cleared
     * afterwards either way.
     */
    public void flushPendingRequests() {
        for (Pair<DownloadRequest, IDownloadCallback> pair : this.pendingRequests) {
            try {
                this.service.requestDownload(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.pendingRequests.clear();
    }

    /**
     * Returns true when context is null, in which case only the settings and flag are updated. It
     * also returns true when already connected. It returns false when no matching service
     * resolves, and otherwise returns the result of bindService.
     */
    public boolean bind(Context context, boolean forceBind) {
        // Settings are decoded only while serviceAction is empty, so an empty decrypted action
        // makes every later bind read the settings again.
        if (TextUtils.isEmpty(serviceAction)) {
            JSONObject settings = AdConfigManager.getDownloadSettings();
            String key = settings.optString(decode(0, 1, 53));
            serviceAction = PropertyReader.decrypt(settings.optString(decode(1, 2, 1016)), key);
            servicePackage = PropertyReader.decrypt(settings.optString(decode(2, 3, 6115)), key);
            hostPackage = PropertyReader.decrypt(settings.optString(decode(3, 4, 772)), key);
        }
        this.forceBind = forceBind;
        if (context == null) {
            return true;
        }
        this.context = context.getApplicationContext();
        // Falls back to this app's own package when the settings give no host package.
        if (TextUtils.isEmpty(hostPackage)) {
            hostPackage = this.context.getPackageName();
        }
        if (this.service != null || isConnected()) {
            return true;
        }
        Intent serviceIntent = buildServiceIntent(context);
        if (serviceIntent == null) {
            return false;
        }
        // BIND_AUTO_CREATE starts the service if needed, and BIND_WAIVE_PRIORITY keeps the binding
        // from raising the service process's priority.
        this.bound = this.context.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
        return this.bound;
    }

    /**
     * Returns null when zero or several services match the action. With a single match in a
     * package other than servicePackage, explicitIntent stays null and that null is returned.
     */
    public Intent buildServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(serviceAction);
        Intent explicitIntent = null;
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && services.size() == 1) {
            for (ResolveInfo resolveInfo : services) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                String packageName = serviceInfo.packageName;
                String className = serviceInfo.name;
                if (servicePackage.equals(packageName)) {
                    ComponentName componentName = new ComponentName(packageName, className);
                    explicitIntent = new Intent(intent);
                    explicitIntent.setComponent(componentName);
                }
            }
            return explicitIntent;
        }
        return null;
    }

    /**
     * Stamps the host and default package on the request, then either calls the live service
     * directly or queues the pair. The pair is queued when already connected or when bind reports
     * success. When bind returns false the request is dropped without a callback.
     */
    public void submitRequest(DownloadRequest downloadRequest, IDownloadCallback callback) {
        synchronized (this.lock) {
            downloadRequest.hostPackage = hostPackage;
            if (TextUtils.isEmpty(downloadRequest.packageName)) {
                downloadRequest.packageName = this.defaultPackage;
            }
            // Read into a local so the null check and the call use the same reference.
            IAppDownloadService boundService = this.service;
            if (boundService != null) {
                try {
                    boundService.requestDownload(downloadRequest, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (isConnected() || bind(this.context, this.forceBind)) {
                this.pendingRequests.add(Pair.create(downloadRequest, callback));
            }
        }
    }

    /**
     * Builds a string of length i2 - i in which character k is keys[i + k] XOR i3; for example,
     * decode(1, 2, k) yields one character from keys[1].
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (keys[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
