/* Stand-in for the absent ad SDK's host file mover. */
package com.ss.android.download.api.config;

import org.json.JSONObject;

import java.io.File;

public interface FileMoveHandler {
    void move(String packageName, String path, File to, JSONObject extra);
}
