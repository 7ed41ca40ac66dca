/*
 * Converts a compliance configuration between JSON text and a tree of plain objects. The tree is a
 * top-level ComplianceConfig holding flags, counters, text and links, plus a nested AppInfo (with
 * a list of PermissionItem entries) and a PermissionInfo. fromJson parses the text and fills the
 * nested objects first, through parseAppInfo, parsePermissionItems and parsePermissionInfo, then
 * copies the top-level values. toJson walks the same tree the other way, through appInfoToJson,
 * toPermissionArray and permissionInfoToJson. Every JSON key and error message is rebuilt at
 * runtime by decode from the shared encodedChars table, and parse failures are reported to
 * AppLogger instead of being thrown.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.downloadlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder whose fields start at Java defaults, except pageSize, and are filled through
 * setters. Only maxCount and policyUrl have instance getters here, while the nested classes expose
 * static getters that take the instance as an argument.
 */
public class ComplianceConfig {

    private int scene;
    private int position;
    private int maxCount;
    private int retryCount;
    private long expireTime;
    private String desc;
    /**
     * fromJson also passes 15 as the optInt fallback, so a missing key and an input that fails to
     * parse both leave the same page size.
     */
    private int pageSize = 15;
    /**
     * Held as a boolean but carried in JSON as an integer flag: fromJson maps 1 to true, and
     * toJson writes 1 or 0.
     */
    private boolean allowed;
    private String downloadUrl;
    private String privacyUrl;
    private String permissionUrl;
    private String policyUrl;
    private String appName;
    private PermissionInfo permissionInfo;
    private AppInfo appInfo;

    /**
     * If the text cannot be parsed, the JSONObject constructor throws and the catch reports it,
     * and the returned object keeps every default (pageSize 15, allowed false, zeros and nulls).
     * Nested sections are parsed before any top-level field, and both helpers catch their own
     * errors. After a successful parse, appInfo and permissionInfo are therefore non-null even
     * when their sections are absent. Missing integer keys become 0 through optInt, except
     * pageSize.
     */
    public static ComplianceConfig fromJson(String data) {
        ComplianceConfig config = new ComplianceConfig();
        try {
            JSONObject json = new JSONObject(data);
            AppInfo appInfo = parseAppInfo(json);
            PermissionInfo permissionInfo = parsePermissionInfo(json);
            config.setAppInfo(appInfo);
            config.setPermissionInfo(permissionInfo);
            // Only an exact 1 counts as allowed: a stored 1 gives true, while 0, 2 or a missing
            // key (which defaults to 0) all give false.
            config.setAllowed(json.optInt(decode(592, 601, 3815), 0) == 1);
            config.setPosition(json.optInt(decode(601, 616, 8587)));
            config.setRetryCount(json.optInt(decode(616, 631, 4211)));
            config.setPageSize(json.optInt(decode(631, 651, 4387), 15));
            config.setScene(json.optInt(decode(651, 664, 394)));
            config.setDesc(json.optString(decode(664, 676, 8043)));
            config.setPermissionUrl(json.optString(decode(676, 686, 2474)));
            config.setMaxCount(json.optInt(decode(686, 690, 8418)));
            config.setPrivacyUrl(json.optString(decode(690, 697, 3812)));
            config.setExpireTime(json.optLong(decode(697, 713, 64), 0L));
            config.setAppName(json.optString(decode(713, 725, 9328)));
            config.setDownloadUrl(json.optString(decode(725, 734, 3549)));
            config.setPolicyUrl(json.optString(decode(734, 743, 7422)));
        } catch (Exception e) {
            // Any exception from the body lands here, including parse errors from the constructor.
            // Setters that ran before the failure keep their values, so the returned config may be
            // partly filled.
            AppLogger.getInstance().reportError(e, decode(743, 768, 2617));
        }
        return config;
    }

