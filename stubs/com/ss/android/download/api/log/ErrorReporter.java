/* Stand-in for the absent ad SDK's error reporter interface. */
package com.ss.android.download.api.log;

public interface ErrorReporter {
    void reportError(Throwable throwable, String message);
}
