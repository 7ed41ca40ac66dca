/*
 * Exercises DownloadServiceClient against a stub service that Robolectric's shadow application
 * hands back for the bind intent. It also exercises the generated proxies in both directions. The
 * service stub appends every request to received and calls the callback at once; the callback stub
 * appends "hostPackage/packageName" to answered, so the two lists show what crossed the binder.
 * The first test binds, queues a request while unbound, and idles the main looper so the
 * connection is delivered and the queue is flushed. The second test calls through Stub.asInterface
 * to check that requests and callbacks pass through parcels.
 */
package com.ss.android.downloadlib.ipc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download service client binding a service the test installs, and both binders' parcels. */
@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    /**
     * Action of the client's bind intent; the shadow resolves an intent with this action and
     * component to the stub service.
     */
    private static final String ACTION = "com.example.download.BIND";
    /**
     * Requests the service stub received, in order, including a null one.
     */
    private final List<DownloadRequest> received = new ArrayList<>();
    /**
     * The "hostPackage/packageName" strings the callback stub received.
     */
    private final List<String> answered = new ArrayList<>();

    /** The remote download service: records each request and answers through its callback. */
    private final IAppDownloadService.Stub service = new IAppDownloadService.Stub() {
        @Override
        public void requestDownload(DownloadRequest request, IDownloadCallback callback) throws android.os.RemoteException {
            received.add(request);
            // A null callback is allowed: the request is still recorded, but nothing is added to
            // answered.
            if (callback != null) {
                callback.onResult(request);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    private final IDownloadCallback.Stub callback = new IDownloadCallback.Stub() {
        @Override
        public void onResult(DownloadRequest request) {
            // request() never sets hostPackage, so in the first test the app's package here shows
            // the client filled it in before sending.
            answered.add(request.hostPackage + "/" + request.packageName);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    /**
     * Only packageName is set; hostPackage is left for the client or the test to fill.
     */
    private static DownloadRequest request(String packageName) {
        DownloadRequest request = new DownloadRequest();
        request.packageName = packageName;
        return request;
    }

    @Test
    public void requestsQueuedBeforeTheBinderArriveGoOutOnConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.example.downloader", "com.example.downloader.DownloadService");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The component and an intent filter for ACTION are registered so intent resolution finds
        // the service; the shadow is then told which binder to return for that explicit intent.
        packages.addServiceIfNotPresent(component);
        packages.addIntentFilterForService(component, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(component), component, service);
        // Action and package come from the host's settings; here the test sets them.
        DownloadServiceClient.serviceAction = ACTION;
        DownloadServiceClient client = DownloadServiceClient.getInstance();
        // A service that answers the action from another package is not bound.
        DownloadServiceClient.servicePackage = "com.example.elsewhere";
        // The package does not match the component's, so bind returns false.
        assertFalse(client.bind(app, false));
        DownloadServiceClient.servicePackage = component.getPackageName();

        List<String> events = new ArrayList<>();
        client.listeners.add(new DownloadServiceClient.ConnectionListener() {
            @Override
            public void onConnected() {
                // Records how many requests the service had at the moment of connection, which
                // shows whether the queue was flushed before listeners ran.
                events.add("connected " + received.size());
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        });
        assertTrue(client.bind(app, false));
        // Submitted before any binder has arrived: the request is held and nothing reaches the
        // service yet.
        client.submitRequest(request("com.example.game"), callback);
        assertTrue(received.isEmpty());
        assertFalse(client.isConnected());

        // Idling the main looper delivers the connection, which sends the queued request and then
        // notifies the listeners.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        // The queued request went out before the listener heard of the connection.
        assertEquals("connected 1", events.get(0));
        assertEquals(Arrays.asList(app.getPackageName() + "/com.example.game"), answered);

        // Once connected, a submit goes straight to the service, here with a null callback.
        client.submitRequest(request("com.example.other"), null);
        assertEquals(2, received.size());
        assertEquals("com.example.other", received.get(1).packageName);
        // Bound already: no second binding. Once the service is lost, the next bind binds anew.
        int bindings = shadowOf(app).getBoundServiceConnections().size();
        assertTrue(client.bind(app, false));
        assertEquals(bindings, shadowOf(app).getBoundServiceConnections().size());
        // The first recorded connection is told the service is gone, so the client no longer
        // counts as bound.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(component);
        assertTrue(client.bind(app, false));
        assertEquals(bindings + 1, shadowOf(app).getBoundServiceConnections().size());
        // unbind also empties the listener list.
        client.unbind();
        assertTrue(client.listeners.isEmpty());
    }

    @Test
    public void proxiesMarshalRequestsAndCallbacks() throws Exception {
        // The stub is wrapped as a caller would see it; a null request and a null callback go
        // through and arrive as null.
        IAppDownloadService remote = IAppDownloadService.Stub.asInterface(service);
        remote.requestDownload(null, null);
        assertEquals(1, received.size());
        assertNull(received.get(0));

        DownloadRequest request = request("com.example.game");
        request.hostPackage = "com.example.host";
        // The callback is wrapped the same way, so the answer travels back through
        // IDownloadCallback.
        remote.requestDownload(request, IDownloadCallback.Stub.asInterface(callback));
        assertEquals("com.example.host", received.get(1).hostPackage);
        assertEquals(Arrays.asList("com.example.host/com.example.game"), answered);
        // The service got a different object than the one passed in, so the request was written to
        // a parcel and read back.
        assertTrue(received.get(1) != request);
    }
}
