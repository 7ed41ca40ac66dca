/* Stand-in for the absent ad SDK's dialog options handed along the dispatch steps (no members are read). */
package com.ss.android.downloadlib.addownload.model;

public class DialogInfo {
}
