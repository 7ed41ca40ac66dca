/* Stand-in for the absent ad SDK's in-memory store of compliance (deep link) infos. */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.DeepLinkInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ComplianceStore {
    private static final ComplianceStore INSTANCE = new ComplianceStore();
    private final Map<Long, DeepLinkInfo> infos = new ConcurrentHashMap<>();

    private ComplianceStore() {
    }

    public static ComplianceStore getInstance() {
        return INSTANCE;
    }

    public DeepLinkInfo get(long adId, long downloadId) {
        return infos.get(DeepLinkInfo.makeKey(adId, downloadId));
    }

    public void put(DeepLinkInfo info) {
        infos.put(info.getKey(), info);
    }
}
