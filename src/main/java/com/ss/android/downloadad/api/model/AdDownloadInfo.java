/*
 * Holds the state of one app download: identity and metadata copied from a DownloadModel, event
 * options from a DownloadEventConfig, settings from a DownloadController, and the counters,
 * timestamps and status flags that change while the download and its dialogs run. It serves this
 * state through the AdInfo interface, and on request it builds new model, event-config and
 * controller objects from the stored values. toJsonObject and parseFromJson convert an instance to
 * and from a JSONObject. Every key and every monitor label they use comes from decodeString
 * reading a slice of the shared short table. An instance comes either from a public constructor,
 * which copies from live objects and stamps the current time, or from parseFromJson, which starts
 * from the field defaults and fills in what the JSON holds.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.constant.AdBaseConstants;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdConfigManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdDownloadInfo implements AdInfo {
    /**
     * Encoded characters for the JSON keys and monitor labels used in this class. decodeString
     * reads a slice [start, end) and XORs each entry with that slice's own key. parseFromJson
     * reads consecutive slices from 0 to 732 and toJsonObject reads consecutive slices from 732 to
     * 1462. Inserting or removing an entry therefore shifts every later slice and changes every
     * key after it, so the table and the offset arguments must be edited together.
     */
    private static short[] encodedStrings = {2992, 2964, 3001, 683, 643, 702, 690, 656, 679, 682, 691, 675, 5300, 5269, 5302, 5310, 5276, 5281, 5293, 5291, 5304, 7833, 7856, 7835, 7811, 7834, 7832, 7835, 7829, 7824, 7847, 7808, 7829, 7808, 7809, 7815, 2829, 2864, 2817, 2819, 2827, 2817, 2823, 2821, 2862, 2817, 2829, 2821, 8269, 8297, 8275, 8289, 8260, 692, 653, 688, 692, 700, 650, 685, 696, 692, 681, 8775, 8828, 8783, 8792, 8793, 8771, 8773, 8772, 8809, 8773, 8782, 8783, 7607, 7564, 7615, 7592, 7593, 7603, 7605, 7604, 7572, 7611, 7607, 7615, 8040, 8001, 8042, 8050, 8043, 8041, 8042, 8036, 8033, 8012, 8033, 6365, 6393, 6339, 6374, 6275, 6389, 6342, 6357, 6366, 6340, 455, 505, 457, 463, 452, 463, 4959, 4983, 4932, 4951, 4956, 4934, 4966, 4947, 4949, 5312, 5352, 5339, 5320, 5315, 5337, 5375, 5320, 5323, 5320, 5343, 9703, 9678, 9701, 9725, 9700, 9702, 9701, 9707, 9710, 9695, 9720, 9702, 3083, 3107, 3080, 3079, 3076, 3082, 3075, 3108, 3079, 3077, 3085, 3106, 3087, 3079, 3082, 3081, 3073, 5469, 5460, 5446, 5478, 5456, 5467, 5457, 5500, 5467, 5446, 5441, 5460, 5465, 5465, 5491, 5468, 5467, 5468, 5446, 5469, 5892, 5901, 5919, 5951, 5897, 5890, 5896, 5928, 5891, 5915, 5890, 5888, 5891, 5901, 5896, 5930, 5901, 5893, 5888, 5897, 5896, 5930, 5893, 5890, 5901, 5888, 5888, 5909, 1682, 1715, 1694, 1676, 1675, 1721, 1694, 1686, 1683, 1690, 1691, 1722, 1677, 1677, 1724, 1680, 1691, 1690, 506, 475, 502, 484, 483, 465, 502, 510, 507, 498, 499, 466, 485, 485, 474, 484, 496, 9295, 9325, 9298, 9287, 9292, 9335, 9296, 9294, 6095, 6126, 6091, 6092, 6089, 6127, 6093, 6086, 6087, 298, 259, 296, 304, 297, 299, 296, 294, 291, 266, 296, 291, 290, 9651, 9619, 9649, 9658, 9659, 9650, 9610, 9639, 9646, 9659, 7221, 7193, 7208, 7208, 7190, 7225, 7221, 7229, 5305, 5269, 5284, 5284, 5277, 5303, 5307, 5306, 7772, 7797, 7774, 7750, 7775, 7773, 7774, 7760, 7765, 7799, 7760, 7768, 7773, 7764, 7765, 7781, 7768, 7772, 7764, 7746, 1336, 1287, 1328, 1334, 1328, 1339, 1313, 1297, 1338, 1314, 1339, 1337, 1338, 1332, 1329, 1287, 1328, 1318, 1312, 1336, 1328, 1281, 1340, 1336, 1328, 6206, 6160, 6207, 6202, 6192, 6200, 6147, 6194, 6182, 6176, 6198, 6151, 6202, 6206, 6198, 6176, 5435, 5404, 5411, 5435, 5414, 5407, 5432, 5413, 5410, 5431, 5434, 5434, 5378, 5439, 5435, 5427, 8244, 8218, 8248, 8247, 8250, 8252, 8245, 8208, 8247, 8234, 8237, 8248, 8245, 8245, 8205, 8240, 8244, 8252, 3687, 3654, 3691, 3705, 3710, 3660, 3691, 3683, 3686, 3695, 3694, 3672, 3695, 3705, 3711, 3687, 3695, 3657, 3685, 3711, 3684, 3710, 8007, 8012, 8020, 8013, 8015, 8012, 8002, 8007, 8037, 8010, 8013, 8010, 8016, 8011, 8049, 8006, 8002, 8016, 8012, 8013, 7047, 7048, 7053, 7047, 7055, 7072, 7051, 7059, 7050, 7048, 7051, 7045, 7040, 7095, 7053, 7070, 7041, 6274, 6285, 6280, 6274, 6282, 6309, 6286, 6294, 6287, 6285, 6286, 6272, 6277, 6325, 6280, 6284, 6276, 6890, 6862, 6900, 6866, 6903, 6883, 6886, 6899, 6882, 6851, 6888, 6896, 6889, 6891, 6888, 6886, 6883, 5396, 5430, 5387, 5392, 5406, 5392, 5399, 5428, 5392, 5396, 5404, 5421, 5376, 5385, 5404, 2998, 2962, 2984, 2955, 3002, 2991, 3000, 2995, 2970, 2987, 2987, 2999, 2978, 2963, 3002, 2997, 3007, 2999, 3006, 3007, 3482, 3485, 3456, 3463, 3474, 3487, 3487, 3506, 3477, 3463, 3478, 3457, 3504, 3487, 3478, 3474, 3485, 3488, 3459, 3474, 3472, 3478, 7329, 7346, 7337, 7337, 7330, 7339, 7315, 7358, 7351, 7330, 713, 731, 732, 747, 716, 722, 9060, 9071, 9056, 9059, 9069, 9060, 9042, 9065, 9070, 9078, 9026, 9070, 9068, 9073, 9069, 9064, 9056, 9071, 9058, 9060, 9029, 9064, 9056, 9069, 9070, 9062, 8673, 8699, 8649, 8701, 8700, 8679, 8652, 8679, 8703, 8678, 8676, 8679, 8681, 8684, 8647, 8678, 8651, 8681, 8698, 8684, 8667, 8672, 8679, 8703, 9301, 9310, 9297, 9298, 9308, 9301, 9327, 9310, 9301, 9287, 9327, 9297, 9299, 9284, 9305, 9286, 9305, 9284, 9289, 5222, 5229, 5218, 5217, 5231, 5222, 5212, 5235, 5218, 5238, 5232, 5222, 8737, 8746, 8741, 8742, 8744, 8737, 8731, 8741, 8748, 4811, 4800, 4815, 4812, 4802, 4811, 4849, 4815, 4803, 1935, 1959, 1946, 1942, 1936, 1923, 1937, 7552, 7559, 7581, 7564, 7559, 7581, 7606, 7555, 7580, 7556, 7577, 7606, 7563, 7579, 7558, 7582, 7578, 7564, 7579, 7606, 7578, 7580, 7562, 7562, 7564, 7578, 7578, 7170, 7191, 7173, 7197, 7209, 7197, 7187, 7183, 4435, 4476, 4457, 4468, 4459, 4472, 4441, 4466, 4458, 4467, 4465, 4466, 4476, 4473, 4432, 4466, 4473, 4472, 4465, 4413, 4475, 4463, 4466, 4464, 4439, 4462, 4466, 4467, 2208, 2180, 2217, 5167, 5127, 5178, 5174, 5140, 5155, 5166, 5175, 5159, 5024, 4993, 5026, 5034, 5000, 5045, 5049, 5055, 5036, 12072, 12033, 12074, 12082, 12075, 12073, 12074, 12068, 12065, 12054, 12081, 12068, 12081, 12080, 12086, 7845, 7832, 7849, 7851, 7843, 7849, 7855, 7853, 7814, 7849, 7845, 7853, 7016, 6988, 7030, 6980, 7009, 11276, 11317, 11272, 11276, 11268, 11314, 11285, 11264, 11276, 11281, 7251, 7291, 7238, 7242, 7244, 7263, 7245, 12083, 12040, 12091, 12076, 12077, 12087, 12081, 12080, 12061, 12081, 12090, 12091, 5867, 5840, 5859, 5876, 5877, 5871, 5865, 5864, 5832, 5863, 5867, 5859, 2115, 2154, 2113, 2137, 2112, 2114, 2113, 2127, 2122, 2151, 2122, 10907, 10943, 10885, 10912, 10949, 10931, 10880, 10899, 10904, 10882, 131, 189, 141, 139, 128, 139, 1795, 1835, 1816, 1803, 1792, 1818, 1850, 1807, 1801, 12163, 12203, 12184, 12171, 12160, 12186, 12220, 12171, 12168, 12171, 12188, 3770, 3731, 3768, 3744, 3769, 3771, 3768, 3766, 3763, 3714, 3749, 3771, 6347, 6371, 6344, 6343, 6340, 6346, 6339, 6372, 6343, 6341, 6349, 6370, 6351, 6343, 6346, 6345, 6337, 5741, 5732, 5750, 5718, 5728, 5739, 5729, 5708, 5739, 5750, 5745, 5732, 5737, 5737, 5699, 5740, 5739, 5740, 5750, 5741, 2616, 2609, 2595, 2563, 2613, 2622, 2612, 2580, 2623, 2599, 2622, 2620, 2623, 2609, 2612, 2582, 2609, 2617, 2620, 2613, 2612, 2582, 2617, 2622, 2609, 2620, 2620, 2601, 7719, 7686, 7723, 7737, 7742, 7692, 7723, 7715, 7718, 7727, 7726, 7695, 7736, 7736, 7689, 7717, 7726, 7727, 6737, 6768, 6749, 6735, 6728, 6778, 6749, 6741, 6736, 6745, 6744, 6777, 6734, 6734, 6769, 6735, 6747, 7088, 7058, 7085, 7096, 7091, 7048, 7087, 7089, 8138, 8171, 8142, 8137, 8140, 8170, 8136, 8131, 8130, 3407, 3430, 3405, 3413, 3404, 3406, 3405, 3395, 3398, 3439, 3405, 3398, 3399, 12003, 11971, 12001, 12010, 12011, 12002, 11994, 12023, 12030, 12011, 3223, 3259, 3210, 3210, 3252, 3227, 3223, 3231, 6581, 6553, 6568, 6568, 6545, 6587, 6583, 6582, 10802, 10779, 10800, 10792, 10801, 10803, 10800, 10814, 10811, 10777, 10814, 10806, 10803, 10810, 10811, 10763, 10806, 10802, 10810, 10796, 789, 810, 797, 795, 797, 790, 780, 828, 791, 783, 790, 788, 791, 793, 796, 810, 797, 779, 781, 789, 797, 812, 785, 789, 797, 7847, 7817, 7846, 7843, 7849, 7841, 7834, 7851, 7871, 7865, 7855, 7838, 7843, 7847, 7855, 7865, 2721, 2694, 2745, 2721, 2748, 2693, 2722, 2751, 2744, 2733, 2720, 2720, 2712, 2725, 2721, 2729, 7050, 7076, 7046, 7049, 7044, 7042, 7051, 7086, 7049, 7060, 7059, 7046, 7051, 7051, 7091, 7054, 7050, 7042, 10990, 10959, 10978, 10992, 10999, 10949, 10978, 10986, 10991, 10982, 10983, 10961, 10982, 10992, 10998, 10990, 10982, 10944, 10988, 10998, 10989, 10999, 10864, 10836, 10862, 10824, 10861, 10873, 10876, 10857, 10872, 10841, 10866, 10858, 10867, 10865, 10866, 10876, 10873, 10509, 10543, 10514, 10505, 10503, 10505, 10510, 10541, 10505, 10509, 10501, 10548, 10521, 10512, 10501, 3290, 3326, 3268, 3303, 3286, 3267, 3284, 3295, 3318, 3271, 3271, 3291, 3278, 3327, 3286, 3289, 3283, 3291, 3282, 3283, 5803, 5792, 5816, 5793, 5795, 5792, 5806, 5803, 5769, 5798, 5793, 5798, 5820, 5799, 5789, 5802, 5806, 5820, 5792, 5793, 261, 266, 271, 261, 269, 290, 265, 273, 264, 266, 265, 263, 258, 306, 271, 267, 259, 1139, 1148, 1145, 1139, 1147, 1108, 1151, 1127, 1150, 1148, 1151, 1137, 1140, 1091, 1145, 1130, 1141, 10378, 10381, 10384, 10391, 10370, 10383, 10383, 10402, 10373, 10391, 10374, 10385, 10400, 10383, 10374, 10370, 10381, 10416, 10387, 10370, 10368, 10374, 2785, 2802, 2793, 2793, 2786, 2795, 2771, 2814, 2807, 2786, 1749, 1735, 1728, 1783, 1744, 1742, 5293, 5286, 5289, 5290, 5284, 5293, 5275, 5280, 5287, 5311, 5259, 5287, 5285, 5304, 5284, 5281, 5289, 5286, 5291, 5293, 5260, 5281, 5289, 5284, 5287, 5295, 761, 739, 721, 741, 740, 767, 724, 767, 743, 766, 764, 767, 753, 756, 735, 766, 723, 753, 738, 756, 707, 760, 767, 743, 1218, 1225, 1222, 1221, 1227, 1218, 1272, 1225, 1218, 1232, 1272, 1222, 1220, 1235, 1230, 1233, 1230, 1235, 1246, 5048, 5043, 5052, 5055, 5041, 5048, 4994, 5037, 5052, 5032, 5038, 5048, 7152, 7163, 7156, 7159, 7161, 7152, 7114, 7156, 7165, 2085, 2094, 2081, 2082, 2092, 2085, 2079, 2081, 2093, 8055, 8048, 8042, 8059, 8048, 8042, 8001, 8052, 8043, 8051, 8046, 8001, 8060, 8044, 8049, 8041, 8045, 8059, 8044, 8001, 8045, 8043, 8061, 8061, 8059, 8045, 8045, 5331, 5318, 5332, 5324, 5368, 5324, 5314, 5342, 12192, 12175, 12186, 12167, 12184, 12171, 12202, 12161, 12185, 12160, 12162, 12161, 12175, 12170, 12195, 12161, 12170, 12171, 12162, 12238, 12186, 12161, 12196, 12189, 12161, 12160};

    /**
     * Changed by incrementClickCount under the instance lock, or replaced outright by
     * setClickCount, which parseFromJson uses with a fallback of 0.
     */
    private int clickCount = 0;
    /**
     * Set to the construction time by the public constructors. After that it moves only through
     * setLastTime, which rejects values of zero or below.
     */
    private long lastTime;
    /**
     * A value of 0 means unset. In that case getUpdateTime and toJsonObject both use lastTime in
     * its place.
     */
    private long startTime;
    private int showCount = 0;
    private int downloadMode;
    private int linkMode;
    private long adId;
    private long extraValue;
    private String logExtra;
    private String packageName;
    private JSONObject extraJson;
    private int versionCode;
    private String versionName;
    private long notifyTime;
    private long updateTime;
    private int downloadStatus;
    private String downloadPath;
    private String deepLinkOpenUrl;
    private String deepLinkWebUrl;
    private int modelType;
    private String appName;
    private String appIcon;
    private String filePath;
    private long timeStamp;
    /**
     * Defaults to 1, the same fallback parseFromJson uses when the key is absent, so a fresh
     * instance and a restored one agree.
     */
    private int modeType = 1;
    private boolean isAutoDownloadOnCardShow;
    /**
     * Defaults to true, matching parseFromJson's fallback. The public constructors overwrite it
     * with the model's isAd value.
     */
    private boolean isAd = true;
    private String downloadUrl;
    private String clickButtonTag;
    private String refer;
    private boolean isEnableV3Event;
    private int eventType;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int downloadId;
    private boolean isDialogEnabled;
    /**
     * The constructors copy this from the controller's isEnableBackDialog, and
     * createDownloadController passes it back out.
     */
    private boolean isBackDialogEnabled = false;
    private int installStatus;
    private boolean shouldPatchApply = false;
    private boolean isSilentDownload;
    private boolean isDownloadPaused;
    private boolean bannerShown;
    private boolean isJumpToMarket = false;
    private boolean isProgressDialogShown;
    private boolean isClosed;
    private boolean isMuted;
    private String mimeType;
    private boolean isPatchAvailable;
    private long patchTime;
    /**
     * Starts at 1, which is also the fallback parseFromJson passes to optInt for this key.
     */
    @AdBaseConstants.FunnelType
    private int funnelType = 1;
    private boolean isVerified;
    private boolean isSizeDialogShown;
    /**
     * transient keeps it out of Java serialization, and neither JSON method writes it. A restored
     * instance therefore always starts with false.
     */
    private transient boolean isEventSent;
    /**
     * These four flags default to true. toJsonObject stores them as 1 or 0, and parseFromJson
     * treats a missing key as 1, so they stay true unless a saved value other than 1 is found.
     */
    private boolean isEnableNewActivity = true;
    private boolean isFullscreen = true;
    protected boolean isEnableAH = true;
    protected boolean isEnableAM = true;
    /**
     * Both flags are public AtomicBooleans that callers read and change directly.
     * compareAndSet(false, true) lets only one caller win the switch. Their current values are
     * saved and restored as plain booleans.
     */
    public final AtomicBoolean firstShowFlag = new AtomicBoolean(false);
    public final AtomicBoolean isDownloadFinished = new AtomicBoolean(false);
    /**
     * Defaults to true. parseFromJson also falls back to true for it, unlike the other booleans it
     * reads, which fall back to false.
     */
    private boolean isEnableComplianceDialog = true;
    /**
     * A value of -1 means setLinkTime has not been called. It is not saved to JSON, so restored
     * instances report -1.
     */
    private long linkTime = -1;
    /**
     * Filled by the constructor only when the model is an AdDownloadModel. Otherwise it stays null
     * until setTaskKey or parseFromJson sets it.
     */
    private String taskKey;

    /**
     * Used only by parseFromJson. Every field keeps its declared default, so lastTime and
     * startTime are 0 unless the JSON supplies them.
     */
    private AdDownloadInfo() {

    }

    /**
     * Always returns null from this class, so callers of the AdInfo interface must handle a null
     * debug object.
     */
    @Override
    public Object getDebugObject() {
        return null;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * getBodyJson, getAdJson, getUnusedJson and getTrackUrls all return null here; this class has
     * no backing data for them.
     */
    @Override
    public JSONObject getBodyJson() {
        return null;
    }

    @Override
    public JSONObject getAdJson() {
        return null;
    }

    @Override
    public JSONObject getUnusedJson() {
        return null;
    }

    @Override
    public List<String> getTrackUrls() {
        return null;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    /**
     * Returns the constant -1 whatever downloadStatus or installStatus hold.
     */
    @Override
    public int getStatusCode() {
        return -1;
    }

    /**
     * Serves the stored download URL, the same value createDownloadModel passes to setDownloadUrl.
     */
    @Override
    public String getEventDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean isEnableNewActivity() {
        return isEnableNewActivity;
    }

    @Override
    public String getDeepLinkOpenUrl() {
        return deepLinkOpenUrl;
    }

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    /**
     * Each call builds a new controller from the current fields. Changes made to the returned
     * object do not flow back into this instance.
     */
    @Override
    public DownloadController createController() {
        return createDownloadController();
    }

    /**
     * Each call builds a new AdDownloadModel. It is not cached, so two calls return distinct
     * objects with equal contents.
     */
    @Override
    public DownloadModel getDownloadModel() {
        return createDownloadModel();
    }

    @Override
    public boolean isEnableV3Event() {
        return isEnableV3Event;
    }

    /**
     * Builds a new event config on each call from clickButtonTag, refer and the V3 flag.
     */
    @Override
    public DownloadEventConfig getEventConfig() {
        return createEventConfig();
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Ignores zero and negative values, keeping the previous time. For example, with lastTime at
     * 500, setLastTime(0) leaves it at 500 and setLastTime(800) makes it 800.
     */
    public void setLastTime(long lastTime) {
        if (lastTime > 0) {
            this.lastTime = lastTime;
        }
    }

    public long getNotifyTime() {
        return notifyTime;

    }

    /**
     * Uses startTime unless it is 0, then lastTime. For example, startTime 0 and lastTime 500
     * gives 500, while startTime 300 gives 300 whatever lastTime is.
     */
    public long getUpdateTime() {
        return startTime == 0 ? lastTime : startTime;
    }

    /**
     * Makes a string of end - start chars, each being encodedStrings[start + i] XORed with key and
     * narrowed to char, so (0, 3, k) yields three characters. There are no bounds checks: a range
     * past the table throws ArrayIndexOutOfBoundsException, and start greater than end throws
     * NegativeArraySizeException. Nothing is cached, so each JSON conversion decodes its keys
     * again.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chArr = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chArr[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chArr);
    }

    @Override
    public int getDownloadId() {
        return downloadId;
    }

    /**
     * Uses download id 0.
     */
    public AdDownloadInfo(DownloadModel downloadModel, DownloadEventConfig eventConfig,
                          DownloadController downloadController) {
        this(downloadModel, eventConfig, downloadController, 0);
    }

    /**
     * The model, event config and controller are dereferenced without null checks, so a null
     * argument throws NullPointerException. Only the model's deep link may be null.
     */
    public AdDownloadInfo(DownloadModel downloadModel, DownloadEventConfig eventConfig,
                          DownloadController downloadController, int downloadId) {
        adId = downloadModel.getId();
        extraValue = downloadModel.getExtraValue();
        logExtra = downloadModel.getLogExtra();
        packageName = downloadModel.getPackageName();
        extraJson = downloadModel.getExtra();
        isAd = downloadModel.isAd();
        versionCode = downloadModel.getVersionCode();
        versionName = downloadModel.getVersionName();
        downloadUrl = downloadModel.getDownloadUrl();
        // With no deep link, both deep-link URLs stay null. createDownloadModel still wraps them
        // in a DeepLink holding two nulls.
        if (downloadModel.getDeepLink() != null) {
            deepLinkOpenUrl = downloadModel.getDeepLink().getOpenUrl();
            deepLinkWebUrl = downloadModel.getDeepLink().getWebUrl();
        }
        modelType = downloadModel.getModelType();
        appName = downloadModel.getName();
        appIcon = downloadModel.getAppIcon();
        mimeType = downloadModel.getMimeType();
        clickButtonTag = eventConfig.getClickButtonTag();
        refer = eventConfig.getRefer();
        isEnableV3Event = eventConfig.isEnableV3Event();
        isBackDialogEnabled = downloadController.isEnableBackDialog();
        linkMode = downloadController.getLinkMode();
        downloadMode = downloadController.getDownloadMode();
        isEnableComplianceDialog = downloadController.enableShowComplianceDialog();
        isAutoDownloadOnCardShow = downloadController.isAutoDownloadOnCardShow();
        isEnableNewActivity = downloadController.enableNewActivity();
        isEnableAH = downloadController.enableAH();
        isEnableAM = downloadController.enableAM();
        this.downloadId = downloadId;
        // The chained assignment gives startTime and lastTime the same millisecond value.
        // getUpdateTime then returns the creation time until either one is changed.
        startTime = lastTime = System.currentTimeMillis();
        // Read from the model's shouldDownloadWithPatchApply, and later restored or saved under
        // its own JSON key.
        shouldPatchApply = downloadModel.shouldDownloadWithPatchApply();
        // The task key exists only on AdDownloadModel. For other model types it stays null, and
        // createDownloadModel passes that null to setTaskKey.
        if (downloadModel instanceof AdDownloadModel) {
            taskKey = ((AdDownloadModel) downloadModel).getTaskKey();
        }
    }

    /**
     * From a model alone, with default event options and controller, for the given ad id and extra
     * value.
     */
    public AdDownloadInfo(DownloadModel downloadModel, long adId, long extraValue, int downloadId) {
        // Builders with no options set produce a default event config and controller. The copied
        // tag, refer, dialog, mode and AH/AM settings are therefore whatever those builders
        // default to.
        this(downloadModel, new AdDownloadEventConfig.Builder().build(),
                new AdDownloadController.Builder().build(), downloadId);
        // Runs after delegation, so it replaces the id and extra value the delegated constructor
        // copied from the model.
        this.adId = adId;
        this.extraValue = extraValue;
    }

    /**
     * clickCount++ is a read-modify-write. Holding the instance lock keeps two concurrent
     * increments from producing a single +1.
     */
    public void incrementClickCount() {
        synchronized (this) {
            clickCount++;
        }
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Uses the same instance lock as incrementClickCount, so click and show increments never run
     * at the same time on one instance.
     */
    public void incrementShowCount() {
        synchronized (this) {
            showCount++;
        }
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Carries six stored settings into a new controller: back dialog, link mode, download mode,
     * compliance dialog, AH and AM.
     */
    public AdDownloadController createDownloadController() {
        return new AdDownloadController.Builder()
                .setIsEnableBackDialog(isBackDialogEnabled)
                .setLinkMode(linkMode)
                .setDownloadMode(downloadMode)
                .setEnableShowComplianceDialog(isEnableComplianceDialog)
                .setEnableAH(isEnableAH)
                .setEnableAM(isEnableAM)
                .build();
    }

    /**
     * Rebuilds the event config from the three values the main constructor copied out of the
     * original config.
     */
    public AdDownloadEventConfig createEventConfig() {
        return new AdDownloadEventConfig.Builder()
                .setClickButtonTag(clickButtonTag)
                .setRefer(refer)
                .setIsEnableV3Event(isEnableV3Event).build();
    }

    /**
     * Passes adId to setAdId, so a model built from this instance carries any id later set by
     * setAdId or by the four-argument constructor. A new DeepLink is always attached, with null as
     * its third argument, even when both URLs are null.
     */
    public AdDownloadModel createDownloadModel() {
        return new AdDownloadModel.Builder()
                .setAdId(adId)
                .setExtraValue(extraValue)
                .setLogExtra(logExtra)
                .setPackageName(packageName)
                .setExtra(extraJson)
                .setIsAd(isAd)
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setDownloadUrl(downloadUrl)
                .setModelType(modelType)
                .setMimeType(mimeType)
                .setAppName(appName)
                .setAppIcon(appIcon)
                .setTaskKey(taskKey)
                .setDeepLink(new DeepLink(deepLinkOpenUrl, deepLinkWebUrl, null))
                .build();
    }

    /**
     * Rebuilds an instance from the shape written by toJsonObject. A null argument returns null,
     * not an empty instance. For a saved value to come back, each key read here must equal the key
     * toJsonObject writes for the same field. Otherwise the field silently keeps its default.
     * Fields with no key in either method are not restored at all: silent download, paused, banner
     * shown, progress dialog shown, closed, muted, verified, size dialog shown, link time and
     * event-sent.
     */
    public static AdDownloadInfo parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Starts from the private constructor's defaults. Any key that is absent keeps the
        // declared default, unless the read below passes its own fallback.
        AdDownloadInfo info = new AdDownloadInfo();
        try {
            info.setAdId(com.ss.android.download.api.util.JsonUtils.optLong(jsonObject, decodeString(0, 3, 3037)));
            info.setExtraValue(com.ss.android.download.api.util.JsonUtils.optLong(jsonObject, decodeString(3, 12, 710)));
            // org.json optString returns an empty string for an absent key, so a missing string
            // field comes back as an empty string, not null.
            info.setLogExtra(jsonObject.optString(decodeString(12, 21, 5337)));
            // The fallback of 1 matches the field's declared default.
            info.setModeType(jsonObject.optInt(decodeString(21, 36, 7924), 1));
            info.setPackageName(jsonObject.optString(decodeString(36, 48, 2912)));
            info.setAd(jsonObject.optBoolean(decodeString(48, 53, 8224), true));
            // Goes through setLastTime, so a saved value of zero or below leaves lastTime at 0.
            info.setLastTime(
                    com.ss.android.download.api.util.JsonUtils.optLong(
                            jsonObject, decodeString(53, 63, 729)));
            info.setVersionCode(jsonObject.optInt(decodeString(63, 75, 8746)));
            info.setVersionName(jsonObject.optString(decodeString(75, 87, 7642)));
            // optInt falls back to 0 here, the same id the three-argument constructor uses.
            info.setDownloadId(jsonObject.optInt(decodeString(87, 98, 7941)));
            info.setEnableV3Event(jsonObject.optBoolean(decodeString(98, 108, 6320)));
            info.setEventType(jsonObject.optInt(decodeString(108, 114, 426)));
            info.setClickButtonTag(jsonObject.optString(decodeString(114, 123, 4914)));
            info.setRefer(jsonObject.optString(decodeString(123, 134, 5293)));
            info.setDownloadUrl(jsonObject.optString(decodeString(134, 146, 9610)));
            info.setBackDialogEnabled(jsonObject.optBoolean(decodeString(146, 163, 3174)));
            // The atomic flags have no setters, so their saved values are written straight into
            // the existing AtomicBoolean objects.
            info.firstShowFlag.set(jsonObject.optBoolean(decodeString(163, 183, 5429)));
            info.isDownloadFinished.set(jsonObject.optBoolean(decodeString(183, 211, 5996)));
            info.setDownloadStatus(jsonObject.optInt(decodeString(211, 229, 1791)));
            info.setDownloadPath(jsonObject.optString(decodeString(229, 246, 407)));
            info.setDeepLinkOpenUrl(jsonObject.optString(decodeString(246, 254, 9250)));
            info.setLinkMode(jsonObject.optInt(decodeString(254, 263, 6050)));
            info.setDownloadMode(jsonObject.optInt(decodeString(263, 276, 327)));
            info.setModelType(jsonObject.optInt(decodeString(276, 286, 9694)));
            info.setAppName(jsonObject.optString(decodeString(286, 294, 7256)));
            info.setAppIcon(jsonObject.optString(decodeString(294, 302, 5332)));
            // The explicit 0 fallback restores a fresh count when the key is absent.
            info.setClickCount(jsonObject.optInt(decodeString(302, 322, 7729), 0));
            // toJsonObject saves startTime with the lastTime fallback already applied. A restored
            // startTime is therefore nonzero whenever the saved lastTime was. For example,
            // startTime 0 and lastTime 500 is saved as 500 and restored into startTime as 500.
            info.setStartTime(
                    com.ss.android.download.api.util.JsonUtils.optLong(jsonObject, decodeString(322, 347, 1365)));
            info.setShowCount(jsonObject.optInt(decodeString(347, 363, 6227)));
            info.setUpdateTime(
                    com.ss.android.download.api.util.JsonUtils.optLong(jsonObject, decodeString(363, 379, 5462)));
            info.setNotifyTime(
                    com.ss.android.download.api.util.JsonUtils.optLong(jsonObject, decodeString(379, 397, 8281)));
            info.setInstallStatus(jsonObject.optInt(decodeString(397, 419, 3594)));
            info.setFilePath(jsonObject.optString(decodeString(419, 439, 7971)));
            info.setTimeStamp(jsonObject.optLong(decodeString(439, 456, 7140)));
            info.setPatchTime(jsonObject.optLong(decodeString(456, 473, 6369)));
            info.setJumpToMarket(jsonObject.optBoolean(decodeString(473, 490, 6791)));
            info.setMimeType(jsonObject.optString(decodeString(490, 505, 5497)));
            info.setShouldPatchApply(jsonObject.optBoolean(decodeString(505, 525, 3035)));
            info.setPatchAvailable(jsonObject.optBoolean(decodeString(525, 547, 3571)));
            // Falls back to 1, the same as the field default.
            info.setFunnelType(jsonObject.optInt(decodeString(547, 557, 7367), 1));
            info.setDeepLinkWebUrl(jsonObject.optString(decodeString(557, 563, 702)));
            // This is the only boolean read with a true fallback besides the ad flag. An absent
            // key keeps the compliance dialog enabled.
            info.setEnableComplianceDialog(jsonObject.optBoolean(
                    decodeString(563, 589, 8961), true));
            info.setAutoDownloadOnCardShow(jsonObject.optBoolean(decodeString(589, 613, 8584)));
            // These flags are stored as ints, and only exactly 1 counts as true. A saved 0 or 2
            // gives false, and a missing key gives 1, which is true.
            info.setEnableNewActivity(
                    jsonObject.optInt(decodeString(613, 632, 9264), 1) == 1);
            info.setFullscreen(
                    jsonObject.optInt(decodeString(632, 644, 5123), 1) == 1);
            info.setEnableAH(jsonObject.optInt(decodeString(644, 653, 8772), 1) == 1);
            info.setEnableAM(jsonObject.optInt(decodeString(653, 662, 4782), 1) == 1);
            // optJSONObject returns null when the key is absent or its value is not a JSON object,
            // and extraJson is then set to null.
            info.setExtraJson(jsonObject.optJSONObject(decodeString(662, 669, 2018)));
            // Restores the flag that isEnabled later returns.
            info.setDialogEnabled(jsonObject.optBoolean(decodeString(669, 696, 7657)));
            info.setTaskKey(jsonObject.optString(decodeString(696, 704, 7286)));

        } catch (Exception e) {
            // Any exception stops reading at that point, and every later field keeps its default.
            // The partly filled instance is still returned rather than null, and the exception
            // goes to the monitor under a decoded label.
            AdConfigManager.getMonitor()
                    .reportException(e, decodeString(704, 732, 4381));
        }
        return info;
    }

    /**
     * Writes the persisted fields under decoded keys. Each key must match the one parseFromJson
     * reads for the same field, or that field is lost on a round trip.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decodeString(732, 735, 2253), adId);
            jsonObject.put(decodeString(735, 744, 5186), extraValue);
            jsonObject.put(decodeString(744, 753, 5069), logExtra);
            jsonObject.put(decodeString(753, 768, 12101), modeType);
            jsonObject.put(decodeString(768, 780, 7880), packageName);
            jsonObject.put(decodeString(780, 785, 6917), isAd);
            // Writes the raw lastTime. On restore it is applied only if it is positive.
            jsonObject.put(decodeString(785, 795, 11361), lastTime);
            jsonObject.put(decodeString(795, 802, 7230), extraJson);
            jsonObject.put(decodeString(802, 814, 12126), versionCode);
            jsonObject.put(decodeString(814, 826, 5766), versionName);
            jsonObject.put(decodeString(826, 837, 2094), downloadId);
            jsonObject.put(decodeString(837, 847, 10998), isEnableV3Event);
            jsonObject.put(decodeString(847, 853, 238), eventType);
            jsonObject.put(decodeString(853, 862, 1902), clickButtonTag);
            jsonObject.put(decodeString(862, 873, 12270), refer);
            jsonObject.put(decodeString(873, 885, 3799), downloadUrl);
            jsonObject.put(decodeString(885, 902, 6310), isBackDialogEnabled);
            // get() takes a snapshot. A later change to either atomic flag is not reflected in the
            // returned object.
            jsonObject.put(decodeString(902, 922, 5637), firstShowFlag.get());
            jsonObject.put(decodeString(922, 950, 2640), isDownloadFinished.get());
            jsonObject.put(decodeString(950, 968, 7754), downloadStatus);
            jsonObject.put(decodeString(968, 985, 6716), downloadPath);
            jsonObject.put(decodeString(985, 993, 7133), deepLinkOpenUrl);
            jsonObject.put(decodeString(993, 1002, 8103), linkMode);
            jsonObject.put(decodeString(1002, 1015, 3362), downloadMode);
            jsonObject.put(decodeString(1015, 1025, 11918), modelType);
            jsonObject.put(decodeString(1025, 1033, 3322), appName);
            jsonObject.put(decodeString(1033, 1041, 6616), appIcon);
            jsonObject.put(decodeString(1041, 1061, 10847), clickCount);
            // Applies the same fallback as getUpdateTime. A zero startTime is saved as lastTime,
            // so a restored instance never has a zero start time when lastTime was set.
            jsonObject.put(decodeString(1061, 1086, 888), startTime == 0 ? lastTime : startTime);
            jsonObject.put(decodeString(1086, 1102, 7882), showCount);
            // Writes the updateTime field as set through setUpdateTime or parseFromJson. The
            // start-time entry above applies the lastTime fallback; this one does not.
            jsonObject.put(decodeString(1102, 1118, 2764), updateTime);
            jsonObject.put(decodeString(1118, 1136, 7143), notifyTime);
            jsonObject.put(decodeString(1136, 1158, 10883), installStatus);
            jsonObject.put(decodeString(1158, 1175, 10781), isJumpToMarket);
            jsonObject.put(decodeString(1175, 1190, 10592), mimeType);
            jsonObject.put(decodeString(1190, 1210, 3255), shouldPatchApply);
            jsonObject.put(decodeString(1210, 1230, 5839), filePath);
            jsonObject.put(decodeString(1230, 1247, 358), patchTime);
            jsonObject.put(decodeString(1247, 1264, 1040), timeStamp);
            jsonObject.put(decodeString(1264, 1286, 10467), isPatchAvailable);
            jsonObject.put(decodeString(1286, 1296, 2695), funnelType);
            jsonObject.put(decodeString(1296, 1302, 1698), deepLinkWebUrl);
            jsonObject.put(decodeString(1302, 1328, 5320), isEnableComplianceDialog);
            jsonObject.put(decodeString(1328, 1352, 656), isAutoDownloadOnCardShow);
            // The four flags are written as 1 or 0, which parseFromJson turns back into booleans
            // by comparing with 1.
            jsonObject.put(decodeString(1352, 1371, 1191), isEnableNewActivity ? 1 : 0);
            jsonObject.put(decodeString(1371, 1383, 5085), isFullscreen ? 1 : 0);
            jsonObject.put(decodeString(1383, 1392, 7061), isEnableAH ? 1 : 0);
            jsonObject.put(decodeString(1392, 1401, 2112), isEnableAM ? 1 : 0);
            // putOpt skips null values, but the autoboxed boolean is never null, so this entry is
            // always written as put would.
            jsonObject.putOpt(decodeString(1401, 1428, 7966), isDialogEnabled);
            jsonObject.put(decodeString(1428, 1436, 5287), taskKey);
        } catch (Exception e) {
            // An exception stops writing. The returned object holds only the entries put before
            // the failure, and the exception is reported to the monitor under a decoded label.
            AdConfigManager.getMonitor()
                    .reportException(e, decodeString(1436, 1462, 12270));
        }
        return jsonObject;
    }

    /**
     * The link time is kept only in memory and is not part of the JSON form.
     */
    public void setLinkTime(long linkTime) {
        this.linkTime = linkTime;
    }

    public long getLinkTime() {
        return this.linkTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The same flag is exposed through the AdInfo method isEnabled.
     */
    public void setDialogEnabled(boolean dialogEnabled) {
        isDialogEnabled = dialogEnabled;
    }

    public boolean isDialogEnabled() {
        return isDialogEnabled;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setPatchAvailable(boolean isPatchAvailable) {
        this.isPatchAvailable = isPatchAvailable;
    }

    /**
     * Returns the isPatchAvailable field, which parseFromJson sets and toJsonObject saves.
     */
    public boolean isPatchAvailableFlag() {
        return isPatchAvailable;
    }

    public boolean isSilentDownload() {
        return isSilentDownload;
    }

    /**
     * The silent-download flag is not saved to JSON, so restored instances start with false.
     */
    public void setSilentDownload(boolean isSilentDownload) {
        this.isSilentDownload = isSilentDownload;
    }


    public boolean isEventSent() {
        return isEventSent;
    }

    /**
     * Lost on restore: the field is transient and absent from both JSON methods.
     */
    public void setEventSent(boolean eventSent) {
        isEventSent = eventSent;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setEnableV3Event(boolean isEnableV3Event) {
        this.isEnableV3Event = isEnableV3Event;
    }

    /**
     * Only toJsonObject reads this value. getUpdateTime derives its result from startTime and
     * lastTime instead.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Setting 0 makes getUpdateTime, and the start-time entry in toJsonObject, fall back to
     * lastTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEnableComplianceDialog(boolean enableComplianceDialog) {
        isEnableComplianceDialog = enableComplianceDialog;
    }

    public void setAutoDownloadOnCardShow(boolean autoDownloadOnCardShow) {
        isAutoDownloadOnCardShow = autoDownloadOnCardShow;
    }

    public void setEnableNewActivity(boolean enableNewActivity) {
        isEnableNewActivity = enableNewActivity;
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    /**
     * Also restored by parseFromJson, with 0 when the key is absent.
     */
    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setEnableAH(boolean enableAH) {
        this.isEnableAH = enableAH;
    }

    public void setEnableAM(boolean enableAM) {
        this.isEnableAM = enableAM;
    }

    public boolean isProgressDialogShown() {
        return isProgressDialogShown;
    }

    /**
     * The progress-dialog flag is not saved to JSON, so it resets to false on restore.
     */
    public void setProgressDialogShown(boolean progressDialogShown) {
        isProgressDialogShown = progressDialogShown;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * The verified flag is not saved to JSON, so restored instances start unverified.
     */
    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public boolean isJumpToMarket() {
        return isJumpToMarket;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public boolean isBackDialogEnabled() {
        return isBackDialogEnabled;
    }

    /**
     * modeType is a separate field from downloadMode. Only downloadMode is passed to
     * createDownloadController, while both are saved to JSON.
     */
    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The closed flag is not saved to JSON.
     */
    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean isSizeDialogShown() {
        return isSizeDialogShown;
    }

    /**
     * The size-dialog flag is not saved to JSON, so it resets to false on restore.
     */
    public void setSizeDialogShown(boolean sizeDialogShown) {
        isSizeDialogShown = sizeDialogShown;
    }

    /**
     * Also used by the four-argument constructor path. The value set here is the id
     * createDownloadModel passes on.
     */
    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setAd(boolean ad) {
        this.isAd = ad;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDeepLinkOpenUrl(String deepLinkOpenUrl) {
        this.deepLinkOpenUrl = deepLinkOpenUrl;
    }

    public void setDeepLinkWebUrl(String deepLinkWebUrl) {
        this.deepLinkWebUrl = deepLinkWebUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setClickButtonTag(String clickButtonTag) {
        this.clickButtonTag = clickButtonTag;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setBackDialogEnabled(boolean backDialogEnabled) {
        isBackDialogEnabled = backDialogEnabled;
    }

    /**
     * The paused flag lives only in memory, and parseFromJson leaves it false.
     */
    public void setDownloadPaused(boolean downloadPaused) {
        isDownloadPaused = downloadPaused;
    }

    public boolean isDownloadPaused() {
        return isDownloadPaused;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Stored as any int. Neither the setter nor parseFromJson checks it against the FunnelType
     * values.
     */
    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    @Override
    public int getFunnelType() {
        return funnelType;
    }

    /**
     * Maps the AdInfo enabled query to the dialog-enabled flag.
     */
    @Override
    public boolean isEnabled() {
        return isDialogEnabled;
    }

    /**
     * Maps the AdInfo auto-install query to the auto-download-on-card-show flag copied from the
     * controller.
     */
    @Override
    public boolean isAutoInstall() {
        return isAutoDownloadOnCardShow;
    }

    /**
     * The key set here is passed to setTaskKey in createDownloadModel and is saved by
     * toJsonObject.
     */
    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    /**
     * The banner-shown flag is not saved to JSON.
     */
    public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    /**
     * The muted flag is not saved to JSON.
     */
    public void setMuted(boolean muted) {
        this.isMuted = muted;
    }

    /**
     * Saved and restored through JSON, with false when the key is absent.
     */
    public void setJumpToMarket(boolean jumpToMarket) {
        isJumpToMarket = jumpToMarket;
    }

    public boolean shouldPatchApply() {
        return shouldPatchApply;
    }

    /**
     * Overrides the value the main constructor copied from the model's
     * shouldDownloadWithPatchApply.
     */
    public void setShouldPatchApply(boolean shouldPatchApply) {
        this.shouldPatchApply = shouldPatchApply;
    }

    public long getPatchTime() {
        return patchTime;
    }

    /**
     * Saved by toJsonObject and restored with optLong, which gives 0 when the key is absent.
     */
    public void setPatchTime(long patchTime) {
        this.patchTime = patchTime;
    }
}
