/*
 * Tests the remote switch config: the request the app sends at startup, which replies the response
 * callback accepts and saves, and how SwitchModelManager.isAdOpen answers from the saved reply.
 * reply builds the JSON body from SMResponseData with Gson, and saveSwitches stores such a body so
 * other test classes can seed switches. Offline replaces the process-wide ProxySelector in setUp
 * and restores it in tearDown, so every request made during a test is routed to a closed loopback
 * port. setUp also clears the shared manager and the shared event list before each test.
 */
package app.switchmodel;

import android.app.Application;
import android.content.Context;

import com.calralix.easysoftkey.EskApp;
import com.dotools.switchmodel.bean.SMData;
import com.dotools.switchmodel.bean.SMResponseData;
import com.dotools.umlibrary.UMPostUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The remote switch config (request, reply check, saved reply, isAdOpen). */
@RunWith(RobolectricTestRunner.class)
public class SwitchModelTest {

    /** Saves a reply (status 200) through the app's own holder, each key open with the interval. */
    public static void saveSwitches(Context context, int interval, String... openKeys) {
        // Saves through the same holder the app reads from, so any SwitchModelManager created
        // afterwards sees these switches.
        new switchdata.SwitchDataHolder(1).saveResponse(context, reply(200, interval, openKeys));
    }

    /**
     * Each key becomes one entry with adIsOpen true and the same interval; with no keys, data is
     * an empty list.
     */
    static String reply(int status, int interval, String... openKeys) {
        SMResponseData response = new SMResponseData();
        response.statusCode = status;
        response.data = new ArrayList<>();
        for (String key : openKeys) {
            SMData entry = new SMData();
            entry.uadActionKey = key;
            entry.adIsOpen = true;
            entry.uadIntervalSeconds = interval;
            response.data.add(entry);
        }
        // Serialized from the same bean that the tests read back with fromJson, so the field names
        // always match.
        return new Gson().toJson(response);
    }

    /**
     * Sends every HTTP request of the process to a closed local port, so nothing leaves the
     * machine and each request fails as it would offline. Counts the requests that were sent.
     */
    public static final class Offline extends ProxySelector {
        public final AtomicInteger sent = new AtomicInteger();
        public final int port;
        /**
         * Field initializers run before the constructor body, so this captures the selector that
         * was installed before setDefault(this), and close puts that selector back.
         */
        private final ProxySelector previous = ProxySelector.getDefault();

        public Offline() throws IOException {
            // Port 0 lets the system pick a free port, and closing the socket straight away leaves
            // nothing listening there, so connections to it are refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The default selector is process-wide: every client that consults it is routed here
            // until close runs.
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            // Counts every call to select, which shows that a request at least tried to connect.
            sent.incrementAndGet();
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        /**
         * Has to run after each test, which tearDown does; otherwise later tests keep the offline
         * routing.
         */
        public void close() {
            ProxySelector.setDefault(previous);
        }
    }

    private Application app;
    private Offline offline;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Drops the shared manager so no state from an earlier test carries over.
        SwitchModelManager.Companion.setInstance(null);
        // The event list is shared across tests, so clearing it means the count and text checks
        // see only events from this test.
        UMPostUtils.INSTANCE.getEvents().clear();
        offline = new Offline();
    }

    @After
    public void tearDown() {
        offline.close();
    }

    @Test
    public void initSdksSendsTheSwitchRequestAndReportsTheOfflineFailure() throws Exception {
        ((EskApp) app).initSdks();

        // The failure arrives on OkHttp's own thread; its message names the unreachable port.
        long end = System.currentTimeMillis() + 20_000;
        // Polls every 50 ms for up to 20 s because the failure is reported asynchronously.
        while (!reported(":" + offline.port) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the request was sent", offline.sent.get() > 0);
        assertTrue("the offline failure is reported", reported(":" + offline.port));
        // No reply was ever saved, so every key reads as closed.
        assertFalse(SwitchModelManager.Companion.getInstance().isAdOpen(app, "any"));
    }

    @Test
    public void onlyAnHttp200ReplyWithStatus200IsSavedAndIsAdOpenAnswersFromIt() throws Exception {
        SwitchModelManager manager = new SwitchModelManager();
        SwitchResponseCallback callback = new SwitchResponseCallback(manager, app);
        assertFalse("no saved reply", manager.isAdOpen(app, "splash"));

        // Three rejected replies: status 500 in the body, HTTP 404 with a valid body, and a body
        // that is not JSON.
        callback.onResponse(call(), response(200, reply(500, 0, "splash")));
        callback.onResponse(call(), response(404, reply(200, 0, "splash")));
        callback.onResponse(call(), response(200, "not json"));
        assertFalse("wrong status, HTTP error and bad JSON are rejected", manager.isAdOpen(app, "splash"));
        // Each rejection adds exactly one event, giving 3.
        assertEquals(3, UMPostUtils.INSTANCE.getEvents().size());

        SMResponseData valid = new Gson().fromJson(reply(200, 0, "splash", "video"), SMResponseData.class);
        // Closing the second entry shows that isAdOpen reads each entry's adIsOpen, not merely
        // whether the key is present.
        valid.data.get(1).adIsOpen = false;
        callback.onResponse(call(), response(200, new Gson().toJson(valid)));
        // A fresh manager proves the reply was saved, not only held in the first manager's memory.
        SwitchModelManager later = new SwitchModelManager();
        assertTrue("read back from the saved reply", later.isAdOpen(app, "splash"));
        assertFalse("a closed entry", later.isAdOpen(app, "video"));
        assertFalse("a key the reply lacks", later.isAdOpen(app, "reward"));
        assertFalse("an empty key", later.isAdOpen(app, ""));
    }

    private boolean reported(String text) {
        // Iterates under the list's lock because events can arrive from the HTTP callback thread
        // while the poll is running.
        synchronized (UMPostUtils.INSTANCE.getEvents()) {
            for (String event : UMPostUtils.INSTANCE.getEvents()) {
                if (event.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static okhttp3.Call call() {
        // The call is never executed; it only fills the parameter of onResponse.
        return new OkHttpClient().newCall(new Request.Builder().url("http://localhost/").build());
    }

    /**
     * Builds the response in memory with the given HTTP code and JSON body, so no network is
     * involved.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("reply")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
    }
}