    /**
     * The argument must be non-null, since its fields are read directly. putOpt skips entries
     * whose value is null, so unset strings are left out rather than written as JSON null. Only
     * JSONException is caught, and the object built up to that point is still returned as text.
     */
    public static String toJson(ComplianceConfig complianceConfig) {
        JSONObject json = new JSONObject();
        try {
            // Mirrors the flag rule in fromJson: true is written as 1 and false as 0.
            json.putOpt(decode(170, 179, 2014), complianceConfig.allowed ? 1 : 0);
            json.putOpt(decode(179, 194, 9372), complianceConfig.position);
            json.putOpt(decode(194, 209, 7047), complianceConfig.retryCount);
            json.putOpt(decode(209, 229, 4002), complianceConfig.pageSize);
            json.putOpt(decode(229, 242, 3774), complianceConfig.scene);
            json.putOpt(decode(242, 254, 4616), complianceConfig.desc);
            json.putOpt(decode(254, 264, 4251), complianceConfig.permissionUrl);
            json.putOpt(decode(264, 268, 8848), complianceConfig.maxCount);
            json.putOpt(decode(268, 275, 7352), complianceConfig.privacyUrl);
            json.putOpt(decode(275, 291, 5339), complianceConfig.expireTime);
            // appInfoToJson returns an empty object for a null AppInfo, so this key is present
            // even when no app data was ever set. The permission section on the next line behaves
            // the same way.
            json.putOpt(decode(291, 300, 4183), appInfoToJson(complianceConfig.appInfo));
            json.putOpt(decode(300, 306, 467), permissionInfoToJson(complianceConfig.permissionInfo));
            json.putOpt(decode(306, 318, 9805), complianceConfig.appName);
            json.putOpt(decode(318, 327, 4023), complianceConfig.downloadUrl);
            json.putOpt(decode(327, 336, 7032), complianceConfig.policyUrl);
        } catch (JSONException e) {
            AppLogger.getInstance().reportError(e, decode(336, 359, 1783));
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // Delegates to toJson, so logging or concatenating a config yields its JSON text rather
        // than an identity string.
        return toJson(this);
    }

    /**
     * A missing or non-object section leaves every AppInfo field at its default, and the method
     * still returns a fresh AppInfo, never null. The size and time fields go through
     * JsonUtils.getLong, while the text fields use optString.
     */
    private static AppInfo parseAppInfo(JSONObject data) {
        AppInfo appInfo = new AppInfo();
        try {
            JSONObject appJson = data.optJSONObject(decode(0, 9, 7891));
            if (appJson != null) {
                appInfo.setAppName(appJson.optString(decode(9, 17, 8240)));
                appInfo.setPrivacyUrl(appJson.optString(decode(17, 29, 4879)));
                appInfo.setUpdateTime(JsonUtils.getLong(appJson, decode(29, 40, 8381)));
                appInfo.setSizeBytes(JsonUtils.getLong(appJson, decode(40, 44, 3165)));
                appInfo.setPublisher(appJson.optString(decode(44, 58, 8388)));
                appInfo.setDeveloper(appJson.optString(decode(58, 70, 2195)));
                // The items list is set only when an array is present. Otherwise items stays null,
                // which toPermissionArray later writes as an empty array.
                JSONArray itemsJson = appJson.optJSONArray(decode(70, 81, 2041));
                if (itemsJson != null) {
                    ArrayList<AppInfo.PermissionItem> items = new ArrayList<>();
                    parsePermissionItems(itemsJson, items);
                    appInfo.setItems(items);
                }
                appInfo.setAppUrl(appJson.optString(decode(81, 104, 1451)));
                appInfo.setAppVersion(appJson.optString(decode(104, 114, 1937)));
                appInfo.setPermissionDesc(appJson.optString(decode(114, 122, 1313)));
                appInfo.setPermissionUrl(appJson.optString(decode(122, 134, 3249)));
                appInfo.setFunctionDesc(appJson.optString(decode(134, 142, 6468)));
            }
        } catch (Exception e) {
            // Errors from any read are reported here and swallowed. Setters called before the
            // failure keep their values, so the AppInfo can be partly filled.
            AppLogger.getInstance().reportError(e, decode(142, 170, 8969));
        }
        return appInfo;
    }

    /**
     * Appends one PermissionItem per object element, in array order, to the caller's list. Null
     * arguments make it a no-op. Non-object elements are skipped because optJSONObject gives null
     * for them, so an array of three entries where one is a number adds two items.
     */
    private static void parsePermissionItems(JSONArray items, List<AppInfo.PermissionItem> result) {
        if (items != null && result != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemJson = items.optJSONObject(i);
                if (itemJson != null) {
                    AppInfo.PermissionItem permissionItem = new AppInfo.PermissionItem();
                    permissionItem.setName(itemJson.optString(decode(359, 374, 4918)));
                    permissionItem.setValue(itemJson.optString(decode(374, 389, 63)));
                    result.add(permissionItem);
                }
            }
        }
    }

