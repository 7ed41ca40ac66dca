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

/**
 * Interface the client calls to pass a request and a callback binder to the service.
 */
public interface IAppDownloadService extends IInterface {
    void requestDownload(DownloadRequest downloadRequest, IDownloadCallback iDownloadCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppDownloadService {
        /**
         * Starts empty and is set by the first Proxy built; Stub and Proxy use the same value.
         */
        private static String DESCRIPTOR = "";

        public static String setDescriptor(String str) {
            DESCRIPTOR = str;
            return str;
        }

        public static String getDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(getDescriptor());
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface(getDescriptor());
                // Reads in the order the proxy writes: presence flag, request, callback binder. A
                // null binder yields a null callback.
                requestDownload(parcel.readInt() != 0 ? DownloadRequest.CREATOR.createFromParcel(parcel) : null, IDownloadCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
        }

        /**
         * A same-process binder whose local interface matches is used directly; any other is
         * wrapped in a Proxy.
         */
        public static IAppDownloadService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(getDescriptor());
            if (queryLocalInterface != null && (queryLocalInterface instanceof IAppDownloadService)) {
                return (IAppDownloadService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy implements IAppDownloadService {
            private static short[] keys = {4996, 5694};
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * The descriptor is loaded only while empty, so later proxies keep the first value.
             */
            public Proxy(IBinder iBinder) {
                // The descriptor is read lazily from the download settings
                if (TextUtils.isEmpty(Stub.getDescriptor())) {
                    JSONObject ca = AdConfigManager.getDownloadSettings();
                    String optString = ca.optString(decode(0, 1, 5111));
                    Stub.setDescriptor(PropertyReader.decrypt(ca.optString(decode(1, 2, 5708)), optString));
                }
                this.remote = iBinder;
            }

            @Override
            public void requestDownload(DownloadRequest downloadRequest, IDownloadCallback iDownloadCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // Order must match onTransact: token, presence flag, request, then callback
                    // binder.
                    obtain.writeInterfaceToken(Stub.getDescriptor());
                    if (downloadRequest != null) {
                        obtain.writeInt(1);
                        downloadRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the stub reads back as null.
                    obtain.writeStrongBinder(iDownloadCallback != null ? iDownloadCallback.asBinder() : null);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    // Recycled in finally so parcels go back to the pool even when the call
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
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
