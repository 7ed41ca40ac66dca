/*
 * Reports compliance-flow events through EventLogger, attaching an AdDownloadInfo that is either
 * passed in or looked up by download id in DownloadAdManager. The code events put a numeric reason
 * code into a JSON object under a fixed key and log it under a fixed event name, so callers tell
 * failures apart by code.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.database.EventLogger;

import org.json.JSONObject;

class ComplianceEvents {

    private static short[] encoded = {6777, 6766, 6766, 6771, 6766, 6723, 6783, 6771, 6776, 6777, 6371, 6399, 6352, 6380,
            6368, 6370, 6399, 6371, 6374, 6382, 6369, 6380, 6378, 6352, 6378, 6397, 6397, 6368, 6397, 1600, 1623, 1623,
            1610, 1623, 1658, 1606, 1610, 1601, 1600, 7835, 7815, 7848, 7828, 7832, 7834, 7815, 7835, 7838, 7830, 7833,
            7828, 7826, 7848, 7826, 7813, 7813, 7832, 7813, 4591, 4595, 4572, 4578, 4595, 4595, 4572, 4583, 4586, 4578,
            4591, 4588, 4580, 4572, 4576, 4591, 4586, 4576, 4584};

    /**
     * Sets the refer on the info's event config before logging, so the logged event carries it,
     * and skips empty infos. getInfo must not return null here, since isEmpty is called on it.
     */
    public static void sendWithRefer(String refer, long downloadId) {
        AdDownloadInfo info = DownloadAdManager.getInstance().getInfo(downloadId);
        if (!info.isEmpty()) {
            info.eventConfig.setRefer(refer);
            EventLogger.getInstance().logEvent(decode(58, 77, 4483), info);
        }
    }

    public static void sendEvent(String tag, long downloadId) {
        sendEvent(tag, null, downloadId);
    }

    /**
     * jsonObject may be null, as the two-argument overload passes.
     */
    public static void sendEvent(String tag, JSONObject jsonObject, long downloadId) {
        EventLogger.getInstance().logEvent(tag, jsonObject, DownloadAdManager.getInstance().getInfo(downloadId));
    }

    public static void sendEventWithInfo(String tag, AdDownloadInfo info) {
        EventLogger.getInstance().logEvent(tag, info);
    }


    /**
     * Builds the same shape of payload as sendCodeEvent, reading different slices of the table.
     * The only other difference is that the info is passed in rather than looked up by download
     * id.
     */
    public static void sendCodeEventWithInfo(int code, AdDownloadInfo info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(decode(29, 39, 1573), code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(decode(39, 58, 7927), jsonObject, info);
    }

    /**
     * The info comes from DownloadAdManager by download id, for callers such as saveDeepLinkInfo
     * and resumeDownload that hold only the id.
     */
    public static void sendCodeEvent(int code, long downloadId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(decode(0, 10, 6684), code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(decode(10, 29, 6287), jsonObject, DownloadAdManager.getInstance().getInfo(downloadId));
    }

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
