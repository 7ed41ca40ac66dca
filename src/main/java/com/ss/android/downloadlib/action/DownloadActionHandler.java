/*
 * Handles clicks and download starts for an advertised app. It tries to open the app through its
 * deep-link URL, then by package name, or by sending the user to the app market, and it records an
 * event for each outcome. Each entry point builds one JSONObject of event extras and passes it
 * down to the send helpers, which add keys to it before logging. Results of type 2 from a URL
 * attempt lead to a package attempt. Market results of type 5 go through handleDeepLinkFallback,
 * which may wait on AppForegroundTracker before reporting and saving a follow-up AdDownloadInfo.
 * Every string key and event name is built at runtime by decode from the shared static table.
 */
package com.ss.android.downloadlib.action;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.UrlUtils;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelHolder;
import com.ss.android.downloadlib.addownload.model.OpenResult;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.database.EventRecordStore;
import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.downloadlib.util.DeepLinkResolver;
import com.ss.android.downloadlib.util.EventJsonBuilder;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

/**
 * Holds only static members and no per-call state, so every entry point can be called from any
 * caller. The static encodedChars table and decode are the only shared pieces.
 */
public class DownloadActionHandler {

    // XOR-encoded characters of all strings used here, read through decode()
    private static short[] encodedChars = {654, 671, 671, 643, 646, 641, 644, 688, 668, 640, 666, 669, 652, 650, 6489, 6488, 6467,
            6494, 6481, 6478, 6504, 6484, 6491, 6494, 6484, 6492, 6504, 6485, 6478, 6504, 6468, 6483, 6492, 8127, 8110,
            8110, 8114, 8119, 8112, 8117, 8065, 8125, 8114, 8119, 8125, 8117, 1888, 1889, 1914, 1895, 1896, 1911, 1873,
            1900, 1911, 1873, 1915, 1916, 1890, 3786, 3787, 3792, 3789, 3778, 3805, 3835, 3782, 3805, 3835, 3796, 3781,
            3783, 3791, 3781, 3779, 3777, 2467, 2450, 2450, 2478, 2443, 2444, 2441, 2465, 2446, 2443, 2433, 2441, 2476,
            2445, 2454, 2443, 2436, 2443, 2433, 2435, 2454, 2443, 2445, 2444, 2498, 2438, 2439, 2436, 2435, 2455, 2446,
            2454, 8416, 8447, 8426, 8417, 8400, 8418, 8430, 8445, 8420, 8426, 8443, 361, 361, 377, 370, 362, 371, 369,
            370, 380, 377, 376, 367, 322, 361, 356, 365, 376, 5524, 5527, 5525, 5533, 5507, 5510, 6307, 6324, 6324,
            6313, 6324, 6297, 6309, 6313, 6306, 6307, 1626, 1617, 1609, 1616, 1618, 1617, 1631, 1626, 1633, 1613, 1629,
            1627, 1616, 1627, 6819, 6831, 6844, 6821, 6827, 6842, 6801, 6817, 6846, 6827, 6816, 6801, 6824, 6831, 6823,
            6818, 6827, 6826, 9826, 9843, 9843, 9839, 9834, 9837, 9832, 9820, 9840, 9836, 9846, 9841, 9824, 9830, 2848,
            2871, 2871, 2858, 2871, 2842, 2854, 2858, 2849, 2848, 5457, 5466, 5442, 5467, 5465, 5466, 5460, 5457, 5482,
            5446, 5462, 5456, 5467, 5456, 97, 96, 96, 117, 105, 108, 107, 110, 90, 100, 117, 117, 90, 106, 117, 96, 107,
            90, 99, 100, 108, 105, 5839, 5854, 5854, 5826, 5831, 5824, 5829, 5873, 5853, 5825, 5851, 5852, 5837, 5835,
            6437, 6446, 6454, 6447, 6445, 6446, 6432, 6437, 6430, 6450, 6434, 6436, 6447, 6436, 9890, 9891, 9891, 9910,
            9898, 9903, 9896, 9901, 9881, 9895, 9910, 9910, 9881, 9897, 9910, 9891, 9896, 9074, 9087, 9079, 9082, 9081,
            9073, 9033, 9076, 9071, 9033, 9062, 9079, 9077, 9085, 9079, 9073, 9075, 4875, 4880, 4918, 4889, 4872, 4874,
            4866, 4872, 4878, 4876, 4363, 4383, 4382, 4357, 4405, 4360, 4371, 4405, 4378, 4363, 4361, 4353, 4363, 4365,
            4367, 3653, 3652, 3679, 3650, 3661, 3666, 3700, 3657, 3666, 3700, 3675, 3658, 3656, 3648, 3658, 3660, 3662,
            5096, 5091, 5102, 5096, 5088, 5076, 5098, 5115, 5115, 5095, 5090, 5093, 5088, 5076, 5094, 5092, 5103, 5102,
            3464, 3459, 3470, 3464, 3456, 3508, 3466, 3483, 3483, 3463, 3458, 3461, 3456, 3508, 3481, 3470, 3480, 3486,
            3463, 3487, 3508, 3465, 3474, 3508, 3480, 3471, 3456, 8594, 8579, 8579, 8607, 8602, 8605, 8600, 8620, 8576,
            8604, 8582, 8577, 8592, 8598, 4673, 4682, 4690, 4683, 4681, 4682, 4676, 4673, 4730, 4694, 4678, 4672, 4683,
            4672, 7110, 7114, 7129, 7104, 7118, 7135, 7156, 7108, 7131, 7118, 7109, 7156, 7128, 7134, 7112, 7112, 7118,
            7128, 7128, 5992, 5987, 5998, 5992, 5984, 5972, 5994, 6011, 6011, 5991, 5986, 5989, 5984, 5972, 5990, 5988,
            5999, 5998, 682, 683, 648, 676, 695, 686, 672, 689, 662, 688, 678, 678, 672, 694, 694, 938, 955, 955, 935,
            930, 933, 928, 916, 952, 932, 958, 953, 936, 942, 2707, 2716, 2713, 2707, 2715, 2735, 2706, 2697, 2735,
            2691, 2708, 2715, 2793, 2808, 2808, 2788, 2785, 2790, 2787, 2775, 2795, 2788, 2785, 2795, 2787, 2423, 2412,
            2378, 2400, 2407, 2425, 6327, 6322, 6325, 6320, 6276, 6330, 6335, 6276, 6328, 6327, 6322, 6328, 6320, 6276,
            6334, 6317, 6334, 6325, 6319, 9174, 9165, 9195, 9156, 9173, 9175, 9183, 9173, 9171, 9169, 9031, 9078, 9078,
            9034, 9071, 9064, 9069, 9029, 9066, 9071, 9061, 9069, 8998, 9058, 9059, 9056, 9063, 9075, 9066, 9074, 7882,
            7873, 7897, 7872, 7874, 7873, 7887, 7882, 7921, 7901, 7885, 7883, 7872, 7883, 8074, 8070, 8085, 8076, 8066,
            8083, 8120, 8068, 8075, 8078, 8068, 8076, 8120, 8072, 8087, 8066, 8073, 5249, 5278, 5259, 5248, 5297, 5251,
            5263, 5276, 5253, 5259, 5274, 6283, 6300, 6300, 6273, 6300, 6321, 6285, 6273, 6282, 6283, 1922, 1934, 1949,
            1924, 1930, 1947, 1968, 1920, 1951, 1930, 1921, 1968, 1929, 1934, 1926, 1923, 1930, 1931, 8627, 8610, 8610,
            8638, 8635, 8636, 8633, 8589, 8609, 8637, 8615, 8608, 8625, 8631, 7146, 7166, 7167, 7140, 7124, 7144, 7143,
            7138, 7144, 7136, 7501, 7516, 7516, 7488, 7493, 7490, 7495, 7539, 7503, 7488, 7493, 7503, 7495, 132, 144,
            145, 138, 186, 135, 156, 186, 144, 151, 137, 3457, 3477, 3476, 3471, 3519, 3458, 3481, 3519, 3472, 3457,
            3459, 3467, 3457, 3463, 3461, 8991, 8974, 8974, 8993, 8978, 8983, 8976, 8981, 8993, 8977, 8974, 8970, 4495,
            4510, 4510, 4482, 4487, 4480, 4485, 4529, 4509, 4481, 4507, 4508, 4493, 4491, 1914, 1911, 1919, 1906, 1905,
            1913, 1857, 1917, 1906, 1911, 1917, 1909, 1857, 1916, 1895, 1857, 1901, 1914, 1909, 4002, 4019, 4019, 4015,
            4010, 4013, 4008, 3996, 4000, 4015, 4010, 4000, 4008, 5270, 5275, 5267, 5278, 5277, 5269, 5293, 5264, 5259,
            5293, 5255, 5248, 5278, 8237, 8224, 8232, 8229, 8230, 8238, 8214, 8235, 8240, 8214, 8249, 8232, 8234, 8226,
            8232, 8238, 8236, 8589, 8636, 8636, 8576, 8613, 8610, 8615, 8591, 8608, 8613, 8623, 8615, 8584, 8613, 8621,
            8608, 8611, 8619, 8684, 8616, 8617, 8618, 8621, 8633, 8608, 8632, 1188, 1205, 1205, 1193, 1196, 1195, 1198,
            1178, 1206, 1194, 1200, 1207, 1190, 1184, 1271, 1248, 1248, 1277, 1248, 1229, 1265, 1277, 1270, 1271, 2183,
            2188, 2196, 2189, 2191, 2188, 2178, 2183, 2236, 2192, 2176, 2182, 2189, 2182, 6771, 6770, 6770, 6759, 6779,
            6782, 6777, 6780, 6728, 6754, 6757, 6779, 6728, 6776, 6759, 6770, 6777, 6728, 6769, 6774, 6782, 6779, 6303,
            6286, 6286, 6290, 6295, 6288, 6293, 6305, 6285, 6289, 6283, 6284, 6301, 6299, 4887, 4892, 4868, 4893, 4895,
            4892, 4882, 4887, 4908, 4864, 4880, 4886, 4893, 4886, 5060, 5061, 5061, 5072, 5068, 5065, 5070, 5067, 5119,
            5077, 5074, 5068, 5119, 5071, 5072, 5061, 5070, 1789, 1776, 1784, 1781, 1782, 1790, 1734, 1787, 1760, 1734,
            1772, 1771, 1781, 1156, 1157, 1182, 1155, 1164, 1171, 1205, 1160, 1171, 1205, 1183, 1176, 1158, 3445, 3438,
            3400, 3426, 3429, 3451, 2894, 2906, 2907, 2880, 2928, 2893, 2902, 2928, 2906, 2909, 2883, 6916, 6927, 6914,
            6916, 6924, 6968, 6918, 6935, 6935, 6923, 6926, 6921, 6924, 6968, 6922, 6920, 6915, 6914, 8718, 8709, 8712,
            8718, 8710, 8754, 8716, 8733, 8733, 8705, 8708, 8707, 8710, 8754, 8735, 8712, 8734, 8728, 8705, 8729, 8754,
            8719, 8724, 8754, 8734, 8713, 8710};

