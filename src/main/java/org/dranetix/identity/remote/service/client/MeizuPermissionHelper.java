/*
 * Fetches a string for a key from a remote IdentityService, sending this app's package name and a
 * hex digest of its first signing certificate. getValue binds the service when service is null,
 * blocks up to three seconds, then calls queryService. The package name and hash are computed once
 * and cached. isInstalled checks a package's version code, and Holder shares one instance.
 */
package org.dranetix.identity.remote.service.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import org.dranetix.identity.remote.service.IdentityService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MeizuPermissionHelper {

    /**
     * Every string the class uses sits in this table, and decrypt selects each one by start index,
     * end index and key.
     */
    private static short[] encryptedStrings = {4669, 4657, 4659, 4720, 4662, 4667, 4647, 4650, 4671, 4654, 4720, 4657, 4654, 4667, 4656, 4663, 4666, 9118, 9106, 9104, 9171, 9109, 9112, 9092, 9097, 9116, 9101, 9171, 9106, 9101, 9112, 9107, 9108, 9113, 9171, 9140, 9113, 9112, 9107, 9097, 9108, 9115, 9092, 9134, 9112, 9103, 9099, 9108, 9118, 9112, 960, 962, 981, 968, 974, 975, 911, 962, 974, 972, 911, 969, 964, 984, 981, 960, 977, 911, 974, 977, 964, 975, 968, 965, 911, 1006, 1009, 996, 1007, 1022, 1000, 997, 1022, 1010, 996, 1011, 1015, 1000, 994, 996, 3103, 3133, 3122, 3122, 3123, 3112, 3196, 3118, 3113, 3122, 3196, 3123, 3122, 3196, 3089, 3133, 3125, 3122, 3080, 3124, 3118, 3129, 3133, 3128, 4678, 4682, 4680, 4619, 4685, 4672, 4700, 4689, 4676, 4693, 4619, 4682, 4693, 4672, 4683, 4684, 4673, 4430, 4437, 4444, 4396};
    /**
     * Handed to bindService; getValue reads service right after the wait, so a query happens only
     * if service is set by then.
     */
    public ServiceConnection connection = new IdentityServiceConnection(this);
    public final Object lock = new Object();
    public String packageName = null;
    public String signatureHash = null;
    public IdentityService service = null;

    public MeizuPermissionHelper() {
    }

    /**
     * Returns "" when the bind fails, the wait ends with service still null, or the remote call
     * throws, so callers cannot tell these from an empty stored value.
     */
    public String getValue(Context context, String key) {
        synchronized (this) {
            // Throws on the main thread rather than block it for up to 3000 ms.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(decrypt(90, 114, 3164));
            }
            if (this.service != null) {
                try {
                    return queryService(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(new ComponentName(decrypt(0, 17, 4702), decrypt(17, 50, 9213)));
            serviceIntent.setAction(decrypt(50, 90, 929));
            // If bind fails, there is no wait and the result is "".
            if (context.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE)) {
                synchronized (this.lock) {
                    try {
                        // Ends after 3000 ms or sooner if lock is notified; on interrupt the flag
                        // is restored and control falls through to the service check.
                        this.lock.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (this.service != null) {
                try {
                    return queryService(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        return "";
    }

    private static String decrypt(int start, int end, int key) {
        char[] decryptedArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decryptedArray[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(decryptedArray);
    }

    public final String queryService(Context context, String key) throws RemoteException {
        if (TextUtils.isEmpty(this.packageName)) {
            this.packageName = context.getPackageName();
        }
        // An empty or null hash is recomputed on each call, so a failed lookup leaves null and is
        // retried next time.
        if (TextUtils.isEmpty(this.signatureHash)) {
            String hash = null;
            Signature[] signatures;
            try {
                signatures = context.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                signatures = null;
            }
            if (signatures != null && signatures.length > 0) {
                // Hex-encoded digest of the first signing certificate
                String algorithm = decrypt(131, 135, 4381);
                byte[] certificate = signatures[0].toByteArray();
                try {
                    MessageDigest digest = MessageDigest.getInstance(algorithm);
                    if (digest != null) {
                        byte[] hashBytes = digest.digest(certificate);
                        StringBuilder builder = new StringBuilder();
                        for (byte b : hashBytes) {
                            // Adding 0x100 forces three hex digits so the substring keeps two with
                            // a leading zero: byte 10 gives 0x10a, then "10a", then "0a".
                            builder.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                        }
                        hash = builder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            this.signatureHash = hash;
        }
        // A null hash is still sent if it could not be computed, and a null or empty reply becomes
        // "".
        String value = ((IdentityService.Stub.Proxy) this.service).query(packageName, signatureHash, key);
        return TextUtils.isEmpty(value) ? "" : value;
    }


    public boolean isInstalled(Context context) {
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            String packageName = decrypt(114, 131, 4645);
            PackageInfo meizuInfo = pm.getPackageInfo(packageName, 0);
            boolean isAvailable = meizuInfo != null;
            // API 28 and up read the long version code and older releases the int one. Below one
            // counts as absent, and a missing package returns false from the catch.
            boolean isSdkAvailable = isAvailable
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            ? meizuInfo.getLongVersionCode() >= 1L
                            : meizuInfo.versionCode >= 1);
            return isAvailable && isSdkAvailable;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static class Holder {
        /**
         * Built on first access to Holder, since the JVM runs class initialization lazily and only
         * once.
         */
        public static final MeizuPermissionHelper instance = new MeizuPermissionHelper();
    }
}
