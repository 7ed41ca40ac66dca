/*
 * An invisible activity that lets other parts of the download library show dialogs, request
 * runtime permissions, and open URLs, deep links and follow-up actions from a context that is not
 * an Activity. Each static starter builds an explicit intent to this class with
 * FLAG_ACTIVITY_NEW_TASK, puts an int selector and its extras, and starts it from
 * AdConfigManager's context. onCreate and onNewIntent store the intent in launchIntent and call
 * dispatchIntent, which switches on that int, runs one handler, then clears launchIntent. One-shot
 * handlers finish the activity at once, while dialog handlers keep it open; two of them also set
 * shouldFinishOnStop and downloadAd so that onStop can close it once the tracked download has all
 * its bytes. Extra keys, event names and labels are built at run time by decode from slices of a
 * static short table.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ss.android.download.api.config.DialogService;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.ConfirmDialog.ConfirmDialogBuilder;
import com.ss.android.download.api.model.ConfirmDialog.ConfirmDialogListener;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.ConfirmConfig;
import com.ss.android.downloadlib.addownload.ProgressCalculator;
import com.ss.android.downloadlib.addownload.compliance.ComplianceDialog;
import com.ss.android.downloadlib.addownload.chain.DialogInfoProvider;
import com.ss.android.downloadlib.addownload.chain.InstallDialogHolder;
import com.ss.android.downloadlib.addownload.chain.ProgressLimitHandler;
import com.ss.android.downloadlib.addownload.chain.SizeLimitHandler;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialog;
import com.ss.android.downloadlib.addownload.model.DownloadAdManager;
import com.ss.android.downloadlib.guide.install.InstallCallback;
import com.ss.android.downloadlib.DownloadInfoHelper;
import com.ss.android.downloadlib.util.ActionLauncher;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.downloadlib.util.PermissionResultReporter;
import com.ss.android.downloadlib.action.DownloadActionHandler;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TTDelegateActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static, so a later startWithCallback replaces the callback set by an earlier one. It is
     * written before the activity is started, so it is already in place when dispatchIntent's case
     * 9 reads it. Nothing in this class clears it.
     */
    private static InstallCallback finishCallback;
    /**
     * decode reads this table in [start, end) slices, each with its own key. Every call site
     * hard-codes its indices, so those indices depend on the exact layout of this array.
     */
    private static short[] encodedStrings = {6013, 6000, 6009, 5996, 2664, 2681, 2681, 2646, 2656, 2663, 2671, 2662, 2646, 2656,
            2669, 9863, 9882, 9886, 9878, 9900, 9874, 9877, 9863, 9878, 9857, 9900, 9872, 9887, 9882, 9872, 9880, 7187,
            7196, 7193, 7187, 7195, 7215, 7188, 7199, 7175, 7198, 7196, 7199, 7185, 7188, 7215, 7171, 7193, 7178, 7189,
            4461, 4454, 4478, 4455, 4453, 4454, 4456, 4461, 4438, 4453, 4460, 4455, 4462, 4477, 4449, 6945, 6954, 6962,
            6955, 6953, 6954, 6948, 6945, 6938, 6965, 6944, 6967, 6950, 6944, 6955, 6961, 7272, 7267, 7291, 7266, 7264,
            7267, 7277, 7272, 7251, 7277, 7292, 7271, 7251, 7295, 7269, 7286, 7273, 105, 98, 122, 99, 97, 98, 108, 105,
            82, 110, 120, 127, 127, 104, 99, 121, 82, 111, 116, 121, 104, 126, 5307, 5296, 5288, 5297, 5299, 5296, 5310,
            5307, 5248, 5291, 5296, 5291, 5310, 5299, 5248, 5309, 5286, 5291, 5306, 5292, 1865, 1867, 1860, 1865, 1871,
            1862, 1909, 1882, 1867, 1887, 1881, 1871, 1909, 1880, 1871, 1881, 1871, 1880, 1884, 1871, 1909, 1885, 1859,
            1868, 1859, 1909, 1870, 1859, 1867, 1862, 1861, 1869, 1909, 1881, 1858, 1861, 1885, 918, 903, 915, 917, 899,
            953, 916, 899, 917, 899, 916, 912, 899, 953, 913, 911, 896, 911, 953, 898, 911, 903, 906, 905, 897, 953,
            917, 910, 905, 913, 6817, 6828, 6821, 6832, 5577, 5579, 5568, 5569, 5576, 5627, 5581, 5568, 106, 103, 110,
            123, 9234, 9229, 9233, 9227, 9238, 9227, 9236, 9223, 9277, 9216, 9239, 9238, 9238, 9229, 9228, 9277, 9238,
            9223, 9242, 9238, 9315, 9320, 9322, 9324, 9337, 9316, 9339, 9320, 9298, 9327, 9336, 9337, 9337, 9314, 9315,
            9298, 9337, 9320, 9333, 9337, 4304, 4305, 4312, 4305, 4288, 4305, 4331, 4310, 4289, 4288, 4288, 4315, 4314,
            4331, 4288, 4305, 4300, 4288, 6963, 6971, 6957, 6957, 6975, 6969, 6971, 6913, 6954, 6971, 6950, 6954, 6167,
            6165, 6174, 6175, 6166, 6181, 6163, 6174, 4597, 4600, 4593, 4580, 7037, 7026, 7032, 7022, 7027, 7029, 7032,
            6962, 7029, 7026, 7016, 7033, 7026, 7016, 6962, 7037, 7039, 7016, 7029, 7027, 7026, 6962, 6986, 6997, 7001,
            6987, 3026, 3021, 3032, 3027, 3042, 3016, 3023, 3025, 1879, 1880, 1865, 1902, 1872, 1857, 1857, 1902, 1885,
            1880, 1887, 1882, 1902, 1879, 1885, 1872, 1878, 8643, 8644, 8657, 8642, 8644, 8687, 8671, 8670, 8668, 8649,
            8687, 8662, 8671, 8642, 8687, 8657, 8670, 8660, 8642, 8671, 8665, 8660, 6899, 6910, 6903, 6882, 5604, 5621,
            5623, 5631, 5621, 5619, 5617, 5579, 5626, 5621, 5625, 5617, 8738, 8736, 8747, 8746, 8739, 8720, 8742, 8747,
            2328, 2325, 2332, 2313, 3416, 3401, 3403, 3395, 3401, 3407, 3405, 3447, 3398, 3401, 3397, 3405, 6070, 6068,
            6079, 6078, 6071, 6020, 6066, 6079, 3041, 3050, 3050, 3051, 3024, 3052, 3040, 3042, 3042, 3050, 3041, 3067,
            6994, 7007, 6998, 6979, 3382, 3367, 3365, 3373, 3367, 3361, 3363, 3353, 3368, 3367, 3371, 3363, 5654, 5652,
            5663, 5662, 5655, 5668, 5650, 5663, 4871, 4886, 4869, 4886, 4890, 2079, 2050, 2062, 2085, 2064, 2057, 2069,
            2068, 8985, 8980, 8989, 8968, 8965, 8986, 8975, 8964, 9013, 8991, 8984, 8966, 2847, 2834, 2843, 2830, 2035,
            2022, 2033, 2030, 2026, 2032, 2032, 2026, 2028, 2029, 2012, 2026, 2023, 2012, 2024, 2022, 2042, 8812, 8825,
            8814, 8817, 8821, 8815, 8815, 8821, 8819, 8818, 8771, 8831, 8819, 8818, 8808, 8825, 8818, 8808, 8771, 8823,
            8825, 8805, 8706, 8729, 8734, 8710, 8766, 8705, 8724, 8735, 8752, 8705, 8705, 8757, 8728, 8720, 8733, 8734,
            8726, 8760, 8735, 8735, 8724, 8707, 8785, 8735, 8720, 8709, 8728, 8711, 8724, 8764, 8734, 8725, 8724, 8733,
            8785, 8735, 8708, 8733, 8733, 20061, 18470, -25750, 18467, 29119, 17702, 17702, 22839, -26559, 25016, 18856,
            25108, 1016, 1004, 1017, 942, 24111, 22612, -29928, 22609, 25037, -815, 26098, 22523, 30998, 20654, 24974,
            23773, -830, 31941, 16790, 20591, 28209, 859, 855, 836, 861, 851, 834, 873, 857, 838, 851, 856, 855, 838,
            838, 873, 833, 863, 856, 850, 857, 833, 873, 837, 862, 857, 833, 2920, 2927, 2938, 2921, 2927, 2884, 2932,
            2933, 2935, 2914, 2884, 2941, 2932, 2921, 2884, 2938, 2933, 2943, 2921, 2932, 2930, 2943, 6209, 6220, 6213,
            6224, 2009, 1992, 1994, 1986, 1992, 1998, 1996, 2038, 1991, 1992, 1988, 1996, 6474, 6472, 6467, 6466, 6475,
            6520, 6478, 6467, 896, 908, 927, 902, 904, 921, 946, 908, 925, 925, 946, 900, 905, 9564, 9553, 9560, 9549,
            8711, 8726, 8724, 8732, 8726, 8720, 8722, 8744, 8729, 8726, 8730, 8722, 6980, 6995, 6983, 6979, 6995, 6981,
            6978, 7014, 6995, 6980, 7003, 7007, 6981, 6981, 7007, 7001, 7000, 5963, 5961, 5954, 5955, 5962, 6009, 5967,
            5954, 3977, 3969, 3991, 3991, 3973, 3971, 3969, 4027, 3984, 3969, 3996, 3984, 7426, 7453, 7425, 7451, 7430,
            7451, 7428, 7447, 7469, 7440, 7431, 7430, 7430, 7453, 7452, 7469, 7430, 7447, 7434, 7430, 10463, 10452,
            10454, 10448, 10437, 10456, 10439, 10452, 10478, 10451, 10436, 10437, 10437, 10462, 10463, 10478, 10437,
            10452, 10441, 10437, 2218, 2219, 2210, 2219, 2234, 2219, 2193, 2220, 2235, 2234, 2234, 2209, 2208, 2193,
            2234, 2219, 2230, 2234, 11363, 11374, 11367, 11378, 3711, 3694, 3701, 3649, 3693, 3703, 3684, 3707, 3649,
            3709, 3711, 3696, 3709, 3707, 3698, 5034, 5025, 5049, 5024, 5026, 5025, 5039, 5034, 5009, 5054, 5035, 5052,
            5037, 5035, 5024, 5050, 5009, 5037, 5039, 5024, 5037, 5035, 5026, 12178, 12163, 12184, 12204, 12160, 12186,
            12169, 12182, 5503, 5492, 5484, 5493, 5495, 5492, 5498, 5503, 5444, 5483, 5502, 5481, 5496, 5502, 5493,
            5487, 5547, 5562, 5550, 5544, 5566, 5508, 5556, 5547, 5551, 5554, 5558, 5554, 5544, 5566, 5508, 5551, 5538,
            5547, 5566, 908, 925, 905, 911, 921, 931, 915, 908, 904, 917, 913, 917, 911, 921, 931, 925, 927, 904, 917,
            915, 914, 4612, 4639, 4632, 4608, 4648, 4627, 4638, 4630, 4635, 4632, 4624, 5723, 5712, 5704, 5713, 5715,
            5712, 5726, 5723, 5728, 5724, 5706, 5709, 5709, 5722, 5713, 5707, 5728, 5725, 5702, 5707, 5722, 5708, 3324,
            3319, 3311, 3318, 3316, 3319, 3321, 3324, 3271, 3308, 3319, 3308, 3321, 3316, 3271, 3322, 3297, 3308, 3325,
            3307, 4645, 4660, 4640, 4646, 4656, 4618, 4662, 4660, 4667, 4662, 4656, 4665, 4618, 4666, 4645, 4641, 4668,
            4664, 4668, 4646, 4656, 1383, 1398, 1378, 1380, 1394, 1352, 1400, 1383, 1379, 1406, 1402, 1406, 1380, 1394,
            2625, 2636, 2629, 2640, 5638, 5655, 5653, 5661, 5655, 5649, 5651, 5673, 5656, 5655, 5659, 5651, 1440, 1442,
            1449, 1448, 1441, 1426, 1444, 1449, 4965, 4964, 4973, 4964, 4981, 4964, 4958, 4963, 4980, 4981, 4981, 4974,
            4975, 4958, 4981, 4964, 4985, 4981, 9460, 9464, 9451, 9458, 9468, 9453, 9414, 9464, 9449, 9449, 9414, 9456,
            9469, 7967, 7956, 7956, 7957, 7982, 7954, 7966, 7964, 7964, 7956, 7967, 7941, 7393, 7408, 7395, 7408, 7420,
            9861, 9880, 9876, 9919, 9866, 9875, 9871, 9870, 4193, 4208, 4208, 4191, 4201, 4206, 4198, 4207, 4191, 4201,
            4196, 9930, 9941, 9920, 9931, 9978, 9936, 9943, 9929, 4756, 4737, 4758, 4745, 4749, 4759, 4759, 4749, 4747,
            4746, 4795, 4749, 4736, 4795, 4751, 4737, 4765, 8148, 8129, 8150, 8137, 8141, 8151, 8151, 8141, 8139, 8138,
            8187, 8135, 8139, 8138, 8144, 8129, 8138, 8144, 8187, 8143, 8129, 8157};
    /**
     * Set to true only by showDownloadDialog (when a dialog was shown) and by
     * showDownloadStatusDialog. It is never reset here, so once set, every later onStop checks the
     * download.
     */
    private boolean shouldFinishOnStop;
    /**
     * The ad whose download onStop checks. It can be null when the ad lookup found nothing, and
     * onStop then does nothing.
     */
    private AdDownloadInfo downloadAd;
    /**
     * The intent still to be handled. dispatchIntent sets it to null after its switch, so calling
     * dispatchIntent again does nothing until onNewIntent supplies a new intent.
     */
    protected Intent launchIntent = null;

    /**
     * Sends a permission request to this activity. The int 1 matches dispatchIntent's case 1,
     * which passes the key and the permission array to requestPermissions. If AdConfigManager has
     * no context, nothing is started.
     */
    public static void startWithPermissions(String permissionKey, String[] permissions) {
        Intent intent = new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through a context that need not
        // be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(487, 491, 2923), 1);
        intent.putExtra(decode(491, 508, 1923), permissionKey);
        intent.putExtra(decode(508, 530, 8732), permissions);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * The int 11 matches case 11 in dispatchIntent, which hands the URL extra to openDeepLink.
     * That method finishes the activity whether or not the launch works.
     */
    public static void startDeepLink(String url, AdInfo adInfo) {
        Intent intent = createIntent(adInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(687, 691, 9512), 11);
        intent.putExtra(decode(691, 703, 8823), url);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * Builds the explicit intent to this class from AdConfigManager's context. Only the context is
     * used to build it.
     */
    private static Intent createIntent(@NonNull AdInfo adInfo) {
        return new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made fully transparent before dispatch, so any dialog appears over an
        // invisible activity instead of a blank screen.
        makeWindowTransparent();
        launchIntent = getIntent();
        AdConfigManager.registerActivity(this);
        dispatchIntent();
    }

    /**
     * Runs when an existing instance receives a new intent. setIntent makes later getIntent calls
     * return the new intent, and launchIntent is replaced so that dispatchIntent handles this
     * request even if a dialog from the previous one is still showing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        launchIntent = intent;
        AdConfigManager.registerActivity(this);
        dispatchIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the same permission helper that requestPermissions used, together
        // with this activity. The PermissionCallback given at request time is reached only through
        // that helper.
        AdConfigManager.getPermissionHelper().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Close the delegate once the shown download has completed
        if (shouldFinishOnStop && downloadAd != null) {
            // For example, with curBytes 10,485,760 and totalBytes 10,485,760 the check passes and
            // the activity finishes. If both values are 0, 0 >= 0 also passes.
            DownloadInfo info;
            // The download is looked up by task key when the ad has one, and otherwise by its
            // event download URL. showDownloadDialog uses the same order.
            if (!TextUtils.isEmpty(downloadAd.getTaskKey())) {
                info = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByTaskKey(downloadAd.getTaskKey(), null, true);
            } else {
                info = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByUrl(downloadAd.getEventDownloadUrl());
            }
            if (info != null && info.getCurBytes() >= info.getTotalBytes() && !isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Handles selector types 7, 8, 20 and 21. It reads the ad id and the dialog texts from
     * launchIntent and works out progress figures for the log. It then shows a non-cancelable
     * DownloadDialog wired to the listener, and for types 20 and 21 the config, held by the
     * matching holder class. Finally it logs an event. If the holder's listener or config is null,
     * it returns without showing, logging or finishing.
     */
    private void showDownloadDialog() {
        long adId = launchIntent.getLongExtra(decode(720, 728, 5926), 0L);
        String title = launchIntent.getStringExtra(decode(728, 740, 4068));
        String message = launchIntent.getStringExtra(decode(740, 760, 7538));
        String positiveText = launchIntent.getStringExtra(decode(760, 780, 10417));
        String negativeText = launchIntent.getStringExtra(decode(780, 798, 2254));
        int type = launchIntent.getIntExtra(decode(798, 802, 11287), 0);
        AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(adId);
        // These three are declared without values; every branch below assigns all of them. A
        // percent of -1 stands for unknown progress in the logged params.
        int curMb;
        int totalMb;
        int percent;
        if (adDownloadInfo != null) {
            DownloadInfo info;
            if (!TextUtils.isEmpty(adDownloadInfo.getTaskKey())) {
                info = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByTaskKey(adDownloadInfo.getTaskKey(), null, true);
            } else {
                info = DownloadInfoHelper.getInstance(AdConfigManager.getContext()).getDownloadInfoByUrl(adDownloadInfo.getEventDownloadUrl());
            }
            if (info != null) {
                long curBytes = info.getCurBytes();
                long totalBytes = info.getTotalBytes();
                if (curBytes > 0L && totalBytes > 0L) {
                    // Whole MiB, truncated. For example, curBytes 52,428,800 and totalBytes
                    // 104,857,600 give curMb 50 and totalMb 100. The raw percent 50 is passed with
                    // the download id to ProgressCalculator.getProgressPercent, and its return
                    // value becomes percent. The multiply is done in long before the divide.
                    curMb = (int) (curBytes / 1048576L);
                    totalMb = (int) (totalBytes / 1048576L);
                    percent = ProgressCalculator.getProgressPercent(info.getId(), (int) (curBytes * 100L / totalBytes));
                } else {
                    // The guard requires both byte counts to be positive, so the division above
                    // never sees a zero total.
                    percent = -1;
                    totalMb = 0;
                    curMb = 0;
                }
            } else {
                percent = -1;
                totalMb = 0;
                curMb = 0;
            }
        } else {
            percent = -1;
            totalMb = 0;
            curMb = 0;
        }

        // Title, message and positive text can be null when the starter skipped empty strings.
        // Disabling cancel means the back key does not dismiss the dialog.
        DownloadDialog.Builder builder = new DownloadDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(positiveText);
        // Each label marks which dialog was shown. progressLabel is also used as a JSON key when
        // the params are built.
        String installLabel = decode(802, 817, 3614);
        String dialogLabel = decode(817, 840, 5070);
        String sizeLabel = decode(840, 848, 12275);
        String progressLabel = decode(848, 864, 5403);
        String label;
        // Types 7 and 8 use only the positive button with their handler's listener. Types 20 and
        // 21 also set a config and the negative button.
        if (type == 7) {
            if (ProgressLimitHandler.getListener() == null) {
                return;
            }
            builder.setListener(ProgressLimitHandler.getListener());
            builder.build().show();
            label = progressLabel;
        } else if (type == 8) {
            if (SizeLimitHandler.getListener() == null) {
                return;
            }
            builder.setListener(SizeLimitHandler.getListener());
            builder.build().show();
            label = sizeLabel;
        } else if (type == 20) {
            if (DialogInfoProvider.getConfig() == null || DialogInfoProvider.getListener() == null) {
                return;
            }
            builder.setConfig(DialogInfoProvider.getConfig()).setNegativeButton(negativeText).setListener(DialogInfoProvider.getListener());
            builder.build().show();
            label = dialogLabel;
        } else if (type == 21) {
            if (InstallDialogHolder.getConfig() == null || InstallDialogHolder.getListener() == null) {
                return;
            }
            builder.setConfig(InstallDialogHolder.getConfig()).setNegativeButton(negativeText).setListener(InstallDialogHolder.getListener());
            builder.build().show();
            label = installLabel;
        } else {
            // dispatchIntent calls this method only for 7, 8, 20 and 21, so this branch runs only
            // from some other caller. An empty label skips the state change and the logging below.
            label = "";
        }

        if (!TextUtils.isEmpty(label)) {
            // The finish-on-stop state is set only after a dialog has actually been shown.
            shouldFinishOnStop = true;
            downloadAd = adDownloadInfo;
            JSONObject params = new JSONObject();
            // The catch only prints the stack trace. Any keys put before a failure stay in params,
            // and the event is still logged.
            try {
                params.putOpt(decode(864, 883, 5595), label);
                params.putOpt(decode(883, 904, 1020), decode(904, 915, 4727));
                params.putOpt(progressLabel, percent);
                params.putOpt(decode(915, 937, 5695), curMb);
                params.putOpt(decode(937, 957, 3224), totalMb);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // Types 7 and 8 log under one event name, and types 20 and 21 log under another.
            if (!TextUtils.equals(label, progressLabel) && !TextUtils.equals(label, sizeLabel)) {
                if (TextUtils.equals(label, dialogLabel) || TextUtils.equals(label, installLabel)) {
                    EventLogger.getInstance().logEvent(decode(957, 978, 4693), params, adDownloadInfo);
                }
            } else {
                EventLogger.getInstance().logEvent(decode(978, 992, 1303), params, adDownloadInfo);
            }
        }
    }

    /**
     * The int 14 matches case 14, which calls ActionLauncher.startLaunchAppIntent with the target,
     * ad id and extra, then finishes.
     */
    public static void startLaunchAppIntent(String target, long adId, String extra) {
        Intent intent = new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(650, 654, 6197), 14);
        intent.putExtra(decode(654, 666, 1961), target);
        intent.putExtra(decode(666, 674, 6439), adId);
        intent.putExtra(decode(674, 687, 1005), extra);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * The int 2 matches case 2, which calls openUrlInBrowser with the stored URL.
     */
    public static void startOpenUrlAd(String url, AdInfo adInfo) {
        Intent intent = createIntent(adInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(475, 479, 9069), 2);
        intent.putExtra(decode(479, 487, 9066), url);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * The int 4 matches case 4, which opens the download confirmation dialog for this ad id.
     */
    public static void startWithAdInfo(AdInfo adInfo) {
        Intent intent = createIntent(adInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(207, 211, 6869), 4);
        intent.putExtra(decode(211, 219, 5540), adInfo.getAdId());
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * Type 5 with every text empty. startActivityWithParams skips empty strings, so only the type
     * and the ad id are put, and case 5 shows the status dialog with no negative button.
     */
    public static void startDefaultAction(@NonNull AdInfo adInfo) {
        startActivityWithParams(adInfo, 5, "", "", "", "");
    }

    /**
     * Type 7, which routes through showDownloadDialog to ProgressLimitHandler's listener.
     */
    public static void startWithTitle(@NonNull AdInfo adInfo, String title, String message, String positiveText) {
        startActivityWithParams(adInfo, 7, title, message, positiveText, "");
    }

    /**
     * Type 20, which routes through showDownloadDialog to DialogInfoProvider's config and
     * listener.
     */
    public static void startWithDialogTexts(@NonNull AdInfo adInfo, String title, String message, String positiveText, String negativeText) {
        startActivityWithParams(adInfo, 20, title, message, positiveText, negativeText);
    }

    private void makeWindowTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // An alpha of 0 hides the whole window, while dialogs opened from this activity still show
        // in their own windows.
        attributes.alpha = 0.0F;
        window.setAttributes(attributes);
    }

    /**
     * The int 9 matches case 9, which calls the stored callback's onInstallFinished and finishes
     * without showing any UI. The callback is stored before startActivity so that case 9 finds it.
     */
    public static void startWithCallback(AdInfo adInfo, InstallCallback callback) {
        Intent intent = createIntent(adInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(301, 305, 4481), 9);
        finishCallback = callback;
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * If the key is empty or the array is null or empty, the activity just finishes. Otherwise the
     * callback reports the result under permissionKey and finishes the activity on both grant and
     * denial.
     */
    private void requestPermissions(String permissionKey, String[] permissions) {
        if (!TextUtils.isEmpty(permissionKey) && permissions != null && permissions.length > 0) {
            PermissionCallback callback = new PermissionCallback() {
                // A weak reference keeps the callback, which the permission helper may hold on to,
                // from keeping this activity alive.
                private WeakReference<Activity> activityRef = new WeakReference<>(TTDelegateActivity.this);

                @Override
                public void onPermissionGranted() {
                    PermissionResultReporter.reportGranted(permissionKey);
                    AppDownloadUtils.finishActivity(activityRef.get());
                }

                @Override
                public void onPermissionDenied(String permission) {
                    PermissionResultReporter.reportDenied(permissionKey, permission);
                    AppDownloadUtils.finishActivity(activityRef.get());
                }
            };
            // Runtime permissions exist only from API 23 (M). Below that, the request is reported
            // as granted at once. If the helper throws, the error is reported and the request is
            // also treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    AdConfigManager.getPermissionHelper().requestPermissions(this, permissions, callback);
                } catch (Exception exception) {
                    AppLogger.getInstance().reportError(exception, decode(703, 720, 6966));
                    callback.onPermissionGranted();
                }
            } else {
                callback.onPermissionGranted();
            }
            // This return means the finishActivity below runs only for the invalid-input case.
            return;
        }
        AppDownloadUtils.finishActivity(this);
    }

    /**
     * The int 10 matches case 10, which shows a ComplianceDialog for this id and leaves the
     * activity open.
     */
    public static void startComplianceDialog(long id) {
        Intent intent = new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(0, 4, 5897), 10);
        intent.putExtra(decode(4, 15, 2569), id);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    private void openDeepLink(String url) {
        // When JsonUtils returns no intent for the URL, the activity finishes with nothing
        // launched. Otherwise the finally block finishes it whether the launch succeeds or throws.
        Intent intent = JsonUtils.createDeepLinkIntent(this, url);
        if (intent == null) {
            AppDownloadUtils.finishActivity(this);
        } else {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(decode(628, 650, 2843), true);
                startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                AppDownloadUtils.finishActivity(this);
            }
        }
    }

    /**
     * The int 12 matches case 12. eventData is stored as its string form, which case 12 passes on
     * to ActionLauncher.startWithEventData before finishing.
     */
    public static void startWithEventData(String target, long adId, String extra, @NonNull JSONObject eventData) {
        Intent intent = new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(438, 442, 6950), 12);
        intent.putExtra(decode(442, 454, 3398), target);
        intent.putExtra(decode(454, 462, 5755), adId);
        intent.putExtra(decode(462, 467, 4983), extra);
        intent.putExtra(decode(467, 475, 2170), eventData.toString());
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * If no ad matches the id, a message is logged and the activity finishes. Otherwise a confirm
     * dialog is shown through DialogService, with the ad's app name (or a fallback string when
     * that name is empty) formatted into the message and the app icon looked up by package name.
     * Each button path finishes the activity, and the show event is logged once showDialog
     * returns.
     */
    private void showDownloadConfirmDialog(long adId) {
        final AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(adId);
        if (adDownloadInfo == null) {
            AppLogger.getInstance().logMessage(decode(530, 569, 8817));
            AppDownloadUtils.finishActivity(this);
            return;
        }
        DialogService dialogService = AdConfigManager.getDialogService();
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this).setTitle(decode(569, 574, 5039));
        Object[] formatArgs = {TextUtils.isEmpty(adDownloadInfo.getAppName()) ? decode(574, 581, 5948) : adDownloadInfo.getAppName()};
        dialogService.showDialog(builder.setMessage(String.format(decode(581, 598, 989), formatArgs)).setPositiveButton(decode(598, 600, 7830))
                .setNegativeButton(decode(600, 602, 953)).setCancelable(false)
                .setIcon(JsonUtils.getAppIcon(this, adDownloadInfo.getPackageName())).setListener(new ConfirmDialogListener() {
            // The listener's own table. Inside this anonymous class, calls to decode resolve to
            // its own decode method, so index ranges here refer to this array and not the outer
            // one.
            private short[] encodedStrings = {5412, 5416, 5435, 5410, 5420, 5437, 5398, 5414, 5433, 5420, 5415, 5416, 5433,
                    5433, 5398, 5418, 5416, 5415, 5418, 5420, 5413};

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                DownloadActionHandler.handleAdEvent(adDownloadInfo);
                // The dialog is dismissed only while the activity is not already finishing. The
                // activity is then finished in either case.
                if (TTDelegateActivity.this != null && !TTDelegateActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                AppDownloadUtils.finishActivity(TTDelegateActivity.this);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                // Uses the listener's decode and table, so the event name here comes from slice 0
                // to 21 of the array above.
                EventLogger.getInstance().logEvent(decode(0, 21, 5449), adDownloadInfo);
                if (TTDelegateActivity.this != null && !TTDelegateActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                AppDownloadUtils.finishActivity(TTDelegateActivity.this);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel only finishes the activity and logs nothing, unlike the two button paths.
                AppDownloadUtils.finishActivity(TTDelegateActivity.this);
            }

            // XOR-decodes the slice [start, end) of this listener's encodedStrings
            private String decode(int start, int end, int key) {
                // The string has end - start chars, each being one short XOR the key, cut to char.
                // An end smaller than start throws NegativeArraySizeException, and an end past the
                // table throws ArrayIndexOutOfBoundsException.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }).setStyle(2).build());
        // This call lies outside the anonymous class, so it uses the outer static decode and
        // table.
        EventLogger.getInstance().logEvent(decode(602, 628, 822), adDownloadInfo);
    }

    /**
     * The int 15 matches case 15, which calls ActionLauncher.startWithSavedFile with the target
     * and ad id, then finishes.
     */
    public static void startWithSavedFile(String target, long adId) {
        Intent intent = new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(378, 382, 6791), 15);
        intent.putExtra(decode(382, 394, 5524), target);
        intent.putExtra(decode(394, 402, 8783), adId);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * The int 13 matches case 13, which calls ActionLauncher.startWithDownloadFile with the
     * target, ad id and extra, then finishes.
     */
    public static void startWithDownloadFile(String target, long adId, String extra) {
        Intent intent = new Intent(AdConfigManager.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(402, 406, 2412), 13);
        intent.putExtra(decode(406, 418, 3368), target);
        intent.putExtra(decode(418, 426, 6107), adId);
        intent.putExtra(decode(426, 438, 2959), extra);
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    private void showComplianceDialog(long id) {
        // The dialog gets this activity and the id. Finishing is left to the dialog, since nothing
        // here finishes the activity.
        new ComplianceDialog(this, id).show();
    }

    /**
     * Type 19 has only a negative text, which makes case 19 show the status dialog with a negative
     * button and ConfirmConfig's listener.
     */
    public static void startWithNegativeButton(@NonNull AdInfo adInfo, String negativeText) {
        startActivityWithParams(adInfo, 19, "", "", "", negativeText);
    }

    /**
     * Type 8, which routes through showDownloadDialog to SizeLimitHandler's listener.
     */
    public static void startWithActionTexts(@NonNull AdInfo adInfo, String title, String message, String positiveText) {
        startActivityWithParams(adInfo, 8, title, message, positiveText, "");
    }

    /**
     * Type 21, which routes through showDownloadDialog to InstallDialogHolder's config and
     * listener.
     */
    public static void startWithInstallTexts(@NonNull AdInfo adInfo, String title, String message, String positiveText, String negativeText) {
        startActivityWithParams(adInfo, 21, title, message, positiveText, negativeText);
    }

    /**
     * Shared builder for types 5, 7, 8, 19, 20 and 21. Only non-empty strings are put, so a
     * missing text reads back as null from getStringExtra. The type and the ad id are always put.
     */
    private static void startActivityWithParams(@NonNull AdInfo adInfo, int type, String title, String message, String positiveText,
            String negativeText) {
        Intent intent = createIntent(adInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(219, 223, 30), type);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(decode(223, 243, 9314), message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            intent.putExtra(decode(243, 263, 9229), positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            intent.putExtra(decode(263, 281, 4276), negativeText);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(decode(281, 293, 7006), title);
        }
        intent.putExtra(decode(293, 301, 6266), adInfo.getAdId());
        if (AdConfigManager.getContext() != null) {
            AdConfigManager.getContext().startActivity(intent);
        }
    }

    /**
     * Runs once per stored intent. A missing or unknown int (default 0) reaches the default case
     * and finishes the activity. stringKey and idKey are decoded once and shared by cases 11 to 15
     * and by the id-based dialog cases.
     */
    public void dispatchIntent() {
        Intent intent = launchIntent;
        if (intent != null) {
            int type = intent.getIntExtra(decode(992, 996, 2613), 0);
            String stringKey = decode(996, 1008, 5750);
            String idKey = decode(1008, 1016, 1485);
            switch (type) {
                case 1:
                    requestPermissions(launchIntent.getStringExtra(decode(1091, 1108, 4836)), launchIntent.getStringArrayExtra(decode(1108, 1130, 8100)));
                    break;
                case 2:
                    openUrlInBrowser(launchIntent.getStringExtra(decode(1083, 1091, 9893)));
                    break;
                case 4:
                    // A missing id extra reads as 0. If no ad matches that id,
                    // showDownloadConfirmDialog logs a message and finishes.
                    showDownloadConfirmDialog(launchIntent.getLongExtra(idKey, 0L));
                    break;
                case 5:
                    showDownloadStatusDialog(launchIntent.getLongExtra(idKey, 0L), "");
                    break;
                case 7:
                case 8:
                case 20:
                case 21:
                    showDownloadDialog();
                    break;
                case 9: {
                    // The static callback is copied to a local before the null check and the call.
                    InstallCallback callback = finishCallback;
                    if (callback != null) {
                        callback.onInstallFinished();
                    }
                    AppDownloadUtils.finishActivity(this);
                    break;
                }
                case 10:
                    showComplianceDialog(launchIntent.getLongExtra(decode(1072, 1083, 4096), 0L));
                    break;
                case 11:
                    openDeepLink(launchIntent.getStringExtra(stringKey));
                    break;
                case 12:
                    // Cases 12 to 15 start the action from this activity's context and then finish
                    // right away, so no UI of this activity remains.
                    ActionLauncher.startWithEventData(this, launchIntent.getStringExtra(stringKey), launchIntent.getLongExtra(idKey, 0L),
                            launchIntent.getStringExtra(decode(1059, 1064, 7313)), launchIntent.getStringExtra(decode(1064, 1072, 9952)));
                    AppDownloadUtils.finishActivity(this);
                    break;
                case 13:
                    ActionLauncher.startWithDownloadFile(this, launchIntent.getStringExtra(stringKey), launchIntent.getLongExtra(idKey, 0L),
                            launchIntent.getStringExtra(decode(1047, 1059, 8049)));
                    AppDownloadUtils.finishActivity(this);
                    break;
                case 14:
                    ActionLauncher.startLaunchAppIntent(this, launchIntent.getStringExtra(stringKey), launchIntent.getLongExtra(idKey, 0L),
                            launchIntent.getStringExtra(decode(1034, 1047, 9369)));
                    AppDownloadUtils.finishActivity(this);
                    break;
                case 15:
                    ActionLauncher.startWithSavedFile(this, launchIntent.getStringExtra(stringKey), launchIntent.getLongExtra(idKey, 0L));
                    AppDownloadUtils.finishActivity(this);
                    break;
                case 19:
                    showDownloadStatusDialog(launchIntent.getLongExtra(idKey, 0L), launchIntent.getStringExtra(decode(1016, 1034, 4865)));
                    break;
                default:
                    AppDownloadUtils.finishActivity(this);
                    break;
            }
            // launchIntent is cleared after every case, including the ones that have already
            // finished the activity.
            launchIntent = null;
        }
    }

    /**
     * Returns without showing or finishing when ConfirmConfig has no config. When the ad is found,
     * it logs progress and timing figures under one of two event names, chosen by whether
     * negativeText is empty. The dialog is shown even when the ad is missing; downloadAd is then
     * null and onStop will not close it.
     */
    private void showDownloadStatusDialog(long adId, String negativeText) {
        if (ConfirmConfig.getConfig() == null) {
            return;
        }
        AdDownloadInfo adDownloadInfo = DownloadAdManager.getInstance().getAdInfo(adId);
        if (adDownloadInfo != null) {
            DownloadInfo downloadInfo = Downloader.getInstance(AdConfigManager.getContext()).getDownloadInfo(adDownloadInfo.getDownloadId());
            JSONObject params = new JSONObject();
            try {
                // Milliseconds elapsed since the ad's getPatchTime value.
                params.putOpt(decode(15, 31, 9971), System.currentTimeMillis() - adDownloadInfo.getPatchTime());
                params.putOpt(decode(31, 50, 7280), adDownloadInfo.getTimeStamp());
                if (downloadInfo != null) {
                    params.putOpt(decode(50, 65, 4361), downloadInfo.getCurBytes());
                    // For example, 31,457,280 of 125,829,120 bytes gives 25 here, and then 30 and
                    // 120 as the MiB values. A total of 0 throws ArithmeticException, which the
                    // catch below takes, so the later keys are skipped but the event is still
                    // logged.
                    params.putOpt(decode(65, 81, 6981), downloadInfo.getCurBytes() * 100 / downloadInfo.getTotalBytes());
                    params.putOpt(decode(81, 98, 7180), downloadInfo.getTotalBytes());
                    params.putOpt(decode(98, 120, 13), (int) (downloadInfo.getCurBytes() / 1048576L));
                    params.putOpt(decode(120, 140, 5343), (int) (downloadInfo.getTotalBytes() / 1048576L));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (!TextUtils.isEmpty(negativeText)) {
                EventLogger.getInstance().logEvent(decode(140, 177, 1834), params, adDownloadInfo);
            } else {
                EventLogger.getInstance().logEvent(decode(177, 207, 998), params, adDownloadInfo);
            }
        }

        DownloadDialog.Builder builder = new DownloadDialog.Builder(this).setCancelable(false).setConfig(ConfirmConfig.getConfig());
        // The negative button and ConfirmConfig's listener are added only for type 19. Type 5
        // shows the dialog with neither.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText).setListener(ConfirmConfig.getListener());
        }
        builder.build().show();
        // The onStop state is set after the dialog is shown, so onStop can close the activity once
        // the tracked download has all its bytes.
        shouldFinishOnStop = true;
        downloadAd = adDownloadInfo;
    }

    private void openUrlInBrowser(String url) {
        // An empty or null URL finishes the activity with nothing launched.
        if (TextUtils.isEmpty(url)) {
            AppDownloadUtils.finishActivity(this);
        } else {
            try {
                Uri uri = Uri.parse(url);
                // The intent's action comes from decode. The URL goes in both as data and as a
                // string extra.
                Intent intent = new Intent(decode(305, 331, 6940));
                intent.setData(uri);
                intent.putExtra(decode(331, 339, 3005), url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (DownloadSetting.obtainGlobal().optBugFix(decode(339, 356, 1841))) {
                    // FLAG_ACTIVITY_CLEAR_TOP is added only when the global setting enables that
                    // switch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // A boolean extra marks the launched intent, as openDeepLink also does under its
                // own key.
                intent.putExtra(decode(356, 378, 8624), true);
                startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // The activity finishes whether the launch succeeded or threw, so every path
                // through this method ends with it finished.
                AppDownloadUtils.finishActivity(this);
            }
        }
    }

    // XOR-decodes the slice [start, end) of encodedStrings
    private static String decode(int start, int end, int key) {
        // Same algorithm as the listener's decode, but over the static table, so it also works
        // from the static starter methods.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
