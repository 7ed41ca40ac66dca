/*
 * Stand-in for the absent download engine's app foreground tracker: the activities started and
 * resumed since it was made, with the process importance as a fallback before any is seen.
 */
package com.ss.android.socialbase.downloader.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ss.android.downloadlib.addownload.AdConfigManager;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStatusManager implements Application.ActivityLifecycleCallbacks {
    private static volatile AppStatusManager instance;
    private final List<AppStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
    // An activity that started before this tracker was made is in neither set; its stop is ignored.
    private final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Activity> resumed = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean seenActivity;

    public interface AppStatusChangeListener {
        void onAppForeground();

        void onAppBackground();
    }

    private AppStatusManager() {
        Context context = AdConfigManager.getContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    public static AppStatusManager getInstance() {
        if (instance == null) {
            synchronized (AppStatusManager.class) {
                if (instance == null) {
                    instance = new AppStatusManager();
                }
            }
        }
        return instance;
    }

    public void registerAppSwitchListener(AppStatusChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterAppSwitchListener(AppStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isAppForeground() {
        return seenActivity ? !started.isEmpty() : isProcessForeground();
    }

    public synchronized boolean isAppFocus() {
        return seenActivity ? !resumed.isEmpty() : isProcessForeground();
    }

    private static boolean isProcessForeground() {
        Context context = AdConfigManager.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameForward;
        synchronized (this) {
            seenActivity = true;
            cameForward = started.isEmpty();
            started.add(activity);
        }
        if (cameForward) {
            for (AppStatusChangeListener listener : listeners) {
                listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentBack;
        synchronized (this) {
            wentBack = started.remove(activity) && started.isEmpty();
        }
        if (wentBack) {
            for (AppStatusChangeListener listener : listeners) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        seenActivity = true;
        resumed.add(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        resumed.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
