/*
 * Runs background tasks on a shared cached thread pool, builds fixed-size pools whose threads get
 * numbered names, and runs tasks on the main thread. runOnMainThread uses one Handler on the main
 * looper, created lazily under a lock and shared by all later calls.
 */
package com.bytedance.pangle.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorHelper {
    /**
     * Threads are created on demand and idle ones are reused; each name is a fixed prefix plus a
     * counter, so the first thread ends in 1 and the next in 2.
     */
    private static Executor cachedThreadPool = Executors.newCachedThreadPool(new ThreadFactory(){
        private final short[] encodedStrings = {-3886, -3901, -3892, -3899, -3890, -3897, -3953, -3868, -3901, -3887, -3882, -3953};
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable r) {
            // getAndIncrement returns the old value and is atomic, so concurrently created threads
            // never share a number.
            return new Thread(r, decode(0, 12, -3934) + this.threadNumber.getAndIncrement());
        }

        private String decode(int start, int n, int key) {
            char[] arr = new char[n - start];
            for (int i = 0; i < n - start; ++i) {
                arr[i] = (char)(encodedStrings[start + i] ^ key);
            }
            return new String(arr);
        }
    });
    private static final Object lock = new Object();
    private static Handler mainHandler = null;

    public static void execute(Runnable r) {
        cachedThreadPool.execute(r);
    }

    public static void runOnMainThread(Runnable r) {
        // On the main thread the task runs synchronously before this method returns; from any
        // other thread it is queued and runs later.
        if (ExecutorHelper.getMainHandler().getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            ExecutorHelper.getMainHandler().post(r);
        }
    }

    /**
     * Each call builds a separate pool with its own counter, so thread numbering restarts at 1 in
     * every pool.
     */
    public static ExecutorService createFixedThreadPool(int nThreads) {
        return Executors.newFixedThreadPool(nThreads, new ThreadFactory(){
            private final short[] encodedStrings = {-14310, -14325, -14332, -14323, -14330, -14321, -14265, -14301, -14332, -14311,
                    -14306, -14325, -14330, -14330, -14265};
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, decode(0, 15, -14230) + this.threadNumber.getAndIncrement());
            }

            private String decode(int start, int n, int key) {
                char[] arr = new char[n - start];
                for (int i = 0; i < n - start; ++i) {
                    arr[i] = (char)(encodedStrings[start + i] ^ key);
                }
                return new String(arr);
            }
        });
    }

    /**
     * The lock makes concurrent first calls create only one Handler.
     */
    private static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

}
