/* Stand-in for the absent ad SDK's download action callback (no members are called). */
package com.ss.android.downloadlib.addownload.action;

public interface ActionCallback {
}
