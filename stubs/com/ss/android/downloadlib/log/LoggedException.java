/* Stand-in for the absent ad SDK's exception that AppLogger throws in debuggable apps. */
package com.ss.android.downloadlib.log;

public class LoggedException extends RuntimeException {
    public LoggedException(Throwable cause) {
        super(cause);
    }
}
