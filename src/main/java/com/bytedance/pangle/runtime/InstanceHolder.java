package com.bytedance.pangle.runtime;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

/**
 * Holds one object obtained by reflection: a class is looked up by a name from the string table
 * below, then a static method on it is called. Both the class and the object are cached in static
 * fields.
 */
public class InstanceHolder {
    private static Object instance = null;
    private static Class targetClass = null;
    /**
     * decode(start, n, key) reads the slice [start, n) of this table, so n is an end index, not a
     * length. The slices used here run back to back: 0-26, 26-47, 47-58, 58-129, 129-140 and
     * 140-190.
     */
    private static short[] encodedStrings = {8432, 8447, 8437, 8419, 8446, 8440, 8437, 8383, 8432, 8417, 8417, 8383, 8400, 8434,
            8421, 8440, 8423, 8440, 8421, 8424, 8389, 8441, 8419, 8436, 8432, 8437, 6446, 6456, 6463, 6463, 6440, 6435,
            6457, 6412, 6446, 6457, 6436, 6459, 6436, 6457, 6452, 6425, 6437, 6463, 6440, 6444, 6441, 6729, 6774, 6758,
            6752, 6732, 6755, 6770, 6781, 6772, 6783, 6774, 7494, 7524, 7539, 7534, 7537, 7534, 7539, 7550, 7507, 7535,
            7541, 7522, 7526, 7523, 7503, 7522, 7531, 7543, 7522, 7541, 7463, 7524, 7538, 7541, 7541, 7522, 7529, 7539,
            7494, 7524, 7539, 7534, 7537, 7534, 7539, 7550, 7507, 7535, 7541, 7522, 7526, 7523, 7463, 7534, 7529, 7539,
            7522, 7541, 7541, 7538, 7543, 7539, 7522, 7523, 7490, 7551, 7524, 7522, 7543, 7539, 7534, 7528, 7529, 7463,
            7521, 7526, 7534, 7531, 7522, 7523, 7465, 3948, 3923, 3907, 3909, 3945, 3910, 3927, 3928, 3921, 3930, 3923,
            476, 510, 489, 500, 491, 500, 489, 484, 457, 501, 495, 504, 508, 505, 469, 504, 497, 493, 504, 495, 445,
            510, 488, 495, 495, 504, 499, 489, 476, 510, 489, 500, 491, 500, 489, 484, 457, 501, 495, 504, 508, 505,
            445, 507, 508, 500, 497, 504, 505, 435};

    /**
     * Takes no lock, so the main-thread task can store a result while another thread holds the
     * class lock. Passing null clears the cache, and the next getInstance call repeats
     * the lookup.
     */
    public static Object setInstance(Object obj) {
        instance = obj;
        return obj;
    }

    public static Class getTargetClass() {
        return targetClass;
    }

    /**
     * Never throws. Failures are logged and null is returned, and because nothing is cached on
     * failure, every later call tries again. The second null check under the class lock lets only
     * one thread at a time perform the reflective lookup.
     */
    public static final Object getInstance() {
        if (instance == null) {
            try {
                synchronized (InstanceHolder.class) {
                    if (instance == null) {
                        if (targetClass == null) {
                            // The class is kept once found, even if the static call below returns
                            // null, so later attempts skip Class.forName.
                            targetClass = Class.forName(InstanceHolder.decode(0, 26, 8337));
                        }
                        instance = MethodUtils.invokeStaticMethod(targetClass, InstanceHolder.decode(26, 47, 6477));
                    }
                    // Off the main thread a failed lookup is retried on the main thread, waiting up to 5 seconds
                    if (instance == null && Looper.myLooper() != Looper.getMainLooper()) {
                        // The lock is the class lock: waiting on it releases it, so the main
                        // thread can still enter getInstance meanwhile, and the posted task can
                        // only notify once this thread waits. On the main thread this branch is
                        // skipped, because waiting there would block the looper that has to run
                        // the task.
                        final Object lock = InstanceHolder.class;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            private final short[] encodedStrings = {-23134, -23116, -23117, -23117, -23132, -23121, -23115, -23168,
                                    -23134, -23115, -23128, -23113, -23128, -23115, -23112, -23147, -23127, -23117,
                                    -23132, -23136, -23131, -20777, -20760, -20744, -20738, -20782, -20739, -20756,
                                    -20765, -20758, -20767, -20760, -24171, -24137, -24160, -24131, -24158, -24131,
                                    -24160, -24147, -24192, -24132, -24154, -24143, -24139, -24144, -24164, -24143,
                                    -24136, -24156, -24143, -24154, -24076, -24135, -24139, -24131, -24134, -24076,
                                    -24136, -24133, -24133, -24156, -24143, -24154, -24076, -24131, -24134, -24158,
                                    -24133, -24129, -24143, -24076, -24137, -24159, -24154, -24154, -24143, -24134,
                                    -24160, -24171, -24137, -24160, -24131, -24158, -24131, -24160, -24147, -24192,
                                    -24132, -24154, -24143, -24139, -24144, -24076, -24142, -24139, -24131, -24136,
                                    -24143, -24144, -24070};

                            @Override
                            public final void run() {
                                try {
                                    // Runs on the main thread against the class cached above. The
                                    // result may be null, which leaves the cache empty.
                                    InstanceHolder.setInstance(MethodUtils.invokeStaticMethod(InstanceHolder.getTargetClass(), decode(0, 21, -23103)));
                                } catch (Exception e) {
                                    ZeusLogger.errReport(decode(21, 32, -20851), decode(32, 101, -24108), e);
                                    return;
                                } finally {
                                    // The finally block also runs after the return in the catch
                                    // block, so the waiting thread is woken on failure too and is
                                    // not held for the full timeout.
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            }

                            // Same XOR scheme as the outer decode, but over this task's own table.
                            private String decode(int start, int n, int key) {
                                char[] arr = new char[n - start];
                                for (int i = 0; i < n - start; ++i) {
                                    arr[i] = (char)(encodedStrings[start + i] ^ key);
                                }
                                return new String(arr);
                            }
                        });
                        // Skip waiting if the main thread has already stored an instance.
                        // Otherwise the caller blocks for at most 5000 ms, even if the main thread
                        // is busy.
                        if (instance == null) {
                            synchronized (lock) {
                                try {
                                    lock.wait(5000L);
                                } catch (InterruptedException e) {
                                    ZeusLogger.errReport(InstanceHolder.decode(47, 58, 6675), InstanceHolder.decode(58, 129, 7431), e);
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any failure in the lookup, including a missing class, ends here, and getInstance
                // then returns null.
                ZeusLogger.errReport(InstanceHolder.decode(129, 140, 3894), InstanceHolder.decode(140, 190, 413), e);
            }
        }
        return instance;
    }

    /**
     * Each table entry is XORed with the key and cut to a char. For example, decode(0, 26, k)
     * yields 26 characters.
     */
    private static String decode(int start, int n, int key) {
        char[] arr = new char[n - start];
        for (int i = 0; i < n - start; ++i) {
            arr[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(arr);
    }

}
