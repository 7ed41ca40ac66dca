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

/**
 * Binder interface through which the service hands a request back; its one call uses transaction
 * code 1.
 */
public interface IDownloadCallback extends IInterface {
    void onResult(DownloadRequest downloadRequest) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * Shared by Stub and Proxy; it starts empty and is set by the first Proxy built.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Payload is a presence int followed by the request; 0 means the request is null.
            if (i == 1) {
                parcel.enforceInterface(getDescriptor());
                onResult(parcel.readInt() != 0 ? DownloadRequest.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                return true;
            } else if (i != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(getDescriptor());
                return true;
            }
        }

        /**
         * A binder from this process whose local interface matches is returned directly, skipping
         * parceling; anything else is wrapped in a Proxy.
         */
        public static IDownloadCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(getDescriptor());
            if (queryLocalInterface != null && (queryLocalInterface instanceof IDownloadCallback)) {
                return (IDownloadCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy implements IDownloadCallback {
            private static short[] keys = {6862, 2199};
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * The descriptor is loaded only while empty, so later proxies reuse the first value.
             */
            public Proxy(IBinder iBinder) {
                // The descriptor is read lazily from the download settings
                if (TextUtils.isEmpty(Stub.getDescriptor())) {
                    JSONObject ca = AdConfigManager.getDownloadSettings();
                    String optString = ca.optString(decode(0, 1, 6845));
                    Stub.setDescriptor(PropertyReader.decrypt(ca.optString(decode(1, 2, 2275)), optString));
                }
                this.remote = iBinder;
            }

            @Override
            public void onResult(DownloadRequest downloadRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // Write order must match onTransact: token, presence flag, then request.
                    obtain.writeInterfaceToken(Stub.getDescriptor());
                    if (downloadRequest != null) {
                        obtain.writeInt(1);
                        downloadRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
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
