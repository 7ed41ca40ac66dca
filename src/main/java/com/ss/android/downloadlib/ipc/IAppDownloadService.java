/*
 * Binder interface through which a client asks a remote service to start a download and hands it a
 * callback. On the service side, Stub unpacks incoming transaction 1 into requestDownload. On the
 * client side, Proxy packs the same call into a Parcel, so both must agree on the descriptor and
 * on the argument layout. The descriptor lives in a static field that stays empty until a Proxy
 * constructor loads it from the download settings.
 */
package com.ss.android.downloadlib.ipc;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.socialbase.appdownloader.rom.PropertyReader;

import org.json.JSONObject;

public interface IAppDownloadService extends IInterface {
    void requestDownload(DownloadRequest downloadRequest, IDownloadCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppDownloadService {
        /**
         * Static and mutable, so every Stub and Proxy in the process reads the same value once it
         * is set.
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
        @SuppressLint({"WrongConstant"})
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor; any code other than 1
            // falls through to Binder's default handling.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(getDescriptor());
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Fails the call when the token written by the caller doesn't match this
                // descriptor.
                data.enforceInterface(getDescriptor());
                // A flag of 0 gives a null request, and any other value reads one through CREATOR.
                // The callback binder is wrapped by IDownloadCallback.Stub.asInterface.
                requestDownload(data.readInt() != 0 ? DownloadRequest.CREATOR.createFromParcel(data) : null, IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Returns the local object directly when the binder lives in this process and matches the
         * descriptor; otherwise returns a Proxy that marshals each call.
         */
        public static IAppDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(getDescriptor());
            if (localInterface != null && (localInterface instanceof IAppDownloadService)) {
                return (IAppDownloadService) localInterface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements IAppDownloadService {
            private static short[] keys = {4996, 5694};
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Settings are read only while the shared descriptor is empty, so later proxies reuse
             * the stored value.
             */
            public Proxy(IBinder binder) {
                // The descriptor is read lazily from the download settings
                if (TextUtils.isEmpty(Stub.getDescriptor())) {
                    JSONObject settings = AdConfigManager.getDownloadSettings();
                    String key = settings.optString(decode(0, 1, 5111));
                    Stub.setDescriptor(PropertyReader.decrypt(settings.optString(decode(1, 2, 5708)), key));
                }
                this.remote = binder;
            }

            @Override
            public void requestDownload(DownloadRequest downloadRequest, IDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Write order must mirror Stub.onTransact: token, presence flag, request, then
                    // callback binder or null.
                    data.writeInterfaceToken(Stub.getDescriptor());
                    if (downloadRequest != null) {
                        data.writeInt(1);
                        downloadRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make the call synchronous, so it blocks until the service replies;
                    // readException rethrows any exception the service wrote.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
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
