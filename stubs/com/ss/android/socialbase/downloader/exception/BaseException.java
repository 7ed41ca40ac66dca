/* Stand-in for the absent download engine's error with a code. */
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
