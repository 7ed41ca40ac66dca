package com.bytedance.pangle.runtime;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides utility methods for working with process names in the Pangle runtime.
 *
 * <p>This class contains static helper methods to:
 * <ul>
 *   <li>Retrieve the current process name using multiple fallback strategies</li>
 *   <li>Determine if the current process is the main application process</li>
 *   <li>Extract process suffixes from full process names</li>
 * </ul>
 *
 * <p>The process name is cached after it has been found.
 */
public final class ProcessNameHelper {
    /**
     * decode(start, n, key) reads the slice [start, n). The separator slices 44-45 and 49-50 are
     * decoded with different keys.
     */
    private static short[] encodedStrings = {2028, 2019, 2025, 2047, 2018, 2020, 2025, 1955, 2028, 2045, 2045, 1955, 1996, 2030,
            2041, 2020, 2043, 2020, 2041, 2036, 2009, 2021, 2047, 2024, 2028, 2025, 7038, 7016, 7023, 7023, 7032, 7027,
            7017, 6989, 7023, 7026, 7038, 7032, 7022, 7022, 6995, 7036, 7024, 7032, 8001, 3509, 3513, 3505, 3510, 4194,
            2717, 2754, 2752, 2781, 2769, 2717, 6385, 6333, 6323, 6330, 6322, 6327, 6320, 6331, 4057, 4035, 4063, 3997,
            3976, 3976, 3973, 3977, 3997, 3969, 2314, 2344, 2357, 2361, 2367, 2345, 2345, 1563, 1561, 1544, 1628, 1548,
            1550, 1555, 1567, 1561, 1551, 1551, 1586, 1565, 1553, 1561, 1628, 1601, 1628};

    // Currently unused
    private static List<String> processNameList = new CopyOnWriteArrayList<>();

    /**
     * Cached process name to avoid repeated process name retrieval.
     */
    private static String cachedProcessName;

    /**
     * Retrieves the current process name using multiple fallback strategies.
     *
     * <p>Process name retrieval strategies:
     * <ul>
     *   <li>Android 9+ (API 28+): Uses {@link android.app.Application#getProcessName()}</li>
     *   <li>Older versions: Uses reflection to call a static method</li>
     *   <li>Fallback: Reads the process name from a file</li>
     * </ul>
     *
     * @return The name of the current process
     */
    public static String currentProcessName() {
        // Return cached process name if available
        if (!TextUtils.isEmpty(cachedProcessName)) {
            // Only a non-empty name is cached. Null or empty results are not stored, so the lookup
            // runs again on the next call.
            return cachedProcessName;
        }
        try {
            // Use Application.getProcessName() for Android 9+ (API 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28+ an empty result still returns here without trying reflection or the
                // file, so the caller gets null.
                String name = Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    cachedProcessName = name;
                }
                return cachedProcessName;
            }
        }
        catch (Throwable throwable) {
            // Fall through to other methods if this fails
        }
        try {
            // Use reflection to get process name for older Android versions
            Class<?> targetClass = Class.forName(ProcessNameHelper.decode(0, 26, 1933));
            // Only an exception moves on to the file read. A null result returns the cached value,
            // which is null here. A non-String result throws ClassCastException and so reaches the
            // file read.
            Object ret = MethodUtils.invokeStaticMethod(targetClass, ProcessNameHelper.decode(26, 44, 6941));
            if (!TextUtils.isEmpty((String)ret)) {
                cachedProcessName = (String)ret;
            }
            return cachedProcessName;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Final fallback: read process name from a file
            cachedProcessName = ProcessNameHelper.readProcessNameFromFile();
            return cachedProcessName;
        }
    }

    /**
     * Attempts to read the process name from a file keyed by the process id.
     *
     * <p>This method is a last-resort strategy to get the process name
     * when other methods fail.
     *
     * @return The process name, or null on failure
     */
    private static String readProcessNameFromFile() {
        BufferedReader reader = null;
        StringBuilder builder = null;
        try {
            // The path is prefix + pid + suffix; with pid 1234, the digits "1234" sit between the
            // two decoded parts.
            builder = new StringBuilder(ProcessNameHelper.decode(50, 56, 2738));
            builder.append(android.os.Process.myPid());
            builder.append(ProcessNameHelper.decode(56, 64, 6366));
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(builder.toString()), ProcessNameHelper.decode(64, 74, 4016)));
            // The builder is cleared and reused to collect the file contents.
            builder.delete(0, builder.length());
            int ch = 0;
            // Reading stops at end of stream (-1) or at the first NUL character, so only the text
            // before the first NUL is kept.
            while ((ch = reader.read()) > 0) {
                builder.append((char)ch);
            }
            if (ZeusLogger.isDebug()) {
                ZeusLogger.d(ProcessNameHelper.decode(74, 81, 2394), ProcessNameHelper.decode(81, 99, 1660) + builder);
            }
            return builder.toString();
        }
        catch (Throwable e) {
            // Any error, including a missing file, gives null. The reader is closed in finally,
            // and errors from closing are ignored.
            return null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception ignored) {}
            }
        }
    }

    /**
     * Determines if the current process is the main application process.
     *
     * <p>A process is considered the main process if:
     * <ul>
     *   <li>The process name matches the current package name</li>
     *   <li>The process name doesn't contain the process separator</li>
     * </ul>
     *
     * @param context The Android context to use for package name retrieval
     * @return {@code true} if the current process is the main process, {@code false} otherwise
     */
    public static boolean isMainProcess(Context context) {
        String processName = ProcessNameHelper.currentProcessName();
        // A name that contains the separator is never the main process. A null name also gives
        // false.
        if (processName != null && processName.contains(ProcessNameHelper.decode(49, 50, 4184))) {
            return false;
        }
        return processName != null && processName.equals(context.getPackageName());
    }

    /**
     * Extracts the process suffix from a full process name.
     *
     * <p>If the process name contains the separator, splits and returns
     * the second part. Otherwise a default value is returned.
     *
     * @param processName The full process name to extract suffix from
     * @return The process suffix, or the default value if no suffix exists
     */
    public static String extractProcessSuffix(String processName) {
        if (!TextUtils.isEmpty(processName)) {
            String separator = ProcessNameHelper.decode(44, 45, 8059);
            if (processName.contains(separator)) {
                // split takes a regular expression. Only the segment after the first separator and
                // before any second one is returned.
                return processName.split(separator)[1];
            }
        }
        // Null, empty, and separator-free names all get this default.
        return ProcessNameHelper.decode(45, 49, 3544);
    }

    private static String decode(int start, int n, int key) {
        char[] arr = new char[n - start];
        for (int i = 0; i < n - start; ++i) {
            arr[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(arr);
    }

}
