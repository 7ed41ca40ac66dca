/* Stand-in for the absent ad SDK's compliance (app details) info of an ad download. */
package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkInfo {
    public long adId;
    public long downloadId;
    public String imageUrl;
    public String label;
    public String caption;
    public String summary;
    public String detail;
    public String note;
    public final List<Pair<String, String>> entries = new ArrayList<>();

    public long getKey() {
        return makeKey(adId, downloadId);
    }

    /** One key for an ad id and download id pair. */
    public static long makeKey(long adId, long downloadId) {
        return adId * 31 + downloadId;
    }
}
