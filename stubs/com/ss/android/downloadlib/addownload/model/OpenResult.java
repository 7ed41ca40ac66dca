/*
 * Stand-in for the absent ad SDK's result of an open attempt. Types: 1 opened by URL, 2 URL not
 * opened, 3 opened by package, 4 package not opened, 5 market or URI opened, 6 market or URI not opened.
 */
package com.ss.android.downloadlib.addownload.model;

public class OpenResult {
    private final int type;
    private final int code;
    private final String displayName;

    public OpenResult(int type, int code, String displayName) {
        this.type = type;
        this.code = code;
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    /** 0, or why the open failed: 1 nothing to open, 2 no app handles it, 3 the start threw. */
    public int getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }
}
