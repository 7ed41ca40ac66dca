/* Stand-in for the absent ad SDK's task executor: a background scheduler. */
package com.ss.android.downloadlib;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AdTaskExecutor {
    private static final AdTaskExecutor INSTANCE = new AdTaskExecutor();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private AdTaskExecutor() {
    }

    public static AdTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
