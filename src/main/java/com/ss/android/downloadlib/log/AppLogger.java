/*
 * Reports warnings, errors and plain messages as events through AdConfigManager's event reporter,
 * each with a message and a stack trace in a JSON object. Each entry point first checks a settings
 * switch and returns when it is off. In a debuggable app, an entry point called with throwInDebug
 * set throws a LoggedException instead of reporting. A single instance is created in
 * InstanceHolder.
 */
package com.ss.android.downloadlib.log;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.download.api.log.ErrorReporter;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.appdownloader.rom.EnvironmentDetector;

import org.json.JSONObject;

public class AppLogger implements ErrorReporter {
    /**
     * Backing values for decode; each call reads its own slice, for example decode(0, 14, k) reads
     * the first fourteen.
     */
    private static short[] keys = {548, 559, 544, 547, 557, 548, 542, 556, 558, 559, 552, 565, 558, 563, 9155, 9181, 9161, 6581, 6578, 6567, 6565, 6573, 1848, 1838, 1849, 1853, 1826, 1832, 1838, 1812, 1855, 1855, 1839, 1828, 1852, 1829, 1831, 1828, 1834, 1839, 1838, 1849, 5601, 5631, 5611, 653, 650, 671, 669, 661, 418, 436, 419, 423, 440, 434, 436, 398, 421, 421, 437, 446, 422, 447, 445, 446, 432, 437, 436, 419, 1597, 1571, 1591, 5028, 5027, 5046, 5044, 5052, 5900, 5914, 5901, 5897, 5910, 5916, 5914, 5920, 5899, 5899, 5915, 5904, 5896, 5905, 5907, 5904, 5918, 5915, 5914, 5901};

    public static AppLogger getInstance() {
        return InstanceHolder.getInstance();
    }

    public void warn(String message) {
        warn(true, message);
    }

    @Override
    public void reportError(Throwable throwable, String message) {
        reportError(true, throwable, message);
    }

    /**
     * The stack trace comes from a new Throwable, so it shows the caller's path; the event is sent
     * with level 3.
     */
    public void warn(boolean throwInDebug, String message) {
        if (isLoggingDisabled()) {
            return;
        }
        if (throwInDebug) {
            rethrowIfDebug(new RuntimeException(message));
        }
        JSONObject json = new JSONObject();
        JsonUtils.put(json, decode(70, 73, 1616), message);
        JsonUtils.put(json, decode(73, 78, 5079), stackTraceOf(new Throwable()));
        AdConfigManager.getEventReporter().report(decode(78, 98, 6015), 3, json);
    }

    /**
     * A null throwable is replaced by a new one so the message fallback and stack trace have
     * something to read. An empty message falls back to the throwable's own message, which may be
     * null. The event is sent with level 1.
     */
    public void reportError(boolean throwInDebug, Throwable throwable, String message) {
        if (isLoggingDisabled()) {
            return;
        }
        if (throwable == null) {
            throwable = new Throwable();
        }
        if (throwInDebug) {
            rethrowIfDebug(throwable);
        }
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(message)) {
            message = throwable.getMessage();
        }
        JsonUtils.put(json, decode(42, 45, 5516), message);
        JsonUtils.put(json, decode(45, 50, 766), Log.getStackTraceString(throwable));
        AdConfigManager.getEventReporter().report(decode(50, 70, 465), 1, json);
    }

    /**
     * Throws only when the app context reports a debuggable build; otherwise it returns and the
     * caller goes on to report.
     */
    private void rethrowIfDebug(Throwable throwable) {
        if (EnvironmentDetector.isAppDebuggable(AdConfigManager.getContext())) {
            throw new LoggedException(throwable);
        }
    }

    /**
     * Logging is on only when the setting equals 1. A missing key defaults to 1, while 0 or any
     * other value turns off every reporting method.
     */
    private boolean isLoggingDisabled() {
        return AdConfigManager.getDownloadSettings().optInt(decode(0, 14, 577), 1) != 1;
    }

    public void logMessage(String message) {
        logMessage(true, message);
    }

    /**
     * Same flow as warn, but with its own keys and event name, and level 2.
     */
    public void logMessage(boolean throwInDebug, String message) {
        if (isLoggingDisabled()) {
            return;
        }
        if (throwInDebug) {
            rethrowIfDebug(new RuntimeException(message));
        }
        JSONObject json = new JSONObject();
        JsonUtils.put(json, decode(14, 17, 9134), message);
        JsonUtils.put(json, decode(17, 22, 6598), stackTraceOf(new Throwable()));
        AdConfigManager.getEventReporter().report(decode(22, 42, 1867), 2, json);
    }

    /**
     * Returns null instead of throwing if building the trace fails.
     */
    public static String stackTraceOf(Throwable throwable) {
        try {
            return Log.getStackTraceString(throwable);
        } catch (Exception unused) {
            return null;
        }
    }

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (keys[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which the JVM does once per
     * class loader.
     */
    public static class InstanceHolder {
        private static AppLogger INSTANCE = new AppLogger();

        public static AppLogger getInstance() {
            return INSTANCE;
        }
    }
}