    /**
     * Returns a fresh PermissionInfo in every case. An absent or non-object section leaves type 0
     * and content null, and errors are reported, not thrown.
     */
    private static PermissionInfo parsePermissionInfo(JSONObject data) {
        PermissionInfo permissionInfo = new PermissionInfo();
        try {
            JSONObject permissionJson = data.optJSONObject(decode(389, 395, 6529));
            if (permissionJson != null) {
                permissionInfo.setType(permissionJson.optInt(decode(389, 395, 6529)));
                permissionInfo.setContent(permissionJson.optString(decode(395, 402, 9855)));
            }
        } catch (Exception e) {
            AppLogger.getInstance().reportError(e, decode(402, 428, 6137));
        }
        return permissionInfo;
    }

    /**
     * Builds one JSON object holding the name and value of each PermissionItem. A null or empty
     * item list gives an empty array rather than null. appInfo must be non-null because
     * AppInfo.getItems dereferences it; appInfoToJson guarantees this. The JSONException from
     * putOpt propagates up to toJson's catch.
     */
    private static JSONArray toPermissionArray(AppInfo appInfo) throws JSONException {
        JSONArray array = new JSONArray();
        List<AppInfo.PermissionItem> items = AppInfo.getItems(appInfo);
        if (items != null && items.size() > 0) {
            for (AppInfo.PermissionItem item : items) {
                JSONObject json = new JSONObject();
                json.putOpt(decode(562, 577, 215), AppInfo.PermissionItem.getName(item));
                json.putOpt(decode(577, 592, 11177), AppInfo.PermissionItem.getValue(item));
                array.put(json);
            }
        }
        return array;
    }

    /**
     * Returns an empty object for null input. Otherwise it writes the integer type, which is 0
     * when never set, and the content, which putOpt omits when it is null.
     */
    private static JSONObject permissionInfoToJson(PermissionInfo permissionInfo) throws JSONException {
        JSONObject json = new JSONObject();
        if (permissionInfo != null) {
            json.putOpt(decode(549, 555, 3491), PermissionInfo.getType(permissionInfo));
            json.putOpt(decode(555, 562, 4866), PermissionInfo.getContent(permissionInfo));
        }
        return json;
    }

