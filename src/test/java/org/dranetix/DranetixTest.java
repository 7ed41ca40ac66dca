/*
 * Tests MeizuPermissionHelper's value lookup over a binder the test installs, and
 * DataBaseOperation's insert, delete and query calls through the shadow content resolver. The
 * helper binds on first use and waits for the connection, so lookups run on a worker thread while
 * the test idles the main looper to deliver it; on the main thread the call throws. The fake
 * binder skips the interface token, reads three strings per transaction into queries, and answers
 * from the last one. The resolver test reads back the recorded insert and delete statements and
 * feeds a two-row cursor to queryValue.
 */
package org.dranetix;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.dranetix.com.vivo.identifier.DataBaseOperation;
import org.dranetix.identity.remote.service.client.MeizuPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The id-service helper over a binder the test hands in, and the content-resolver operations. */
@RunWith(RobolectricTestRunner.class)
public class DranetixTest {

    /** Runs the call on a worker and lets the main looper deliver the connection once it waits. */
    private static String offMainThread(MeizuPermissionHelper helper, String key) throws Exception {
        // Holds the worker's result so the test thread can read it after the worker ends.
        AtomicReference<String> value = new AtomicReference<>();
        Thread worker = new Thread(() -> value.set(helper.getValue(RuntimeEnvironment.getApplication(), key)));
        worker.start();
        // Polls in 5 ms joins; while the worker sits in a timed wait, idling the main looper
        // delivers the connection it is waiting for.
        while (worker.isAlive()) {
            if (worker.getState() == Thread.State.TIMED_WAITING) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            worker.join(5);
        }
        return value.get();
    }

    @Test
    public void valueIsQueriedWithPackageAndCertificateDigest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app a single signature so the helper has certificate bytes to digest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x0d, 0x06, 0x09})};
        // The interface token the proxy writes has the 25-char descriptor's size.
        Parcel probe = Parcel.obtain();
        // A token for a 25-character descriptor is written to a spare parcel; the position
        // afterwards is where the proxy's arguments begin.
        probe.writeInterfaceToken("0123456789012345678901234");
        int tokenSize = probe.dataPosition();
        probe.recycle();
        List<List<String>> queries = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Skips the token and reads package name, certificate digest and key, the order
                // the assertions below check.
                data.setDataPosition(tokenSize);
                queries.add(Arrays.asList(data.readString(), data.readString(), data.readString()));
                reply.writeNoException();
                // The service knows no value for AAID.
                String key = queries.get(queries.size() - 1).get(2);
                // Only transaction code 1 answers, and never for AAID; e.g. key OAID yields
                // "value-of-OAID".
                reply.writeString(code == 1 && !key.equals("AAID") ? "value-of-" + key : null);
                return true;
            }
        };
        // Any bindService call from the app receives this binder under that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.example.ids", "IdService"), remote);

        MeizuPermissionHelper helper = new MeizuPermissionHelper();
        // On the main thread the lookup throws instead of blocking.
        assertThrows(IllegalStateException.class, () -> helper.getValue(app, "OAID"));
        assertEquals("value-of-OAID", offMainThread(helper, "OAID"));
        assertEquals(app.getPackageName(), queries.get(0).get(0));
        // The digest is lowercase hex of at least 16 bytes, that is 32 or more characters.
        assertTrue(queries.get(0).get(1).matches("([0-9a-f]{2}){16,}"));
        // Connected now: the next call goes straight to the service.
        assertEquals("value-of-VAID", offMainThread(helper, "VAID"));
        // Both queries carry the same certificate digest.
        assertEquals(queries.get(0).get(1), queries.get(1).get(1));
        // No value: an empty string, never null.
        assertEquals("", offMainThread(helper, "AAID"));
        // Three lookups used a single binding.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // No package is installed here, and isInstalled reports false.
        assertFalse(helper.isInstalled(app));
    }

    @Test
    public void resolverOperationsReportTheirCounts() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        DataBaseOperation operation = new DataBaseOperation(app);
        ContentValues row = new ContentValues();
        row.put("value", "v1");

        // Type 6 with two rows returns true and sends both rows in one bulk insert.
        assertTrue(operation.bulkInsert(6, "uuid-1", new ContentValues[]{row, row}));
        // An empty array is still sent, as the second recorded insert, but returns false because
        // no rows were inserted.
        assertFalse(operation.bulkInsert(7, "uuid-2", new ContentValues[0]));
        // Type 5 returns false and sends nothing to the resolver.
        assertFalse(operation.bulkInsert(5, "uuid-3", new ContentValues[]{row}));
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(2, inserts.size());
        assertTrue(inserts.get(0).getUri().toString().endsWith("uuid-1"));
        assertEquals(2, inserts.get(0).getBulkContentValues().length);
        assertTrue(inserts.get(1).getUri().toString().endsWith("uuid-2"));
        // Each uri ends with its uuid, so different uuids give different uris.
        assertFalse(inserts.get(0).getUri().equals(inserts.get(1).getUri()));

        // Type 6 deletes with the package and the second key as selection arguments; type 7
        // returns false and sends no delete.
        assertTrue(operation.deleteByKeys(6, "uuid-1", "com.example.app", "shared-9"));
        assertFalse(operation.deleteByKeys(7, "uuid-1", "com.example.app", "shared-9"));
        assertEquals(1, resolver.getDeleteStatements().size());
        assertEquals(Arrays.asList("com.example.app", "shared-9"),
                Arrays.asList(resolver.getDeleteStatements().get(0).getSelectionArgs()));

        // Both return null before any cursor is set.
        assertNull(operation.queryValue(4, "uuid-4"));
        assertNull(operation.queryValue(6, "uuid-4"));
        // The fake cursor has two rows whose string is "row" plus the position, and every column
        // name maps to index 0.
        resolver.setCursor(new BaseCursor() {
            private int position = -1;

            @Override
            public boolean moveToNext() {
                return ++position < 2;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return "row" + position;
            }

            @Override
            public void close() {
            }
        });
        // queryValue returns "row0", the value from the first row.
        assertEquals("row0", operation.queryValue(0, null));
    }
}
