/*
 * Binder interface the remote side uses to report a download result back, carrying an optional
 * DownloadRequest. It follows the same pattern as IAppDownloadService: Stub turns transaction 1
 * into onResult, and Proxy packs onResult into that transaction. The descriptor sits in a static
 * field that the first Proxy built with it empty loads from the download settings.
 */
package com.ss.android.downloadlib.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.appdownloader.rom.PropertyReader;

import org.json.JSONObject;

public interface IDownloadCallback extends IInterface {
    void onResult(DownloadRequest downloadRequest) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * Shared by Stub and Proxy; it must equal the token the remote proxy writes, or
         * enforceInterface rejects the call.
         */
        private static String DESCRIPTOR = "";

        public static String setDescriptor(String descriptor) {
            DESCRIPTOR = descriptor;
            return descriptor;
        }

        public static String getDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checks code 1 before the interface query, the reverse of IAppDownloadService.Stub,
            // with the same result for each code.
            if (code == 1) {
                data.enforceInterface(getDescriptor());
                // A presence flag of 0 passes null to onResult; any other value reads a request
                // through CREATOR.
                onResult(data.readInt() != 0 ? DownloadRequest.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(getDescriptor());
                return true;
            }
        }

        /**
         * With a null binder this returns null, so callers must handle a missing callback; a
         * binder from this process is returned as the local object without a Proxy.
         */
        public static IDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(getDescriptor());
            if (localInterface != null && (localInterface instanceof IDownloadCallback)) {
                return (IDownloadCallback) localInterface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements IDownloadCallback {
            private static short[] keys = {6862, 2199};
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Loads the descriptor only when it is still empty; every later Proxy keeps the first
             * value.
             */
            public Proxy(IBinder binder) {
                // The descriptor is read lazily from the download settings
                if (TextUtils.isEmpty(Stub.getDescriptor())) {
                    JSONObject settings = AdConfigManager.getDownloadSettings();
                    String key = settings.optString(decode(0, 1, 6845));
                    Stub.setDescriptor(PropertyReader.decrypt(settings.optString(decode(1, 2, 2275)), key));
                }
                this.remote = binder;
            }

            @Override
            public void onResult(DownloadRequest downloadRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Layout must match onTransact: token, presence flag, then the request when
                    // present.
                    data.writeInterfaceToken(Stub.getDescriptor());
                    if (downloadRequest != null) {
                        data.writeInt(1);
                        downloadRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Synchronous transaction 1; any exception reported by the callback side is
                    // rethrown by readException.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (keys[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        }
    }
}
