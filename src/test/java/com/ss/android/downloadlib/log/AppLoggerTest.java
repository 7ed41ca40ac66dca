/*
 * Checks how AppLogger sends warnings, messages and errors to the host's reporter, and how it
 * behaves in a debuggable build. Reports are read back from ShadowLog under the AdConfigManager
 * tag. Each message ends with a level digit and a JSON object, which reports() reduces to "level:
 * v1 v2 ...". The test toggles FLAG_DEBUGGABLE on the live ApplicationInfo and restores the
 * original flags in finally.
 */
package com.ss.android.downloadlib.log;

import android.content.pm.ApplicationInfo;

import com.ss.android.downloadlib.addownload.AdConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Warnings, messages and errors reach the host's event reporter at levels 3, 2 and 1. */
@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
    /**
     * A greedy prefix, then a space, one digit and a brace-delimited JSON tail; DOTALL lets the
     * JSON span lines, e.g. "x 3 {...}" gives "3" and "{...}".
     */
    private static final Pattern REPORT = Pattern.compile(".* (\\d) (\\{.*\\})", Pattern.DOTALL);

    /** "level: values" of each report the host's reporter received (its keys are not read). */
    private static List<String> reports() throws Exception {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdConfigManager")) {
            Matcher matcher = REPORT.matcher(item.msg);
            // Every log under that tag must have this shape, or the test fails.
            assertTrue(matcher.matches());
            JSONObject extra = new JSONObject(matcher.group(2));
            StringBuilder values = new StringBuilder(matcher.group(1) + ":");
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                // Values follow the JSONObject's key order and are cut at the first newline, so a
                // stack trace adds only its heading, such as "java.lang.IllegalStateException:
                // boom".
                values.append(' ').append(extra.getString(keys.next()).split("\n")[0]);
            }
            reports.add(values.toString());
        }
        return reports;
    }

    @Test
    public void levelsAreReportedAndDebuggableBuildsThrow() throws Exception {
        AppLogger logger = AppLogger.getInstance();
        ApplicationInfo app = AdConfigManager.getContext().getApplicationInfo();
        int flags = app.flags;
        try {
            // With the flag cleared, the logger reports instead of throwing.
            app.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            ShadowLog.clear();
            logger.warn("disk almost full");
            logger.logMessage("download started");
            logger.reportError(new IllegalStateException("boom"), "");
            // warn and logMessage attach a plain Throwable, while reportError attaches the
            // exception it was given.
            assertEquals(Arrays.asList("3: disk almost full java.lang.Throwable",
                    "2: download started java.lang.Throwable",
                    "1: boom java.lang.IllegalStateException: boom"), reports());

            // A debuggable app throws before anything is reported, unless the call says not to.
            app.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            ShadowLog.clear();
            assertThrows(LoggedException.class, () -> logger.warn("w"));
            assertThrows(LoggedException.class, () -> logger.logMessage("m"));
            // The thrown LoggedException carries the original exception as its cause.
            LoggedException thrown = assertThrows(LoggedException.class, () -> logger.reportError(new RuntimeException("e"), "x"));
            assertEquals("e", thrown.getCause().getMessage());
            // None of the three throwing calls logged anything.
            assertTrue(reports().isEmpty());
            // The false argument stops the throw even in a debuggable app; with a null throwable,
            // a plain Throwable is reported at level 1.
            logger.reportError(false, null, "no throwable");
            assertEquals(Arrays.asList("1: no throwable java.lang.Throwable"), reports());
        } finally {
            // Restores the flags so later tests see the application as it was.
            app.flags = flags;
        }
    }
}
