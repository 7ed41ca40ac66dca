/*
 * Declares a one-call binder interface: query sends a package name, signature and key to a service
 * in another process and returns its string reply. asInterface turns the IBinder that a service
 * connection receives into an IdentityService. It returns the local object in the same process and
 * a Proxy otherwise. Proxy marshals each call into a parcel, runs transaction code 1 and reads the
 * reply. The descriptor text used on both sides is kept as XOR-masked shorts and rebuilt by
 * decrypt each time it is needed.
 */
package org.dranetix.identity.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentityService extends IInterface {

    public static abstract class Stub extends Binder implements IdentityService {

        /**
         * Masked text for the queryLocalInterface lookup; decrypt(0, 25, key) unmasks all 25
         * entries.
         */
        private static short[] encryptedStrings = {3456, 3468, 3470, 3533, 3467, 3462, 3482, 3479, 3458, 3475, 3533, 3468, 3475, 3462, 3469, 3466, 3463, 3533, 3498, 3500, 3475, 3462, 3469, 3498, 3495};

        public static class Proxy implements IdentityService {

            public IBinder remote;
            /**
             * Proxy's own masked copy, unmasked with a different key, for the token written before
             * each query.
             */
            private static short[] encryptedStrings = {4394, 4390, 4388, 4455, 4385, 4396, 4400, 4413, 4392, 4409, 4455, 4390, 4409, 4396, 4391, 4384, 4397, 4455, 4352, 4358, 4409, 4396, 4391, 4352, 4365};

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * A dead binder makes transact throw RemoteException, which reaches the caller after
             * both parcels are recycled.
             */
            public String query(String packageName, String packageSign, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor the receiving side checks, or the call
                    // is rejected there.
                    _data.writeInterfaceToken(decrypt(0, 25, 4425));
                    // Write order (package name, signature, key) must match the order the service
                    // reads them.
                    _data.writeString(packageName);
                    _data.writeString(packageSign);
                    _data.writeString(key);
                    // Code 1 selects the query method; flags 0 make it a blocking two-way call.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception raised in the service before the result string is
                    // read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Takes end - start shorts beginning at start, XORs each with key and narrows it to a
             * char; a range past the array throws ArrayIndexOutOfBoundsException.
             */
            private static String decrypt(int start, int end, int key) {
                char[] decryptedArray = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    decryptedArray[i] = (char) (encryptedStrings[start + i] ^ key);
                }
                return new String(decryptedArray);
            }
        }

        /**
         * A null binder gives null, so callers must check the result before calling query.
         */
        public static IdentityService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process binders return their own object; anything else is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(decrypt(0, 25, 3555));
            if (iin == null || !(iin instanceof IdentityService)) {
                return new Proxy(obj);
            }
            return (IdentityService) iin;
        }

        private static String decrypt(int start, int end, int key) {
            char[] decryptedArray = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                decryptedArray[i] = (char) (encryptedStrings[start + i] ^ key);
            }
            return new String(decryptedArray);
        }
    }
}
