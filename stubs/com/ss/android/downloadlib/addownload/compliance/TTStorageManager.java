/* Stand-in for the absent ad SDK's host storage query service. */
package com.ss.android.downloadlib.addownload.compliance;

import java.util.HashMap;

public interface TTStorageManager {
    /** No host storage: every query answers that nothing was found. */
    TTStorageManager NONE = (op, sql, extras, handler) -> handler.handleSql(false, null);

    void execute(String op, String sql, HashMap<String, Object> extras, TTStorageHandler handler);

    interface TTStorageHandler {
        void handleSql(boolean found, String value);
    }
}