    /**
     * Returns true when DownloadAdManager has no download record for the id. handleDeepLinkClick
     * uses this to decide whether the click should move an unstarted download into the
     * continue-download funnel.
     */
    public static boolean isNotDownloading(long downloadId) {
        return DownloadAdManager.getInstance().getDownloadInfo(downloadId) == null;
    }

    /**
     * Returns true only when the final open result is type 1 or 3. Types 4 and other values give
     * false. It also updates the download status, but only in the cases worked out below.
     */
    public static boolean handleDeepLinkClick(@NonNull DownloadModelHolder info) {
        JSONObject extra;
        String openUrl;
        final boolean containUpdate;
        boolean clicked = false;
        // A model without a deep link leaves openUrl null. The later isEmpty check then keeps a
        // failed URL attempt from being logged.
        DeepLink deepLink = info.downloadModel.getDeepLink();
        if (deepLink == null) {
            openUrl = null;
        } else {
            openUrl = deepLink.getOpenUrl();
        }

        // This one extras object is shared with every send helper called below. Each helper adds
        // its own keys to it, so later events also carry the earlier keys.
        extra = EventJsonBuilder.buildEventJson(new JSONObject(), info);
        JsonUtils.put(extra, decode(473, 487, 971), decode(487, 499, 2800));
        EventLogger.getInstance().sendEvent(decode(499, 512, 2696), extra, info);
        OpenResult openLinkResult = DeepLinkResolver.openByUrl(openUrl, info);
        String openSource = decode(512, 518, 2325);
        // Type 2 from openByUrl leads to a second attempt by package name. The model event for the
        // failed URL is sent only when there was a non-empty URL to report.
        if (openLinkResult.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                sendModelEvent(openSource, openLinkResult, extra, info);
            }
            openLinkResult = DeepLinkResolver.openByPackage(AdConfigManager.getContext(), info.downloadModel.getPackageName(), info);
        }
        // Both conditions must hold: no existing download record, and the setting read here equal
        // to exactly 1. A value of 2 or a missing key does not qualify.
        boolean isContinueDownload = isNotDownloading(info.downloadId)
                && AdConfigManager.getDownloadSettings().optInt(decode(518, 537, 6363)) == 1;
        if (isContinueDownload) {
            if (info.downloadModel instanceof AdDownloadModel) {
                ((AdDownloadModel) info.downloadModel).setFunnelType(4);
            }
            // In the continue-download case the status is set to 0 here. containUpdate then stops
            // the status-2 update further down, so a single click never writes both values.
            EventLogger.getInstance().updateStatus(info.downloadId, 0);
            containUpdate = true;
        } else {
            containUpdate = false;
        }
        // The switch maps outcomes to events. Type 1 sends the open event, type 3 the link event,
        // and type 4 the deep-link event with its result code. Only types 1 and 3 count as a
        // successful click.
        switch (openLinkResult.getType()) {
            case 1:
                sendOpenEvent(openSource, extra, info);
                clicked = true;
                break;
            case 3:
                sendLinkEvent(decode(537, 547, 9140), extra, info);
                clicked = true;
                break;
            case 4:
                sendDeepLinkEvent(decode(537, 547, 9140), openLinkResult, extra, info);
                break;
            default:
                AppLogger.getInstance().warn(decode(547, 567, 8966));
                break;
        }
        // Status 2 is written only for a successful click that did not already set status 0. A
        // second condition must also hold: either flag one is on and the store has no record for
        // this id and log extra, or flag two is on. Example: flag one on, a record already present
        // and flag two off gives no update.
        if (clicked && !containUpdate) {
            if ((EventRecordStore.getInstance().isFlagOneEnabled()
                    && !EventRecordStore.getInstance().hasRecord(info.downloadId, info.downloadModel.getLogExtra()))
                    || EventRecordStore.getInstance().isFlagTwoEnabled()) {
                EventLogger.getInstance().updateStatus(info.downloadId, 2);
            }
        }
        return clicked;

    }

    /**
     * Follows the same open-and-report sequence as handleDeepLinkClick, but for an AdDownloadInfo.
     * It has no return value and makes no status or funnel updates, so the caller learns the
     * outcome only from the logged events.
     */
    public static void handleAdClick(@NonNull AdDownloadInfo info) {

        final String openUrl = info.getDeepLinkOpenUrl();
        final JSONObject extra = EventJsonBuilder.buildEventJson(new JSONObject(), info);
        JsonUtils.put(extra, decode(0, 14, 751), decode(14, 33, 6455));
        EventLogger.getInstance().sendEvent(decode(33, 46, 8158), extra, info);
        OpenResult openLinkResult = DeepLinkResolver.openByUrl(openUrl, info);
        String openSource = decode(46, 59, 1806);
        // As in handleDeepLinkClick, a type 2 result is retried by package. The failed URL is
        // reported only when a non-empty URL was tried.
        if (openLinkResult.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                sendModelEvent(openSource, openLinkResult, extra, info);
            }
            openLinkResult = DeepLinkResolver.openByPackage(AdConfigManager.getContext(), info.getPackageName(), info);
        }
        switch (openLinkResult.getType()) {
            case 1:
                sendOpenEvent(openSource, extra, info);
                break;
            case 3:
                sendLinkEvent(decode(59, 76, 3748), extra, info);
                break;
            case 4:
                sendDeepLinkEvent(decode(59, 76, 3748), openLinkResult, extra, info);
                break;
            default:
                AppLogger.getInstance().warn(decode(76, 108, 2530));
                break;
        }
    }

    /**
     * A null info is ignored without logging. The deep-link URL is used only when the global
     * setting equals 1. Otherwise openUrl stays null and only the package attempt can open the
     * app.
     */
    public static void handleAdEvent(AdDownloadInfo info) {
        if (info == null) {
            return;
        }
        String openUrl = null;
        if (DownloadSetting.obtainGlobal().optInt(decode(700, 712, 9086)) == 1) {
            openUrl = info.getDeepLinkOpenUrl();
        }
        final JSONObject extra = EventJsonBuilder.buildEventJson(new JSONObject(), info);
        JsonUtils.put(extra, decode(712, 726, 4590), decode(726, 745, 1822));
        EventLogger.getInstance().sendEvent(decode(745, 758, 4035), extra, info);
        OpenResult openLinkResult = DeepLinkResolver.openByUrl(openUrl, info);
        String openSource = decode(758, 771, 5362);
        // When the URL was skipped by the setting, TextUtils.isEmpty(null) is true, so no model
        // event is sent before the package attempt.
        if (openLinkResult.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                sendModelEvent(openSource, openLinkResult, extra, info);
            }
            openLinkResult = DeepLinkResolver.openByPackage(AdConfigManager.getContext(), info.getPackageName(), info);
        }
        switch (openLinkResult.getType()) {
            case 1:
                sendOpenEvent(openSource, extra, info);
                break;
            case 3:
                sendLinkEvent(decode(771, 788, 8265), extra, info);
                break;
            case 4:
                sendDeepLinkEvent(decode(771, 788, 8265), openLinkResult, extra, info);
                break;
            default:
                AppLogger.getInstance().warn(decode(788, 814, 8652));
                break;
        }
    }

    /**
     * Returns false at once if the link mode fails UrlUtils.isValid, or if both the deep-link URL
     * and toastMsg are empty. toastMsg is checked only for emptiness and is not otherwise used
     * here.
     */
    public static boolean handleInstallCheck(String toastMsg, @NonNull AdDownloadInfo info) {
        if (!UrlUtils.isValid(info.getLinkMode())) {
            return false;
        }
        if (TextUtils.isEmpty(info.getDeepLinkOpenUrl())
                && TextUtils.isEmpty(toastMsg)) {
            return false;
        }
        // The download notification is cancelled before the open attempt, whatever outcome
        // follows.
        DownloadNotificationManager.getInstance().cancelNotification(info.getDownloadId());
        final JSONObject extra = new JSONObject();
        EventJsonBuilder.buildEventJson(extra, info);
        JsonUtils.put(extra, decode(637, 651, 8658), decode(651, 661, 7051));
        EventLogger.getInstance().logEvent(decode(661, 674, 7468), info);
        // A single resolver call covers both the URL and the package name, so no separate type 2
        // retry happens here.
        OpenResult result = DeepLinkResolver.openByUrlOrPackage(info, info.getDeepLinkOpenUrl(), info.getPackageName());
        String openSource = decode(674, 685, 229);
        // Types 1 and 3 return true. Types 2 and 4 send their events carrying the result code but
        // return false, as do all other types.
        switch (result.getType()) {
            case 1:
                sendOpenEvent(openSource, extra, info);
                return true;
            case 2:
                sendModelEvent(openSource, result, extra, info);
                return false;
            case 3:
                sendLinkEvent(decode(685, 700, 3552), extra, info);
                return true;
            case 4:
                sendDeepLinkEvent(decode(685, 700, 3552), result, extra, info);
                return false;
            default:
                return false;
        }
    }

    /**
     * Asks the market to open the package and returns true only for result types 5 and 7. In those
     * two cases it first sets the download status to funnelTarget. Example: a type 7 result skips
     * the switch body, reaches updateStatus(downloadId, funnelTarget) and returns true.
     */
    public static boolean handleDownloadStart(@NonNull DownloadModelHolder info, int funnelTarget) {
        JSONObject extra;
        OpenResult result;

        String eventValue;

        extra = new JSONObject();
        String statusKey = decode(567, 581, 7854);
        // The status code goes in under statusKey first. Case 6 puts it again under the same key,
        // which only overwrites it with the current value.
        JsonUtils.put(extra, statusKey, info.getStatusCode());
        EventLogger.getInstance().sendEvent(decode(581, 598, 8167), extra, info);
        result = DeepLinkResolver.openMarketByPackage(AdConfigManager.getContext(), info, info.downloadModel.getPackageName());
        // Joins the result's display name with a fixed suffix. The joined value is used as the
        // source only in case 5.
        eventValue = JsonUtils.join(new String[]{result.getDisplayName(), decode(598, 609, 5358)});
        switch (result.getType()) {
            case 5:
                handleDeepLinkFallback(eventValue, extra, info, true);
                break;
            case 6:
                // Case 6 logs the market result code with a separate event and returns false
                // before any status change.
                JsonUtils.put(extra, decode(609, 619, 6382), result.getCode());
                JsonUtils.put(extra, statusKey, info.getStatusCode());
                EventLogger.getInstance().sendEvent(decode(619, 637, 2031), extra, info);
                return false;
            case 7:
                break;
            default:
                return false;
        }
        EventLogger.getInstance().updateStatus(info.downloadId, funnelTarget);
        return true;
    }

    /**
     * Records the outcome of a market open. If the setting allows, it waits for a foreground check
     * before reporting; otherwise it hands the action to the config provider. It then saves a
     * follow-up AdDownloadInfo. A null extra is replaced by a new object. Any exception is
     * reported and skips every remaining step, including the save.
     */
    public static void handleDeepLinkFallback(String source, @Nullable JSONObject extra, final DownloadModelHolder info, final boolean sendEvent) {
        try {
            if (extra == null) {
                extra = new JSONObject();
            }
            JsonUtils.put(extra, decode(393, 407, 8691), source);
            JsonUtils.put(extra, decode(407, 421, 4645), info.getStatusCode());
            // handleStatusEvent can call back into this method with sendEvent false, so the event
            // here is sent only by the first caller that asks for it.
            if (sendEvent) {
                EventLogger.getInstance().sendEvent(decode(421, 440, 7083), extra, info);
            }
            // Bit value 4 of this setting picks the delayed foreground check. Example: a value of
            // 5 (binary 101) has the bit and takes the listener path. A value of 3 (binary 011)
            // lacks it and goes to the config provider.
            if ((AdConfigManager.getDownloadSettings().optInt(decode(440, 458, 5899)) & 4) != 0) {
                // The anonymous listener needs an effectively final reference. extra was
                // reassigned above when null, so it is copied into finalExtra.
                final JSONObject finalExtra = extra;
                AppForegroundTracker.getInstance().checkWithConfiguredDelay(new DownloadStatusListener() {
                    // The listener keeps its own table. Its decode reads this field, which shadows
                    // the outer encodedChars, so its index ranges count from the start of this
                    // array.
                    private final short[] encodedChars = {6659, 6684, 6665, 6658, 6707, 6657, 6669, 6686, 6663, 6665, 6680, 9156,
                            9160, 9179, 9154, 9164, 9181, 9107, 9094, 9094, 9165, 9164, 9181, 9160, 9152, 9157, 9178,
                            9110, 9152, 9165, 9108, 6950, 6954, 6969, 6944, 6958, 6975, 6932, 6959, 6958, 6951, 6954,
                            6962, 6932, 6968, 6974, 6952, 6952, 6958, 6968, 6968, 5740, 5728, 5747, 5738, 5732, 5749,
                            5726, 5733, 5732, 5741, 5728, 5752, 5726, 5735, 5728, 5736, 5741, 5732, 5733};

                    @Override
                    public void onResult(boolean startApp) {
                        // If the app did not come to the foreground and the source differs from
                        // one fixed value, it opens a Uri made of a fixed prefix and the package
                        // name. That result goes to handleStatusEvent with sendEvent false, so a
                        // type 5 result re-enters this method without sending its event again.
                        if (!startApp && !decode(0, 11, 6764).equals(source)) {
                            handleStatusEvent(DeepLinkResolver.openByUri(AdConfigManager.getContext(),
                                    Uri.parse(decode(11, 31, 9129) + info.getPackageName())), info, false);
                        }
                        // Exactly one of two events is reported per check, chosen by startApp,
                        // carrying the extras filled in before the wait.
                        EventLogger.getInstance().reportEvent(startApp ? decode(31, 51, 6987) : decode(51, 70, 5633), finalExtra, info);
                        if (startApp) {
                            // Only a confirmed start triggers the download config action, with
                            // action code 2. sendLinkEvent and sendOpenEvent pass 0 here.
                            AdConfigManager.getDownloadConfig().handleAction(AdConfigManager.getContext(), info.downloadModel, info.controller, info.eventConfig, info.downloadModel.getPackageName(), 2);
                        }
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                AdConfigManager.getConfigProvider().handleAction(AdConfigManager.getContext(), info.downloadModel, info.controller, info.eventConfig, info.downloadModel.getPackageName(), source);
            }
            // Saved on every non-throwing path, whichever branch ran above. It records mode 2,
            // event type 4, funnel type 2 and the current time in milliseconds.
            AdDownloadInfo gotoDetailInfo = new AdDownloadInfo(info.downloadModel, info.eventConfig, info.controller);
            gotoDetailInfo.setModeType(2);
            gotoDetailInfo.setLastTime(System.currentTimeMillis());
            gotoDetailInfo.setEventType(4);
            gotoDetailInfo.setFunnelType(2);
            DownloadAdManager.getInstance().saveAdInfo(gotoDetailInfo);
        } catch (Exception e) {
            AppLogger.getInstance().reportError(e, decode(458, 473, 709));
        }
    }

    /**
     * Builds its source from the display name and a fixed suffix, and always starts a new extras
     * object with one fixed pair. Type 5 goes to handleDeepLinkFallback and type 6 logs the error
     * code with the status code. Any other type does nothing.
     */
    public static void handleStatusEvent(OpenResult result, DownloadModelHolder info, boolean sendEvent) {
        final String source = JsonUtils.join(new String[]{result.getDisplayName(), decode(108, 119, 8335)});
        final JSONObject extra = new JSONObject();
        JsonUtils.put(extra, decode(119, 136, 285), decode(136, 142, 5622));
        switch (result.getType()) {
            case 5:
                handleDeepLinkFallback(source, extra, info, sendEvent);
                break;
            case 6:
                JsonUtils.put(extra, decode(142, 152, 6342), result.getCode());
                JsonUtils.put(extra, decode(152, 166, 1598), info.getStatusCode());
                EventLogger.getInstance().sendEvent(decode(166, 184, 6862), extra, info);
                break;
        }
    }

    /**
     * Logs the link outcome with its source and status code. For four specific source values it
     * also follows up, either through a delayed foreground check when bit value 1 of the setting
     * is set, or through the config provider otherwise. Other sources stop after the first event.
     */
    public static void sendLinkEvent(String source, @NonNull JSONObject extra, @NonNull AdInfo info) {
        JsonUtils.put(extra, decode(244, 258, 5806), source);
        JsonUtils.put(extra, decode(258, 272, 6465), info.getStatusCode());
        EventLogger.getInstance().sendEvent(decode(272, 289, 9926), extra, info);
        if (source.equals(decode(331, 348, 3627))
                || source.equals(decode(316, 331, 4458))
                || source.equals(decode(306, 316, 4969))
                || source.equals(decode(289, 306, 8982))) {
            if ((AdConfigManager.getDownloadSettings().optInt(decode(348, 366, 5003)) & 1) != 0) {
                // The flag is added to the extras before the check starts. The listener captures
                // the same object, so its later event carries the flag.
                JsonUtils.put(extra, decode(366, 393, 3563), 1);
                // Unlike handleDeepLinkFallback, which uses the configured delay, this check uses
                // the tracker's default delay.
                AppForegroundTracker.getInstance().checkAfterDefaultDelay(new DownloadStatusListener() {
                    private final short[] encodedChars = {9372, 9373, 9373, 9352, 9364, 9361, 9366, 9363, 9383, 9355, 9357,
                            9371, 9371, 9373, 9355, 9355, 6773, 6772, 6772, 6753, 6781, 6776, 6783, 6778, 6734,
                            6775, 6768, 6776, 6781, 6772, 6773};

                    @Override
                    public void onResult(boolean startApp) {
                        // One of two events is sent depending on whether the app reached the
                        // foreground. A confirmed start then runs the config action with code 0.
                        EventLogger.getInstance().sendEvent(startApp ? decode(0, 16, 9464) : decode(16, 31, 6673), extra, info);
                        if (startApp) {
                            AdConfigManager.getDownloadConfig().handleAction(AdConfigManager.getContext(), info.getDownloadModel(), info.createController(), info.getEventConfig(), info.getPackageName(), 0);
                        }
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                AdConfigManager.getConfigProvider().handleAction(AdConfigManager.getContext(), info.getDownloadModel(), info.createController(), info.getEventConfig(), info.getPackageName(), source);
            }
        }
    }

    /**
     * Mirrors sendLinkEvent with a different set of four source values and its own setting key and
     * event names. Sources outside that set get only the first event.
     */
    public static void sendOpenEvent(String source, @NonNull JSONObject extra, @NonNull AdInfo info) {
        JsonUtils.put(extra, decode(874, 888, 6398), source);
        JsonUtils.put(extra, decode(888, 902, 4979), info.getStatusCode());
        EventLogger.getInstance().sendEvent(decode(902, 919, 5024), extra, info);
        if (source.equals(decode(951, 962, 2863))
                || source.equals(decode(945, 951, 3351))
                || source.equals(decode(932, 945, 1258))
                || source.equals(decode(919, 932, 1689))) {
            if ((AdConfigManager.getDownloadSettings().optInt(decode(962, 980, 7015)) & 1) != 0) {
                // Set before the check starts so the listener's later event, which reuses extra,
                // includes this marker.
                JsonUtils.put(extra, decode(980, 1007, 8813), 1);
                AppForegroundTracker.getInstance().checkAfterDefaultDelay(new DownloadStatusListener() {
                    private final short[] encodedChars = {527, 526, 526, 539, 519, 514, 517, 512, 564, 536, 542, 520, 520,
                            526, 536, 536, 7137, 7136, 7136, 7157, 7145, 7148, 7147, 7150, 7130, 7139, 7140, 7148,
                            7145, 7136, 7137};

                    @Override
                    public void onResult(boolean startApp) {
                        EventLogger.getInstance().sendEvent(startApp ? decode(0, 16, 619) : decode(16, 31, 7045), extra, info);
                        if (startApp) {
                            AdConfigManager.getDownloadConfig().handleAction(AdConfigManager.getContext(), info.getDownloadModel(), info.createController(), info.getEventConfig(), info.getPackageName(), 0);
                        }
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                // Without bit value 1 the action is handed to the config provider, which receives
                // the source string itself instead of a numeric code.
                AdConfigManager.getConfigProvider().handleAction(AdConfigManager.getContext(),
                        info.getDownloadModel(), info.createController(), info.getEventConfig(), info.getPackageName(), source);
            }
        }
    }

    /**
     * Logs only the source, the resolver's result code and the status code, with no follow-up
     * action. Callers use it for type 4 results.
     */
    public static void sendDeepLinkEvent(String source, @NonNull OpenResult openResult, @NonNull JSONObject extra, @NonNull AdInfo info) {
        JsonUtils.put(extra, decode(184, 198, 9731), source);
        JsonUtils.put(extra, decode(198, 208, 2885), openResult.getCode());
        JsonUtils.put(extra, decode(208, 222, 5429), info.getStatusCode());
        EventLogger.getInstance().sendEvent(decode(222, 244, 5), extra, info);
    }

    /**
     * Logs a failed open attempt with its result code. Callers use it before falling back from a
     * URL to a package, and for type 2 in handleInstallCheck.
     */
    public static void sendModelEvent(String source, @NonNull OpenResult openResult, @NonNull JSONObject extra, @NonNull AdInfo info) {
        JsonUtils.put(extra, decode(814, 828, 1221), source);
        JsonUtils.put(extra, decode(828, 838, 1170), openResult.getCode());
        JsonUtils.put(extra, decode(838, 852, 2275), info.getStatusCode());
        EventLogger.getInstance().sendEvent(decode(852, 874, 6679), extra, info);
    }

    /**
     * Builds a string of end minus start chars, each made from one table element XORed with key.
     * Only the low 16 bits of the result are kept when it is cast to char. Example: decode(512,
     * 518, k) reads elements 512 to 517 and yields 6 chars. end below start throws
     * NegativeArraySizeException, and end past the table length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