    /**
     * Null string fields are omitted by putOpt. The two long fields are always written (0 when
     * unset), and the permission list is always written as an array, possibly empty.
     */
    private static JSONObject appInfoToJson(AppInfo appInfo) throws JSONException {
        JSONObject json = new JSONObject();
        if (appInfo != null) {
            json.putOpt(decode(428, 436, 9447), AppInfo.getAppName(appInfo));
            json.putOpt(decode(436, 448, 10109), AppInfo.getPrivacyUrl(appInfo));
            json.putOpt(decode(448, 459, 8352), AppInfo.getUpdateTime(appInfo));
            json.putOpt(decode(459, 463, 1915), AppInfo.getSizeBytes(appInfo));
            json.putOpt(decode(463, 477, 4092), AppInfo.getPublisher(appInfo));
            // Uses the same decode range and offset as the developer read in parseAppInfo, so the
            // key written here is exactly the one read there.
            json.putOpt(decode(58, 70, 2195), appInfo.developer);
            json.putOpt(decode(477, 487, 6981), AppInfo.getAppVersion(appInfo));
            json.putOpt(decode(487, 495, 6514), AppInfo.getPermissionDesc(appInfo));
            json.putOpt(decode(495, 507, 2961), AppInfo.getPermissionUrl(appInfo));
            json.putOpt(decode(507, 518, 9215), toPermissionArray(appInfo));
            json.putOpt(decode(518, 541, 3449), AppInfo.getAppUrl(appInfo));
            json.putOpt(decode(541, 549, 7493), AppInfo.getFunctionDesc(appInfo));
        }
        return json;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPermissionInfo(PermissionInfo permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public String getPolicyUrl() {
        return this.policyUrl;
    }

    /**
     * Holds the app section. It is filled by parseAppInfo and read by appInfoToJson through static
     * getters, which throw NullPointerException if passed null.
     */
    public static class AppInfo {
        private long sizeBytes;
        private String appName;
        private String developer;
        private String publisher;
        private String privacyUrl;
        private long updateTime;
        private String appUrl;
        private String permissionDesc;
        private String functionDesc;
        private String permissionUrl;
        private String appVersion;
        /**
         * Stays null unless the source JSON had an item array, in which case parseAppInfo stores a
         * new ArrayList here.
         */
        private List<PermissionItem> items;

        /**
         * One name/value pair from the item array, built in parsePermissionItems and read back by
         * toPermissionArray through the static getters.
         */
        public static class PermissionItem {
            private String name;
            private String value;

            public static String getName(PermissionItem permissionItem) {
                return permissionItem.name;
            }

            public static String getValue(PermissionItem permissionItem) {
                return permissionItem.value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * AppInfo and in later serialization.
         */
        public static List<PermissionItem> getItems(AppInfo appInfo) {
            return appInfo.items;
        }

        public static String getAppUrl(AppInfo appInfo) {
            return appInfo.appUrl;
        }

        public static String getAppName(AppInfo appInfo) {
            return appInfo.appName;
        }

        public void setFunctionDesc(String functionDesc) {
            this.functionDesc = functionDesc;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public void setPermissionUrl(String permissionUrl) {
            this.permissionUrl = permissionUrl;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setPermissionDesc(String permissionDesc) {
            this.permissionDesc = permissionDesc;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setSizeBytes(long sizeBytes) {
            this.sizeBytes = sizeBytes;
        }

        public void setItems(List<PermissionItem> items) {
            this.items = items;
        }

        public static String getPublisher(AppInfo appInfo) {
            return appInfo.publisher;
        }

        public static long getSizeBytes(AppInfo appInfo) {
            return appInfo.sizeBytes;
        }

        public static String getAppVersion(AppInfo appInfo) {
            return appInfo.appVersion;
        }

        public static String getPrivacyUrl(AppInfo appInfo) {
            return appInfo.privacyUrl;
        }

        public static String getFunctionDesc(AppInfo appInfo) {
            return appInfo.functionDesc;
        }

        public static String getPermissionUrl(AppInfo appInfo) {
            return appInfo.permissionUrl;
        }

        public static long getUpdateTime(AppInfo appInfo) {
            return appInfo.updateTime;
        }

        public static String getPermissionDesc(AppInfo appInfo) {
            return appInfo.permissionDesc;
        }
    }

    /**
     * Holds the permission section as an integer type and a text content. Type stays 0 when the
     * section is missing, and its getters are static like those of AppInfo.
     */
    public static class PermissionInfo {
        private int type;
        private String content;

        public static int getType(PermissionInfo permissionInfo) {
            return permissionInfo.type;
        }

        public static String getContent(PermissionInfo permissionInfo) {
            return permissionInfo.content;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Backing table for every decode call. Each call reads a contiguous slice and XORs it with its
     * own offset, so a range only makes sense with the offset it is used with. The same range and
     * offset always yield the same string, which is how a key repeated in two places stays
     * identical. Editing any entry alters every string whose range covers it.
     */
    private static short[] encodedChars = {7858, 7846, 7847, 7867, 7820, 7866, 7869, 7861, 7868, 8273, 8256, 8256, 8303, 8286, 8273, 8285, 8277, 4985, 4970, 4989, 4988, 4966, 4960, 4961, 4944, 4961, 4974, 4962, 4970, 8392, 8397, 8409, 8412, 8393, 8408, 8418, 8393, 8404, 8400, 8408, 3118, 3124, 3111, 3128, 8352, 8353, 8370, 8353, 8360, 8363, 8372, 8353, 8374, 8347, 8362, 8357, 8361, 8353, 2275, 2290, 2288, 2296, 2290, 2292, 2294, 2252, 2301, 2290, 2302, 2294, 1929, 1948, 1931, 1940, 1936, 1930, 1930, 1936, 1942, 1943, 1930, 1499, 1486, 1497, 1478, 1474, 1496, 1496, 1474, 1476, 1477, 1524, 1480, 1479, 1482, 1496, 1496, 1474, 1485, 1490, 1524, 1502, 1497, 1479, 2017, 2046, 2045, 2040, 2034, 2024, 1998, 2020, 2019, 2045, 1352, 1346, 1358, 1359, 1406, 1364, 1363, 1357, 3285, 3294, 3270, 3295, 3293, 3294, 3280, 3285, 3310, 3268, 3267, 3293, 6432, 6433, 6455, 6439, 6427, 6449, 6454, 6440, 9034, 9062, 9060, 9081, 9061, 9056, 9064, 9063, 9066, 9068, 9051, 9068, 9082, 9084, 9061, 9085, 9001, 9070, 9068, 9085, 9032, 9084, 9085, 9057, 9024, 9063, 9071, 9062, 1965, 1974, 1969, 1961, 1921, 1983, 1963, 1962, 1974, 9464, 9459, 9451, 9458, 9456, 9459, 9469, 9464, 9411, 9452, 9465, 9454, 9457, 9461, 9448, 7142, 7159, 7159, 7156, 7155, 7144, 7157, 7138, 7128, 7159, 7138, 7157, 7146, 7150, 7155, 4047, 4035, 4048, 4041, 4039, 4054, 4093, 4045, 4044, 4046, 4043, 4044, 4039, 4093, 4049, 4054, 4035, 4054, 4055, 4049, 3798, 3799, 3796, 3807, 3805, 3797, 3809, 3790, 3803, 3788, 3795, 3799, 3786, 4728, 4713, 4715, 4707, 4713, 4719, 4717, 4695, 4710, 4713, 4709, 4717, 4339, 4338, 4337, 4346, 4344, 4336, 4292, 4334, 4329, 4343, 8947, 8959, 8948, 8949, 7381, 7389, 7371, 7371, 7385, 7391, 7389, 5289, 5310, 5290, 5294, 5310, 5288, 5295, 5252, 5311, 5294, 5289, 5306, 5295, 5298, 5300, 5301, 4150, 4130, 4131, 4159, 4104, 4158, 4153, 4145, 4152, 416, 423, 434, 423, 422, 416, 9775, 9772, 9774, 9766, 9746, 9786, 9768, 9775, 9746, 9784, 9791, 9761, 4063, 4032, 4072, 4054, 4039, 4039, 4072, 4062, 4051, 6940, 6941, 6941, 6920, 6951, 6932, 6929, 6934, 6931, 1716, 1688, 1690, 1671, 1691, 1694, 1686, 1689, 1684, 1682, 1701, 1682, 1668, 1666, 1691, 1667, 1751, 1667, 1688, 1725, 1668, 1688, 1689, 4934, 4947, 4932, 4955, 4959, 4933, 4933, 4959, 4953, 4952, 4969, 4952, 4951, 4955, 4947, 79, 90, 77, 82, 86, 76, 76, 86, 80, 81, 96, 91, 90, 76, 92, 6642, 6645, 6624, 6645, 6644, 6642, 9746, 9754, 9740, 9740, 9758, 9752, 9754, 6074, 6038, 6036, 6025, 6037, 6032, 6040, 6039, 6042, 6044, 6059, 6044, 6026, 6028, 6037, 6029, 6105, 6046, 6044, 6029, 6058, 6029, 6040, 6029, 6028, 6026, 9350, 9367, 9367, 9400, 9353, 9350, 9354, 9346, 9995, 10008, 9999, 9998, 10004, 10002, 10003, 10018, 10003, 10012, 10000, 10008, 8405, 8400, 8388, 8385, 8404, 8389, 8447, 8404, 8393, 8397, 8389, 1800, 1810, 1793, 1822, 3992, 3993, 3978, 3993, 3984, 3987, 3980, 3993, 3982, 4003, 3986, 3997, 3985, 3993, 6965, 6954, 6953, 6956, 6950, 6972, 6938, 6960, 6967, 6953, 6427, 6417, 6429, 6428, 6445, 6407, 6400, 6430, 3061, 3070, 3046, 3071, 3069, 3070, 3056, 3061, 3022, 3044, 3043, 3069, 9103, 9114, 9101, 9106, 9110, 9100, 9100, 9110, 9104, 9105, 9100, 3337, 3356, 3339, 3348, 3344, 3338, 3338, 3344, 3350, 3351, 3366, 3354, 3349, 3352, 3338, 3338, 3344, 3359, 3328, 3366, 3340, 3339, 3349, 7457, 7456, 7478, 7462, 7450, 7472, 7479, 7465, 3536, 3543, 3522, 3543, 3542, 3536, 4975, 4967, 4977, 4977, 4963, 4965, 4967, 167, 178, 165, 186, 190, 164, 164, 190, 184, 185, 136, 185, 182, 186, 178, 11225, 11212, 11227, 11204, 11200, 11226, 11226, 11200, 11206, 11207, 11254, 11213, 11212, 11226, 11210, 3732, 3727, 3720, 3728, 3768, 3718, 3730, 3731, 3727, 8687, 8676, 8700, 8677, 8679, 8676, 8682, 8687, 8660, 8699, 8686, 8697, 8678, 8674, 8703, 4114, 4099, 4099, 4096, 4103, 4124, 4097, 4118, 4140, 4099, 4118, 4097, 4126, 4122, 4103, 4430, 4418, 4433, 4424, 4422, 4439, 4476, 4428, 4429, 4431, 4426, 4429, 4422, 4476, 4432, 4439, 4418, 4439, 4438, 4432, 482, 483, 480, 491, 489, 481, 469, 506, 495, 504, 487, 483, 510, 7963, 7946, 7944, 7936, 7946, 7948, 7950, 7988, 7941, 7946, 7942, 7950, 2498, 2499, 2496, 2507, 2505, 2497, 2549, 2527, 2520, 2502, 8321, 8333, 8326, 8327, 3721, 3713, 3735, 3735, 3717, 3715, 3713, 50, 37, 49, 53, 37, 51, 52, 31, 36, 53, 50, 33, 52, 41, 47, 46, 9234, 9233, 9235, 9243, 9263, 9223, 9237, 9234, 9263, 9221, 9218, 9244, 3509, 3498, 3458, 3516, 3501, 3501, 3458, 3508, 3513, 7322, 7323, 7323, 7310, 7329, 7314, 7319, 7312, 7317, 2682, 2646, 2644, 2633, 2645, 2640, 2648, 2647, 2650, 2652, 2667, 2652, 2634, 2636, 2645, 2637, 2585, 2655, 2635, 2646, 2644, 2675, 2634, 2646, 2647};

    // Rebuilds a string from encodedChars[start, end) by XOR-ing each element with offset.
    private static String decode(int start, int end, int offset) {
        // Callers must keep start <= end <= encodedChars.length. For example, decode(0, 9, 7891)
        // yields 9 chars. An end below start throws NegativeArraySizeException, and a range past
        // the table's end throws ArrayIndexOutOfBoundsException.
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int before the XOR, and the char cast narrows the result
            // back to 16 bits.
            res[i] = (char) (encodedChars[start + i] ^ offset);
        }
        return new String(res);
    }
}
