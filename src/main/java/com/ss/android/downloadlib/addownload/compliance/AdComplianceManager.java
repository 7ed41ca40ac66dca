/*
 * When an ad download is clicked, this code tries to show a compliance dialog with app details,
 * and otherwise lets the download go on. handleAdClick reads an ad id from the model's log-extra
 * JSON and first checks ComplianceStore for cached DeepLinkInfo. If nothing is cached, it builds a
 * query from the ad id and package name and runs it through the storage manager as the first step
 * of an AsyncTaskChain. A successful result is parsed, stored and its image preloaded. The second
 * step then opens the delegate activity, or resumes the download through its DownloadController
 * when nothing was saved.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.DownloadController;
import com.ss.android.downloadlib.addownload.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DeepLinkInfo;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.downloadlib.util.AsyncTaskChain;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.downloadlib.AdDownloadRegistry;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdComplianceManager {

    /**
     * Character table read by decode, where each string is a [start, end) slice paired with its
     * own key, so slices and keys must stay in step when entries are edited.
     */
    private static short[] encoded = {4458, 4475, 4473, 4465, 4475, 4477, 4479, 4081, 4091, 4087, 4086, 4039, 4077, 4074,
            4084, 1318, 1335, 1335, 1304, 1321, 1318, 1322, 1314, 562, 547, 545, 553, 547, 549, 551, 541, 556, 547, 559,
            551, 9544, 9563, 9548, 9549, 9559, 9553, 9552, 9569, 9552, 9567, 9555, 9563, 505, 504, 491, 504, 497, 498,
            493, 504, 495, 450, 499, 508, 496, 504, 5266, 5261, 5262, 5259, 5249, 5275, 5309, 5271, 5264, 5262, 323,
            342, 321, 350, 346, 320, 320, 346, 348, 349, 320, 6111, 6090, 6109, 6082, 6086, 6108, 6108, 6086, 6080,
            6081, 6128, 6081, 6094, 6082, 6090, 6330, 6319, 6328, 6311, 6307, 6329, 6329, 6307, 6309, 6308, 6293, 6318,
            6319, 6329, 6313, 6565, 6528, 6568, 6548, 6567, 6539, 6537, 6548, 6536, 6541, 6533, 6538, 6535, 6529, 6569,
            6533, 6538, 6533, 6531, 6529, 6550, 6596, 6548, 6533, 6550, 6551, 6529, 6582, 6529, 6551, 6548, 6539, 6538,
            6551, 6529, 9936, 9941, 9966, 9949, 9921, 9966, 9922, 9945, 9950, 9926, 9966, 9936, 9921, 9921, 9966, 9941,
            9944, 9936, 9949, 9950, 9942, 7060, 7057, 7082, 7060, 7065, 7065, 7066, 7042, 7082, 7042, 7056, 7063, 7082,
            7040, 7047, 7065, 7082, 7047, 7056, 7058, 7056, 7053, 5853, 5848, 5851, 5764, 5764, 5764, 5853, 5776, 5787,
            5782, 5789, 5780, 5769, 5786, 5785, 5786, 5778, 5789, 5769, 5787, 5778, 5789, 5853, 5776, 5788, 5790, 5775,
            5764, 5764, 5764, 5853, 5767, 5788, 5766, 5767, 5786, 5778, 5788, 5763, 5778, 5780, 5782, 5853, 5776, 5788,
            5790, 5852, 5767, 5782, 5767, 5761, 5786, 5760, 5852, 5763, 5778, 5780, 5782, 5775, 5778, 5783, 5853, 5767,
            5788, 5766, 5767, 5786, 5778, 5788, 5853, 5776, 5788, 5790, 5852, 5767, 5782, 5767, 5761, 5786, 5760, 5852,
            5763, 5778, 5780, 5782, 5850, 5853, 5848, 5555, 5567, 5566, 5542, 5557, 5538, 5540, 5519, 5561, 5556, 3106,
            3125, 3105, 3109, 3125, 3107, 3108, 3089, 3104, 3104, 3097, 3134, 3126, 3135, 3184, 3127, 3125, 3108, 3100,
            3135, 3127, 3093, 3112, 3108, 3106, 3121, 3184, 3134, 3109, 3132, 3132, 753, 749, 706, 764, 749, 749, 706,
            761, 756, 764, 753, 754, 762, 706, 745, 751, 740, 706, 750, 757, 754, 746, 3035, 3031, 3030, 3022, 3037,
            3018, 3020, 3047, 3025, 3036, 2949, 5988, 2063, 2078, 2076, 2068, 2078, 2072, 2074, 2080, 2065, 2078, 2066,
            2074, 2114, 7859, 7855, 7855, 7851, 7848, 7905, 7924, 7924, 7866, 7851, 7851, 7848, 7925, 7860, 7864, 7870,
            7866, 7861, 7870, 7861, 7868, 7858, 7861, 7870, 7925, 7864, 7860, 7862, 7924, 7864, 7854, 7848, 7855, 7860,
            7862, 7870, 7849, 7924, 7866, 7851, 7858, 7924, 7866, 7851, 7851, 7924, 7851, 7856, 7868, 7812, 7858, 7861,
            7869, 7860, 7908, 6411, 6412, 6425, 6410, 6412, 6460, 6423, 6415, 6422, 6420, 6423, 6425, 6428, 6488, 6416,
            6425, 6422, 6428, 6420, 6429, 6410, 6488, 6422, 6413, 6420, 6420};

    /**
     * sInstance is created when this holder class is initialized, which the JVM does once, so
     * getInstance returns the same object on every call.
     */
    public static class SingletonHolder {
        private static AdComplianceManager sInstance = new AdComplianceManager();

        public static AdComplianceManager get() {
            return sInstance;
        }
    }

    public static AdComplianceManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Soft reference, so holding the activity here does not by itself keep it from being collected
     * under memory pressure; it is null before setActivity and after takeActivity.
     */
    private SoftReference<Activity> mActivityRef;

    private AdComplianceManager() {
    }

    public void setActivity(Activity activity) {
        mActivityRef = new SoftReference<>(activity);
    }

    /**
     * Hands out the stored activity once and clears the field; it needs a setActivity before every
     * call, because a second call would dereference a null mActivityRef. The returned activity may
     * be null if it was already collected.
     */
    public Activity takeActivity() {
        Activity activity = mActivityRef.get();
        mActivityRef = null;
        return activity;
    }

    /**
     * Returns true only for an ad model whose numeric settings flag is nonzero, whose deep link
     * has a non-empty web URL, and whose URL does not match the settings pattern (a built-in
     * default pattern is used when the setting is absent). matches() tests the whole URL, not a
     * substring.
     */
    public boolean shouldInterceptDeepLink(DownloadModel downloadModel) {
        if (!downloadModel.isAd()) {
            return false;
        }
        // optInt yields 0 for a missing or non-numeric setting, so an absent flag also turns
        // interception off.
        if (AdConfigManager.getDownloadSettings().optInt(decode(147, 168, 9905)) == 0) {
            return false;
        }
        String webUrl = downloadModel.getDeepLink() == null ? null : downloadModel.getDeepLink().getWebUrl();
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }
        String pattern = AdConfigManager.getDownloadSettings().optString(
                decode(168, 190, 7157),
                decode(190, 278, 5875));
        // The pattern is compiled on every call, and a malformed pattern from settings makes
        // Pattern.compile throw PatternSyntaxException to the caller.
        return !Pattern.compile(pattern).matcher(webUrl).matches();
    }

    /**
     * Returns true when the compliance flow takes over the click, either because cached info
     * exists or because a lookup has started. It returns false only when there is neither an ad id
     * nor a package name to query with. In the lookup case, true is returned before the query
     * completes.
     */
    public boolean handleAdClick(@NonNull final AdDownloadInfo info) {
        long adID = 0;
        // adID stays 0 if parsing throws or the value is not positive: code 3 reports an unusable
        // id and code 9 a missing log extra. The flow goes on in both cases, because the package
        // name can still identify the app.
        if (!TextUtils.isEmpty(info.model.getLogExtra())) {
            try {
                adID = JsonUtils.getLong(new JSONObject(info.model.getLogExtra()), decode(278, 288, 5584));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adID <= 0) {
                ComplianceEvents.sendCodeEventWithInfo(3, info);
            }
        } else {
            ComplianceEvents.sendCodeEventWithInfo(9, info);
            AppLogger.getInstance().logMessage(decode(288, 319, 3152));
        }

        final long downloadID = info.id;
        final long finalAdID = adID;
        // Cache lookup keyed by ad id and download id; adID may be 0 here.
        DeepLinkInfo deepLinkInfo = ComplianceStore.getInstance().get(adID, downloadID);

        if (deepLinkInfo != null) {
            // Cached entry: reload its image and open the dialog for the entry's key right away,
            // with no storage query.
            BitmapCache.getInstance().loadBitmap(deepLinkInfo.getKey(), downloadID, deepLinkInfo.imageUrl);
            openDelegateActivity(deepLinkInfo.getKey());
            ComplianceEvents.sendEventWithInfo(decode(319, 341, 669), info);
            return true;
        } else {
            // The condition holds an ad-id clause, a package-name clause, or both joined by a
            // separator piece. For example, adID 42 plus a package gives the id clause with 42,
            // the separator, then the package clause with the name. With adID 0 and no package it
            // stays empty and code 6 is reported.
            StringBuilder condition = new StringBuilder();
            if (adID > 0)
                condition.append(decode(341, 352, 3000)).append(adID);
            if (!TextUtils.isEmpty(info.model.getPackageName())) {
                if (condition.length() > 0)
                    condition.append(decode(352, 353, 5954));
                condition.append(decode(353, 366, 2175)).append(info.model.getPackageName());
            }
            if (condition.length() <= 0) {
                ComplianceEvents.sendCodeEventWithInfo(6, info);
                return false;
            }
            // The first step runs the query and yields whether deep-link info was saved; the
            // second step acts on that Boolean.
            String select = decode(366, 421, 7899) + condition;
            AsyncTaskChain.create(new AsyncTaskChain.ResultCallback<String, Boolean>() {
                private static short[] encoded = {6742, 6740, 6725};

                @Override
                public Boolean apply(String select) {
                    // The one-element array lets the handler callback set a value this method
                    // returns. result[0] changes only if handleSql runs before execute returns;
                    // otherwise false is returned.
                    final boolean[] result = new boolean[] { false };
                    HashMap<String, Object> extras = new HashMap<>();
                    AdConfigManager.getStorageManager().execute(decode(0, 3, 6673), select,
                            extras, new TTStorageManager.TTStorageHandler(){
                        @Override
                        public void handleSql(boolean returnValue, String value) {
                            // Only a successful query is parsed; a failed query or a value that
                            // does not parse leaves false, which leads to resumeDownload.
                            if (returnValue) {
                                result[0] = parseDeepLinkInfo(AdComplianceManager.this, finalAdID, downloadID, value);
                            }
                        }
                    });
                    return result[0];
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }, select)
            .then(new AsyncTaskChain.ResultCallback<Boolean, Object>() {
                private static short[] encoded = {7736, 7716, 7691, 7733, 7716, 7716, 7691, 7728, 7741, 7733, 7736,
                        7739, 7731, 7691, 7712, 7718, 7725, 7691, 7719, 7740, 7739, 7715};

                @Override
                public Object apply(Boolean success) {
                    // true opens the dialog for the key built from the same ad and download ids
                    // the save step used; false lets the download proceed.
                    if (success) {
                        openDelegateActivity(DeepLinkInfo.makeKey(finalAdID, downloadID));
                        ComplianceEvents.sendEvent(decode(0, 22, 7764), downloadID);
                    } else {
                        resumeDownload(downloadID);
                    }
                    return null;
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }).execute();
            return true;
        }
    }

    /**
     * Reads a nested object from the query result and copies its text fields and a list of string
     * pairs into a new DeepLinkInfo, then stores it and starts loading its image. optString turns
     * missing fields into empty strings. An absent or empty nested object, or any exception such
     * as bad JSON, reports code 7 and returns false.
     */
    private boolean saveDeepLinkInfo(long adID, long downloadID, String deeplinkInfo) {
        try {
            JSONObject deeplinkJO = new JSONObject(deeplinkInfo).optJSONObject(decode(0, 7, 4378));
            if (deeplinkJO == null || deeplinkJO.length() == 0) {
                ComplianceEvents.sendCodeEvent(7,downloadID);
                return false;
            }
            DeepLinkInfo info = new DeepLinkInfo();
            info.adId = adID;
            info.downloadId = downloadID;
            info.imageUrl = deeplinkJO.optString(decode(7, 15, 3992));
            info.label = deeplinkJO.optString(decode(15, 23, 1351));
            info.caption = deeplinkJO.optString(decode(23, 35, 578));
            info.summary = deeplinkJO.optString(decode(35, 47, 9534));
            info.detail = deeplinkJO.optString(decode(47, 61, 413));
            info.note = deeplinkJO.optString(decode(61, 71, 5346));
            JSONArray items = deeplinkJO.optJSONArray(decode(71, 82, 307));
            if (items != null) {
                for (int i = 0 ; i < items.length(); i++) {
                    // A non-object element throws ClassCastException, which skips to the catch
                    // below, so info is never stored and pairs already added are dropped.
                    JSONObject item = (JSONObject) items.get(i);
                    Pair<String, String> pair = new Pair<>(item.optString(decode(82, 97, 6063)), item.optString(decode(97, 112, 6346)));
                    info.entries.add(pair);
                }
            }
            // Stored so that a later click for the same ad and download ids takes the cached
            // branch in handleAdClick.
            ComplianceStore.getInstance().put(info);
            BitmapCache.getInstance().loadBitmap(info.getKey(), downloadID, info.imageUrl);
            return true;
        } catch (Exception e) {
            AppLogger.getInstance().reportError(e, decode(112, 147, 6628));
            ComplianceEvents.sendCodeEvent(7,downloadID);
        }
        return false;
    }

    /**
     * Callers in this file pass a DeepLinkInfo key here, not a raw download id.
     */
    public void openDelegateActivity(long downloadID) {
        TTDelegateActivity.startComplianceDialog(downloadID);
    }

    /**
     * Lets the download's registered controller proceed. If no controller is registered for the
     * download URL, it reports code 11 and logs a warning instead. info is dereferenced unchecked,
     * so getInfo must return an object for this id.
     */
    public void resumeDownload(long downloadID) {
        AdDownloadInfo info = DownloadAdManager.getInstance().getInfo(downloadID);
        DownloadController controller =
                AdDownloadRegistry.getInstance().getController(info.model.getDownloadUrl());
        if (controller != null) {
            controller.proceed(true, true);
        } else {
            ComplianceEvents.sendCodeEvent(11, downloadID);
            AppLogger.getInstance().warn(decode(421, 447, 6520));
        }
    }

    /**
     * Static entry point used by the query callback; it runs saveDeepLinkInfo on the given manager
     * and returns its result.
     */
    public static boolean parseDeepLinkInfo(AdComplianceManager manager, long adID, long downloadID, String deepLinkInfo) {
        return manager.saveDeepLinkInfo(adID, downloadID, deepLinkInfo);
    }

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        // end is exclusive: decode(0, 3, k) yields three chars from entries 0 to 2. Each nested
        // callback class in this file keeps its own table and a decode that works the same way.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
