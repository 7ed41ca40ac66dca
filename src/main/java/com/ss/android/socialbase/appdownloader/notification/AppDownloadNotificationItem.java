/*
 * Builds and posts the Android notification for one download, picking its layout, icons, texts,
 * progress bar and click and delete intents from the download's status, the per-download settings
 * and the error passed in. updateNotification is the entry point: it calls buildNotification,
 * which maps the status to a style through AppDownloadUtils.getNotificationStyle, gets a builder
 * from createBuilder, fills a RemoteViews from createRemoteViews and wires PendingIntents from
 * createActionIntent to DownloadHandlerService. View and layout ids come from the
 * DownloadSettingKeys readers. Setting keys, intent actions, extra names and resource names are
 * rebuilt at run time by decode from one static table.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.DownloadNotificationConfig;
import com.ss.android.socialbase.appdownloader.DownloadSettingKeys;
import com.ss.android.socialbase.appdownloader.ResourceIdResolver;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

/**
 * Notification item for one download id; the base class supplies status, byte counts, title,
 * first-show time and the notify call that this class feeds with a freshly built Notification.
 */
public class AppDownloadNotificationItem extends AbsNotificationItem {
    /**
     * Table read only by decode: each caller names a half-open range and an XOR key. The ranges
     * callers use sit next to each other, so changing one entry changes whichever string covers
     * that slot.
     */
    private static short[] encoded = {9467, 9456, 9471, 9468, 9458, 9467, 9409, 9456, 9457, 9450, 9463, 9464, 9463, 9469,
            9471, 9450, 9463, 9457, 9456, 9409, 9451, 9463, 644, 645, 670, 643, 652, 643, 649, 651, 670, 643, 645, 644,
            693, 645, 666, 670, 693, 728, 8392, 8414, 8399, 8420, 8405, 8404, 8399, 8402, 8413, 8402, 8408, 8410, 8399,
            8402, 8404, 8405, 8420, 8412, 8393, 8404, 8398, 8395, 7982, 7970, 7968, 8035, 7998, 7998, 8035, 7980, 7971,
            7977, 7999, 7970, 7972, 7977, 8035, 7998, 7970, 7982, 7972, 7980, 7969, 7983, 7980, 7998, 7976, 8035, 7948,
            7965, 7965, 7954, 7945, 7938, 7962, 7939, 7937, 7938, 7948, 7945, 7944, 7967, 9074, 9085, 9079, 9057, 9084,
            9082, 9079, 9021, 9056, 9056, 9021, 9082, 9085, 9063, 9078, 9085, 9063, 9021, 9074, 9072, 9063, 9082, 9084,
            9085, 9021, 9047, 9052, 9028, 9053, 9055, 9052, 9042, 9047, 9036, 9040, 9055, 9050, 9040, 9048, 9036, 9040,
            9052, 9053, 9031, 9046, 9053, 9031, 2726, 2729, 2723, 2741, 2728, 2734, 2723, 2793, 2740, 2740, 2793, 2734,
            2729, 2739, 2722, 2729, 2739, 2793, 2726, 2724, 2739, 2734, 2728, 2729, 2793, 2691, 2696, 2704, 2697, 2699,
            2696, 2694, 2691, 2712, 2696, 2711, 2690, 2697, 2880, 2881, 2906, 2887, 2888, 2887, 2893, 2895, 2906, 2887,
            2881, 2880, 2929, 2893, 2882, 2887, 2893, 2885, 2929, 2887, 2880, 2909, 2906, 2895, 2882, 2882, 2929, 2895,
            2907, 2906, 2881, 2929, 2893, 2895, 2880, 2893, 2891, 2882, 8967, 8968, 8962, 8980, 8969, 8975, 8962, 9032,
            8981, 8981, 9032, 8975, 8968, 8978, 8963, 8968, 8978, 9032, 8967, 8965, 8978, 8975, 8969, 8968, 9032, 8994,
            9001, 9009, 9000, 9002, 9001, 8999, 8994, 9017, 9006, 9007, 8994, 8995, 8308, 8308, 8287, 8289, 8304, 8304,
            8292, 8303, 8311, 8302, 8300, 8303, 8289, 8292, 8293, 8306, 8287, 8292, 8303, 8311, 8302, 8300, 8303, 8289,
            8292, 8287, 8309, 8302, 8299, 8302, 8303, 8311, 8302, 8287, 8308, 8297, 8308, 8300, 8293, 4282, 4283, 4256,
            4285, 4274, 4285, 4279, 4277, 4256, 4285, 4283, 4282, 4235, 4283, 4260, 4256, 4235, 4326, 3566, 3553, 3563,
            3581, 3552, 3558, 3563, 3489, 3580, 3580, 3489, 3558, 3553, 3579, 3562, 3553, 3579, 3489, 3566, 3564, 3579,
            3558, 3552, 3553, 3489, 3531, 3520, 3544, 3521, 3523, 3520, 3534, 3531, 3536, 3532, 3523, 3526, 3532, 3524,
            3536, 3533, 3547, 3521, 4257, 4266, 4261, 4262, 4264, 4257, 4251, 4266, 4267, 4272, 4269, 4258, 4269, 4263,
            4261, 4272, 4269, 4267, 4266, 4251, 4273, 4269, 7902, 7880, 7897, 7919, 7884, 7886, 7878, 7882, 7903, 7874,
            7896, 7875, 7881, 7935, 7880, 7902, 7874, 7896, 7903, 7886, 7880, 7134, 7112, 7129, 7151, 7116, 7118, 7110,
            7114, 7135, 7106, 7128, 7107, 7113, 7150, 7106, 7105, 7106, 7135, 2774, 6297, 6297, 6322, 6284, 6301, 6301,
            6281, 6274, 6298, 6275, 6273, 6274, 6284, 6281, 6280, 6303, 6322, 6275, 6274, 6297, 6276, 6283, 6276, 6286,
            6284, 6297, 6276, 6274, 6275, 6322, 6281, 6274, 6298, 6275, 6273, 6274, 6284, 6281, 6322, 6303, 6280, 6302,
            6296, 6272, 6280, 6253, 6253, 6214, 6264, 6249, 6249, 6269, 6262, 6254, 6263, 6261, 6262, 6264, 6269, 6268,
            6251, 6214, 6263, 6262, 6253, 6256, 6271, 6256, 6266, 6264, 6253, 6256, 6262, 6263, 6214, 6249, 6264, 6252,
            6250, 6256, 6263, 6270, 5018, 5019, 4992, 5021, 5035, 4996, 4998, 5019, 5011, 4998, 5009, 4999, 4999, 5035,
            4999, 5020, 5019, 4995, 5035, 4992, 5020, 7129, 7129, 7154, 7116, 7133, 7133, 7113, 7106, 7130, 7107, 7105,
            7106, 7116, 7113, 7112, 7135, 7154, 7107, 7106, 7129, 7108, 7115, 7108, 7118, 7116, 7129, 7108, 7106, 7107,
            7154, 7113, 7106, 7130, 7107, 7105, 7106, 7116, 7113, 7154, 7118, 7106, 7107, 7129, 7108, 7107, 7128, 7112,
            475, 458, 458, 470, 467, 473, 475, 462, 467, 469, 468, 405, 460, 468, 478, 404, 475, 468, 478, 456, 469,
            467, 478, 404, 458, 475, 473, 465, 475, 477, 479, 407, 475, 456, 473, 466, 467, 460, 479, 3903, 3888, 3873,
            3846, 3884, 3888, 3846, 3885, 3889, 3883, 3900, 3896, 3901, 3846, 3881, 3896, 3883, 3882, 3900, 3883, 3846,
            3896, 3881, 3890, 3846, 3903, 3888, 3893, 3900, 9177, 9177, 9202, 9164, 9181, 9181, 9161, 9154, 9178, 9155,
            9153, 9154, 9164, 9161, 9160, 9183, 9202, 9155, 9154, 9177, 9156, 9163, 9156, 9166, 9164, 9177, 9156, 9154,
            9155, 9202, 9156, 9155, 9182, 9177, 9164, 9153, 9153, 9202, 9163, 9156, 9155, 9156, 9182, 9157, 9160, 9161,
            9202, 9154, 9181, 9160, 9155, 7144, 7144, 7107, 7165, 7148, 7148, 7160, 7155, 7147, 7154, 7152, 7155, 7165,
            7160, 7161, 7150, 7107, 7154, 7155, 7144, 7157, 7162, 7157, 7167, 7165, 7144, 7157, 7155, 7154, 7107, 7160,
            7155, 7147, 7154, 7152, 7155, 7165, 7160, 7107, 7155, 7148, 7161, 7154, 6314, 6314, 6273, 6335, 6318, 6318,
            6330, 6321, 6313, 6320, 6322, 6321, 6335, 6330, 6331, 6316, 6273, 6320, 6321, 6314, 6327, 6328, 6327, 6333,
            6335, 6314, 6327, 6321, 6320, 6273, 6330, 6321, 6313, 6320, 6322, 6321, 6335, 6330, 6273, 6333, 6321, 6323,
            6318, 6322, 6331, 6314, 6331, 6273, 6313, 6327, 6314, 6326, 6273, 6327, 6320, 6317, 6314, 6335, 6322, 6322,
            712, 712, 739, 733, 716, 716, 728, 723, 715, 722, 720, 723, 733, 728, 729, 718, 739, 722, 723, 712, 725,
            730, 725, 735, 733, 712, 725, 723, 722, 739, 728, 723, 715, 722, 720, 723, 733, 728, 739, 725, 722, 719,
            712, 733, 720, 720, 3983, 3983, 4004, 3994, 3979, 3979, 3999, 3988, 3980, 3989, 3991, 3988, 3994, 3999,
            3998, 3977, 4004, 3989, 3988, 3983, 3986, 3997, 3986, 3992, 3994, 3983, 3986, 3988, 3989, 4004, 3999, 3988,
            3980, 3989, 3991, 3988, 3994, 3999, 4004, 3992, 3988, 3990, 3979, 3991, 3998, 3983, 3998, 4004, 3980, 3986,
            3983, 3987, 3988, 3982, 3983, 4004, 3986, 3989, 3976, 3983, 3994, 3991, 3991, 1591, 1591, 1564, 1570, 1587,
            1587, 1575, 1580, 1588, 1581, 1583, 1580, 1570, 1575, 1574, 1585, 1564, 1581, 1580, 1591, 1578, 1573, 1578,
            1568, 1570, 1591, 1578, 1580, 1581, 1564, 1575, 1580, 1588, 1581, 1583, 1580, 1570, 1575, 1564, 1568, 1580,
            1582, 1587, 1583, 1574, 1591, 1574, 1564, 1580, 1587, 1574, 1581, 387, 387, 424, 406, 391, 391, 403, 408,
            384, 409, 411, 408, 406, 403, 402, 389, 424, 409, 408, 387, 414, 401, 414, 404, 406, 387, 414, 408, 409,
            424, 403, 408, 384, 409, 411, 408, 406, 403, 424, 388, 391, 406, 404, 402, 424, 401, 406, 414, 411, 402,
            403, 7444, 7444, 7487, 7425, 7440, 7440, 7428, 7439, 7447, 7438, 7436, 7439, 7425, 7428, 7429, 7442, 7487,
            7438, 7439, 7444, 7433, 7430, 7433, 7427, 7425, 7444, 7433, 7439, 7438, 7487, 7428, 7439, 7447, 7438, 7436,
            7439, 7425, 7428, 7487, 7447, 7425, 7433, 7444, 7433, 7438, 7431, 7487, 7447, 7433, 7430, 7433, 2306, 2306,
            2345, 2327, 2310, 2310, 2322, 2329, 2305, 2328, 2330, 2329, 2327, 2322, 2323, 2308, 2345, 2328, 2329, 2306,
            2335, 2320, 2335, 2325, 2327, 2306, 2335, 2329, 2328, 2345, 2322, 2329, 2305, 2328, 2330, 2329, 2327, 2322,
            2345, 2305, 2327, 2335, 2306, 2335, 2328, 2321, 2345, 2328, 2323, 2306, 9277, 9277, 9238, 9256, 9273, 9273,
            9261, 9254, 9278, 9255, 9253, 9254, 9256, 9261, 9260, 9275, 9238, 9255, 9254, 9277, 9248, 9263, 9248, 9258,
            9256, 9277, 9248, 9254, 9255, 9238, 9261, 9254, 9278, 9255, 9253, 9254, 9256, 9261, 9238, 9263, 9256, 9248,
            9253, 9260, 9261, 4710, 4710, 4685, 4723, 4706, 4706, 4726, 4733, 4709, 4732, 4734, 4733, 4723, 4726, 4727,
            4704, 4685, 4732, 4733, 4710, 4731, 4724, 4731, 4721, 4723, 4710, 4731, 4733, 4732, 4685, 4726, 4733, 4709,
            4732, 4734, 4733, 4723, 4726, 4685, 4704, 4727, 4705, 4710, 4723, 4704, 4710, 1586, 1586, 1561, 1575, 1590,
            1590, 1570, 1577, 1585, 1576, 1578, 1577, 1575, 1570, 1571, 1588, 1561, 1576, 1577, 1586, 1583, 1568, 1583,
            1573, 1575, 1586, 1583, 1577, 1576, 1561, 1576, 1577, 1561, 1585, 1583, 1568, 1583, 1561, 1575, 1576, 1570,
            1561, 1583, 1576, 1561, 1576, 1571, 1586, 1752, 1752, 1779, 1741, 1756, 1756, 1736, 1731, 1755, 1730, 1728,
            1731, 1741, 1736, 1737, 1758, 1779, 1730, 1731, 1752, 1733, 1738, 1733, 1743, 1741, 1752, 1733, 1731, 1730,
            1779, 1730, 1731, 1779, 1733, 1730, 1752, 1737, 1758, 1730, 1737, 1752, 1779, 1737, 1758, 1758, 1731, 1758,
            6438, 6438, 6413, 6451, 6434, 6434, 6454, 6461, 6437, 6460, 6462, 6461, 6451, 6454, 6455, 6432, 6413, 6460,
            6461, 6438, 6459, 6452, 6459, 6449, 6451, 6438, 6459, 6461, 6460, 6413, 6459, 6460, 6433, 6439, 6452, 6452,
            6459, 6449, 6459, 6455, 6460, 6438, 6413, 6433, 6434, 6451, 6449, 6455, 6413, 6455, 6432, 6432, 6461, 6432,
            2043, 2043, 2000, 2030, 2047, 2047, 2027, 2016, 2040, 2017, 2019, 2016, 2030, 2027, 2026, 2045, 2000, 2017,
            2016, 2043, 2022, 2025, 2022, 2028, 2030, 2043, 2022, 2016, 2017, 2000, 2040, 2030, 2022, 2043, 2022, 2017,
            2024, 2000, 2027, 2016, 2040, 2017, 2019, 2016, 2030, 2027, 2000, 2028, 2016, 2018, 2047, 2019, 2026, 2043,
            2026, 2000, 2023, 2030, 2017, 2027, 2019, 2026, 2045, 3781, 3781, 3822, 3792, 3777, 3777, 3797, 3806, 3782,
            3807, 3805, 3806, 3792, 3797, 3796, 3779, 3822, 3807, 3806, 3781, 3800, 3799, 3800, 3794, 3792, 3781, 3800,
            3806, 3807, 3822, 3797, 3806, 3782, 3807, 3805, 3806, 3792, 3797, 3800, 3807, 3798, 8328, 8328, 8355, 8349,
            8332, 8332, 8344, 8339, 8331, 8338, 8336, 8339, 8349, 8344, 8345, 8334, 8355, 8338, 8339, 8328, 8341, 8346,
            8341, 8351, 8349, 8328, 8341, 8339, 8338, 8355, 8332, 8334, 8345, 8332, 8349, 8334, 8345, 4519, 4519, 4492,
            4530, 4515, 4515, 4535, 4540, 4516, 4541, 4543, 4540, 4530, 4535, 4534, 4513, 4492, 4541, 4540, 4519, 4538,
            4533, 4538, 4528, 4530, 4519, 4538, 4540, 4541, 4492, 4535, 4540, 4516, 4541, 4543, 4540, 4530, 4535, 4492,
            4515, 4530, 4518, 4512, 4534, 9542, 9543, 9564, 9537, 9550, 9537, 9547, 9545, 9564, 9537, 9543, 9542, 9591,
            9543, 9542, 9551, 9543, 9537, 9542, 9551, 8246, 8235, 8231, 8225, 8242, 8204, 8240, 8255, 8250, 8240, 8248,
            8204, 8247, 8252, 8228, 8253, 8255, 8252, 8242, 8247, 8204, 8250, 8247, 8224, 6459, 6438, 6442, 6444, 6463,
            6401, 6461, 6450, 6455, 6461, 6453, 6401, 6458, 6449, 6441, 6448, 6450, 6449, 6463, 6458, 6401, 6442, 6439,
            6446, 6459, 8659, 8654, 8642, 8644, 8663, 8681, 8656, 8644, 8665, 8667, 8681, 8664, 8665, 8642, 8671, 8656,
            8671, 8661, 8663, 8642, 8671, 8665, 8664, 938, 956, 941, 923, 952, 954, 946, 958, 939, 950, 940, 951, 957,
            922, 950, 949, 950, 939, 6259, 6242, 6242, 6270, 6267, 6257, 6259, 6246, 6267, 6269, 6268, 6205, 6244, 6268,
            6262, 6204, 6259, 6268, 6262, 6240, 6269, 6267, 6262, 6204, 6242, 6259, 6257, 6265, 6259, 6261, 6263, 6207,
            6259, 6240, 6257, 6266, 6267, 6244, 6263, 8022, 8023, 8012, 8017, 8030, 8017, 8027, 8025, 8012, 8017, 8023,
            8022, 8039, 8012, 8029, 8000, 8012, 8039, 8023, 8008, 8012};
    /**
     * Application context taken in the constructor; it is also the package source for RemoteViews
     * and the owner of every PendingIntent.
     */
    private final Context context;
    /**
     * Used to turn ids from ResourceIdResolver.getStringId into display text.
     */
    private final Resources resources;
    private String savePath;
    private String fileName;
    /**
     * Passed to AppDownloadUtils.shouldHideAction to decide whether the action button is shown for
     * styles 1, 2 and 4.
     */
    private String extra;


    /**
     * id and channelId go to the base class; the same id later keys every DownloadSetting.obtain
     * lookup and is the request code of every PendingIntent this item creates.
     */
    public AppDownloadNotificationItem(Context context, int id, String channelId, String savePath, String fileName, String extra) {
        super(id, channelId);
        this.savePath = savePath;
        this.fileName = fileName;
        this.extra = extra;
        // Holding the application context rather than the caller's context lets the item outlive
        // an Activity without keeping it alive.
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }


    /**
     * Below Android O there are no channels, so the channel-less constructor is used; on O and
     * later an empty configured channel id falls back to AppDownloadUtils.getDefaultChannelId, and
     * a configured builder creator takes precedence over the plain channel constructor.
     */
    private NotificationCompat.Builder createBuilder() {
        String channelId = DownloadNotificationConfig.getInstance().getNotificationChannelId();

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context);
        } else {
            if (TextUtils.isEmpty(channelId)) {
                channelId = AppDownloadUtils.getDefaultChannelId(context);
            }

            // If the two-argument constructor or the creator is missing at run time,
            // NoSuchMethodError is caught and the channel-less builder is used instead, so
            // building still goes on.
            try {
                notificationBuilder = DownloadNotificationConfig.getInstance().getNotificationBuilderCreator() != null ? DownloadNotificationConfig.getInstance().getNotificationBuilderCreator().createBuilder(context, channelId) : new NotificationCompat.Builder(context, channelId);
            } catch (NoSuchMethodError ignore) {
                notificationBuilder = new NotificationCompat.Builder(context);
            }
        }
        return notificationBuilder;
    }

    /**
     * 直接更新notification
     */
    @Override
    public void updateNotification(BaseException e, boolean needHideOpt) {
        // Returns without building or posting anything when no context is held.
        if (context == null) {
            return;
        }
        // Any exception from building or posting is printed and swallowed; if buildNotification
        // throws, the notification field keeps its previous value because the assignment never
        // runs.
        try {
            notification = buildNotification(e, needHideOpt);
            notify(notification);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void updateNotificationItem(DownloadInfo downloadInfo) {
        // The base class copies its own state from downloadInfo first; then the three fields kept
        // here are refreshed, so the next build sees the current extra.
        super.updateNotificationItem(downloadInfo);
        this.savePath = downloadInfo.getSavePath();
        this.fileName = downloadInfo.getName();
        this.extra = downloadInfo.getExtra();
    }

    /**
     * Returns null when the status maps to style 0. Styles 1 and 4 are ongoing progress views,
     * style 2 is a swipeable progress view, and style 3 is a final view with a delete intent whose
     * texts depend on status -3, -1 or -4 and on the error. Texts are collected into content, name
     * and actionText and written to the views after the style branches.
     */
    private Notification buildNotification(BaseException e, boolean needHideOpt) {
        int status = getStatus();
        int notificationStyle = AppDownloadUtils.getNotificationStyle(status);

        if (notificationStyle == 0) {
            return null;
        }

        NotificationCompat.Builder notificationBuilder = createBuilder();
        // Using the first-show time rather than the current time keeps the same timestamp on every
        // rebuild of this item.
        notificationBuilder.setWhen(getFirstShowTime());

        int id = getId();
        // Settings for this download id; most options below are read from this object with optInt
        // and a default.
        DownloadSetting downloadSetting = DownloadSetting.obtain(id);
        //set group
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && downloadSetting.optInt(decode(40, 62, 8379), 0) == 1) {
            notificationBuilder.setGroup(decode(62, 102, 8013));
            notificationBuilder.setGroupSummary(false);
        }

        // A result of 0 means no icon was chosen for this style, and the builder's small icon is
        // then left unset.
        int smallIconRes = getSmallIconRes(notificationStyle, id);
        if (smallIconRes != 0) {
            notificationBuilder.setSmallIcon(smallIconRes);
        }
        //set action
        String action = decode(102, 149, 8979);
        if (notificationStyle == 1
                || notificationStyle == 4
                || notificationStyle == 2) {
            // Styles 1 and 4 become ongoing so they cannot be swiped away; style 2 can be swiped
            // but is never auto-cancelled.
            notificationBuilder.setContentIntent(createActionIntent(action, notificationStyle, id));
            notificationBuilder.setOngoing(notificationStyle == 1 || notificationStyle == 4);
            notificationBuilder.setAutoCancel(false);
        } else if (notificationStyle == 3) {
            notificationBuilder.setOngoing(false);
            notificationBuilder.setAutoCancel(true);
            // For style 3 with any status other than -1 or -4 the click action is switched. With
            // status -3 and this setting set to 0 (default 1), auto-cancel is dropped and the item
            // stays ongoing until getClickInstallTimes() is positive: first shown with 0 clicks it
            // is ongoing, rebuilt after one click it is not.
            if (status != -1 && status != -4) {
                action = decode(149, 187, 2759);
                if (status == -3 && downloadSetting.optInt(decode(187, 225, 2862), 1) == 0) {
                    notificationBuilder.setAutoCancel(false);
                    if (getClickInstallTimes() > 0) {
                        notificationBuilder.setOngoing(false);
                    } else {
                        notificationBuilder.setOngoing(true);
                    }
                }
            }
            PendingIntent contentIntent = createActionIntent(action, notificationStyle, id);
            notificationBuilder.setContentIntent(contentIntent);

            // Only style 3 gets a delete intent, so swiping a final notification is reported to
            // the handler service under its own action.
            PendingIntent delIntent = createActionIntent(decode(225, 263, 9062), notificationStyle, id);
            notificationBuilder.setDeleteIntent(delIntent);

        }
        // set custom RemoteViews
        int progress = 0;
        long curByte = getCurBytes();
        long totalByte = getTotalBytes();

        // The zero check avoids dividing by zero, and the multiplication is done in long so large
        // files don't overflow; for example 512 of 2048 bytes gives 51200 / 2048 = 25.
        if (totalByte > 0) {
            progress = (int) (curByte * 100 / totalByte);
        }
        String title = getTitle();

        // An empty title is replaced by a string resource looked up by name.
        if (TextUtils.isEmpty(title)) {
            int titleResId = ResourceIdResolver.getStringId(decode(263, 302, 8192));
            title = resources.getString(titleResId);
        }


        RemoteViews rv = createRemoteViews();
        // The view id from readSettingA serves as the action button throughout: it gets the click
        // intent here, its text later, and is hidden or shown by each style branch.
        int layoutId = DownloadSettingKeys.readSettingA();

        DownloadSetting localDownloadSetting = DownloadSetting.obtain(id);
        String modeKey = decode(302, 320, 4308);
        // The action button gets its own click intent only when the mode setting is not 1; in mode
        // 1 it has none set here.
        if (localDownloadSetting.optInt(modeKey) != 1) {
            rv.setOnClickPendingIntent(layoutId, createActionIntent(decode(320, 363, 3471), notificationStyle, id));
        }

        DownloadSetting levelSetting = DownloadSetting.obtain(id);
        String levelKey = decode(363, 385, 4292);
        int level = levelSetting.optInt(levelKey);
        String methodName = decode(385, 406, 7853);

        // At level 1 or higher the action button gets the decoded setter called with
        // readSettingHu's value and white text.
        if (level >= 1) {
            rv.setInt(layoutId, methodName, DownloadSettingKeys.readSettingHu());
            rv.setTextColor(layoutId, Color.WHITE);
        }
        int titleTextid = DownloadSettingKeys.readSettingU();
        rv.setTextViewText(titleTextid, title);

        int progressId = getProgressViewId(id);
        rv.setViewVisibility(progressId, View.VISIBLE);
        // Max 100 matches the percent computed above, and needHideOpt is passed as the
        // indeterminate flag, so true shows a moving bar instead of the percent.
        rv.setProgressBar(progressId, 100, progress, needHideOpt);

        int iconId = DownloadSettingKeys.readSettingQt();
        // The same small icon is also drawn into the layout's icon view when one was chosen.
        if (smallIconRes != 0) {
            rv.setImageViewResource(iconId, smallIconRes);
        }
        int iconLevel = DownloadSetting.obtain(id).optInt(levelKey);

        // At level 1 or higher a cached bitmap for this id replaces the icon and the view's
        // decoded property is set to transparent; without a cached bitmap the icon view gets the
        // same readSettingHu value as the action button.
        if (iconLevel >= 1) {
            Bitmap bitmap = NotificationIconCache.getInstance().getIcon(id);
            if (bitmap != null) {
                rv.setInt(iconId, decode(406, 424, 7085), Color.TRANSPARENT);
                rv.setImageViewBitmap(iconId, bitmap);
            } else {
                rv.setInt(iconId, methodName, DownloadSettingKeys.readSettingHu());
            }
        }

        // One-character string placed between formatted current and total sizes wherever a
        // "current / total" text is built.
        String separator = decode(424, 425, 2809);
        String actionTextName = decode(425, 470, 6381);
        // The style branches fill these three; after the branches content and name are each
        // written to two text views, and an empty actionText hides the action button.
        String content = "";
        String name = "";
        String actionText = "";

        // Both progress styles show current and total size as content and share one action text.
        if (notificationStyle == 1 || notificationStyle == 4) {
            content = AppDownloadUtils.formatBytes(getCurBytes()) + separator + AppDownloadUtils.formatBytes(getTotalBytes());
            int nameResId;
            if (notificationStyle == 1) {
                // Style 1 uses a different name string when the status is 11.
                if (getStatus() == 11) {
                    nameResId = ResourceIdResolver.getStringId(decode(1350, 1413, 1935));
                } else {
                    nameResId = ResourceIdResolver.getStringId(decode(1413, 1454, 3761));
                }
            } else {
                nameResId = ResourceIdResolver.getStringId(decode(1454, 1491, 8444));
            }
            name = context.getResources().getString(nameResId);

            int actionResId = ResourceIdResolver.getStringId(decode(1491, 1535, 4563));
            actionText = context.getResources().getString(actionResId);
            // Progress styles show the bar and the readSettingRr view and hide the readSettingCa
            // view.
            rv.setViewVisibility(getProgressViewId(id), View.VISIBLE);
            rv.setViewVisibility(DownloadSettingKeys.readSettingCa(), View.GONE);
            rv.setViewVisibility(DownloadSettingKeys.readSettingRr(), View.VISIBLE);

            int secondActionId = DownloadSettingKeys.readSettingA();
            // The action button follows shouldHideAction(extra), but level 2 or higher hides it in
            // every case.
            if (AppDownloadUtils.shouldHideAction(extra)) {
                rv.setViewVisibility(secondActionId, View.GONE);
            } else {
                rv.setViewVisibility(secondActionId, View.VISIBLE);
            }
            if (downloadSetting.optInt(levelKey) >= 2) {
                rv.setViewVisibility(secondActionId, View.GONE);
            }

        } else if (notificationStyle == 2) {
            content = AppDownloadUtils.formatBytes(getCurBytes()) + separator + AppDownloadUtils.formatBytes(getTotalBytes());
            int nameResId = ResourceIdResolver.getStringId(decode(470, 507, 6169));
            name = context.getResources().getString(nameResId);
            int actionResId = ResourceIdResolver.getStringId(actionTextName);
            actionText = context.getResources().getString(actionResId);

            // In mode 1 the threshold setting (default 70) decides the layout: at 69% the bar and
            // readSettingRr are hidden, readSettingCa is shown, readSettingJ is hidden and the
            // name is replaced; at 70% the bar, readSettingRr and readSettingCa swap back.
            if (downloadSetting.optInt(modeKey) == 1) {
                if (progress >= downloadSetting.optInt(decode(507, 528, 5108), 70)) {
                    rv.setViewVisibility(getProgressViewId(id), View.VISIBLE);
                    rv.setViewVisibility(DownloadSettingKeys.readSettingRr(), View.VISIBLE);
                    rv.setViewVisibility(DownloadSettingKeys.readSettingCa(), View.GONE);
                } else {
                    rv.setViewVisibility(getProgressViewId(id), View.GONE);
                    rv.setViewVisibility(DownloadSettingKeys.readSettingRr(), View.GONE);
                    rv.setViewVisibility(DownloadSettingKeys.readSettingCa(), View.VISIBLE);
                    rv.setViewVisibility(DownloadSettingKeys.readSettingJ(), View.GONE);
                    int lowProgressResId = ResourceIdResolver.getStringId(decode(528, 575, 7085));
                    name = resources.getString(lowProgressResId);
                }
            } else {
                // Outside mode 1 the bar itself is shown only at level 2 or higher.
                rv.setViewVisibility(DownloadSettingKeys.readSettingRr(), View.VISIBLE);
                int progressViewId = getProgressViewId(id);
                if (downloadSetting.optInt(levelKey) >= 2) {
                    rv.setViewVisibility(progressViewId, View.VISIBLE);
                } else {
                    rv.setViewVisibility(progressViewId, View.GONE);
                }
                rv.setViewVisibility(DownloadSettingKeys.readSettingCa(), View.GONE);
            }

            final int settingA = DownloadSettingKeys.readSettingA();
            // When the action button is shown at level 2 or higher, content is rebuilt with the
            // two-argument formatBytes passing false.
            if (AppDownloadUtils.shouldHideAction(extra)) {
                rv.setViewVisibility(settingA, View.GONE);
            } else {
                rv.setViewVisibility(settingA, View.VISIBLE);
                if (downloadSetting.optInt(levelKey) >= 2) {
                    content = AppDownloadUtils.formatBytes(getCurBytes(), false) + separator + AppDownloadUtils.formatBytes(getTotalBytes(), false);
                }
            }

        } else if (notificationStyle == 3) {
            // Looked up fresh from the Downloader for style 3; it can be null, and every later use
            // checks for that.
            DownloadInfo downloadInfo = Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadInfo(id);
            // Among statuses other than -1 and -4, only -3 fills any text; other statuses leave
            // content, name and actionText empty.
            if (getStatus() != -1 && getStatus() != -4) {
                if (getStatus() == -3) {
                    // A finished download shows only its total size.
                    content = AppDownloadUtils.formatBytes(getTotalBytes());
                    int descTextId;
                    int descResId;
                    // For one decoded MIME type the texts depend on
                    // AppDownloadUtils.verifyDownload, whose flag is the inverse of a setting that
                    // defaults to true, so by default it is called with false. A passing and a
                    // failing result each pick their own description and action strings.
                    if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType()) && downloadInfo.getMimeType().equals(decode(575, 614, 442))) {
                        boolean optBugFix = downloadSetting.optBugFix(decode(614, 643, 3929), true);
                        boolean verify = !optBugFix;
                        if (AppDownloadUtils.verifyDownload(context, downloadInfo, verify)) {
                            descTextId = ResourceIdResolver.getStringId(decode(643, 694, 9133));
                            descResId = ResourceIdResolver.getStringId(decode(694, 737, 7068));
                        } else {
                            descTextId = ResourceIdResolver.getStringId(decode(737, 797, 6366));
                            descResId = ResourceIdResolver.getStringId(decode(797, 843, 700));
                        }
                    } else {
                        // For other types the description changes when a click callback is
                        // registered for this id; descResId stays 0, so actionText stays empty and
                        // the action button is hidden at the end.
                        descTextId = ResourceIdResolver.getStringId(decode(843, 906, 4091));
                        if (DownloadProcessDispatcher.getInstance().getNotificationClickCallback(id) != null) {
                            descTextId = ResourceIdResolver.getStringId(decode(906, 958, 1603));
                        }
                        descResId = 0;
                    }
                    String descText = this.resources.getString(descTextId);
                    name = descText;
                    // The description is also set as the builder's own content text, besides being
                    // the name shown in the custom view.
                    notificationBuilder.setContentText(descText);
                    if (descResId != 0) {
                        actionText = this.resources.getString(descResId);
                    }
                    // In mode 1 the action button shows actionText and readSettingJ is hidden;
                    // otherwise the button is hidden, and nothing later makes it visible again
                    // because the closing step only sets text.
                    if (downloadSetting.optInt(modeKey) == 1) {
                        int readSettingSecondActionId = DownloadSettingKeys.readSettingA();
                        rv.setTextViewText(readSettingSecondActionId, actionText);
                        rv.setViewVisibility(DownloadSettingKeys.readSettingJ(), View.GONE);
                    } else {
                        rv.setViewVisibility(DownloadSettingKeys.readSettingA(), View.GONE);
                    }
                }

            } else {
                // For level 2 or higher, status -1 and a network or insufficient-space error,
                // actionText briefly holds "current / total"; the swap further down moves it into
                // content.
                if (downloadSetting.optInt(levelKey) >= 2
                        && getStatus() == -1
                        && (DownloadUtils.isNetworkError(e)
                        || DownloadUtils.isInsufficientSpaceError(e))
                ) {
                    actionText = AppDownloadUtils.formatBytes(getCurBytes())
                            + separator
                            + AppDownloadUtils.formatBytes(getTotalBytes());
                }

                rv.setViewVisibility(DownloadSettingKeys.readSettingJ(), View.GONE);

                int failureTextId;
                // Error code 1006 is checked first, then the wait-for-Wi-Fi case, and any other
                // error or a null error gets the generic failure string.
                if (e != null && e.getErrorCode() == 1006) {
                    failureTextId = ResourceIdResolver.getStringId(decode(958, 1009, 503));
                    name = context.getResources().getString(failureTextId);
                } else if (isWaitWifiError(e, downloadSetting, downloadInfo)) {
                    // In the wait-for-Wi-Fi case, a download restricted to Wi-Fi gets a different
                    // string from one that is not; a null downloadInfo counts as not restricted.
                    final boolean wifiRetry = downloadInfo != null && downloadInfo.isOnlyWifi();
                    if (wifiRetry) {
                        failureTextId = ResourceIdResolver.getStringId(decode(1009, 1060, 7520));
                    } else {
                        failureTextId = ResourceIdResolver.getStringId(decode(1060, 1110, 2422));
                    }
                    name = context.getResources().getString(failureTextId);
                } else {
                    failureTextId = ResourceIdResolver.getStringId(decode(1110, 1155, 9289));
                    name = context.getResources().getString(failureTextId);
                }

                // Text for the action button in failure views; it becomes actionText in the swap
                // below.
                String reloadText = context.getResources().getString(ResourceIdResolver.getStringId(decode(1155, 1201, 4626)));
                rv.setViewVisibility(DownloadSettingKeys.readSettingA(), View.GONE);

                // At level 2 or higher with status -1 the name is overridden. A
                // wait-for-Wi-Fi-while-on-network error also changes the button text to the shared
                // action string. A space error formats the missing bytes into the string: total
                // 100 MB with 40 MB done passes formatSize of 60 MB.
                if (downloadSetting.optInt(levelKey) >= 2
                        && getStatus() == -1) {
                    if (DownloadUtils.isNetworkError(e)) {
                        if (DownloadUtils.isWaitWifiAndInNet(e, downloadInfo)) {
                            int waitResId = ResourceIdResolver.getStringId(decode(1201, 1249, 1606));
                            name = context.getResources().getString(waitResId);
                            int descResId = ResourceIdResolver.getStringId(actionTextName);
                            reloadText = context.getResources().getString(descResId);
                        } else {
                            int netErrorResId = ResourceIdResolver.getStringId(decode(1249, 1296, 1708));
                            name = context.getResources().getString(netErrorResId);
                        }

                    } else if (DownloadUtils.isInsufficientSpaceError(e)) {
                        int spaceResId = ResourceIdResolver.getStringId(decode(1296, 1350, 6482));
                        name = context.getResources().getString(spaceResId, AppDownloadUtils.formatSize(getTotalBytes() - getCurBytes()));
                    }
                }

                // The order matters: content takes what actionText held (the "current / total"
                // text or empty) before actionText is overwritten with the reload text.
                content = actionText;
                actionText = reloadText;
            }
            // Default for every style 3 view: no bar, readSettingCa shown and readSettingRr
            // hidden.
            rv.setViewVisibility(getProgressViewId(id), View.GONE);
            rv.setViewVisibility(DownloadSettingKeys.readSettingCa(), View.VISIBLE);
            rv.setViewVisibility(DownloadSettingKeys.readSettingRr(), View.GONE);

            // This reverses the default above for level 2 or higher, status -1, and a network or
            // space error, showing the bar again; the action button and a false-flag size text
            // appear only in the wait-for-Wi-Fi-while-on-network case.
            if (downloadSetting.optInt(levelKey) >= 2 && getStatus() == -1
                    && (DownloadUtils.isNetworkError(e) || DownloadUtils.isInsufficientSpaceError(e))) {
                rv.setViewVisibility(getProgressViewId(id), View.VISIBLE);
                rv.setViewVisibility(DownloadSettingKeys.readSettingCa(), View.GONE);
                rv.setViewVisibility(DownloadSettingKeys.readSettingRr(), View.VISIBLE);
                int secondActionId = DownloadSettingKeys.readSettingA();
                if (DownloadUtils.isWaitWifiAndInNet(e, downloadInfo)) {
                    rv.setViewVisibility(secondActionId, View.VISIBLE);
                    content = AppDownloadUtils.formatBytes(getCurBytes(), false) + separator + AppDownloadUtils.formatBytes(getTotalBytes(), false);
                } else {
                    rv.setViewVisibility(secondActionId, View.GONE);
                }
            }


        }

        // Content goes to the readSettingEu and readSettingJ views and name to the readSettingV
        // and readSettingB views, so each value is set in two places.
        rv.setTextViewText(DownloadSettingKeys.readSettingEu(), content);
        rv.setTextViewText(DownloadSettingKeys.readSettingV(), name);
        rv.setTextViewText(DownloadSettingKeys.readSettingJ(), content);
        rv.setTextViewText(DownloadSettingKeys.readSettingB(), name);

        final int fourthActionId = DownloadSettingKeys.readSettingA();
        // An empty action text hides the button; a non-empty one only sets its text, leaving
        // whatever visibility the style branch chose.
        if (TextUtils.isEmpty(actionText)) {
            rv.setViewVisibility(fourthActionId, View.GONE);
        } else {
            rv.setTextViewText(fourthActionId, actionText);
        }

        boolean keepOngoing = false;
        // Mode 1 overrides the earlier flags: the notification always auto-cancels and is ongoing
        // only when this setting is exactly 1 (default 0).
        if (downloadSetting.optInt(modeKey) == 1) {
            notificationBuilder.setAutoCancel(true);
            int ongoingSetting = downloadSetting.optInt(decode(1535, 1555, 9512), 0);
            if (ongoingSetting == 1) {
                notificationBuilder.setOngoing(true);
                keepOngoing = true;
            } else {
                notificationBuilder.setOngoing(false);
            }
        }

        Notification notification = notificationBuilder.build();
        // The ongoing flag is added to the built Notification as well, and the base class records
        // it through setOngoing. Outside that case it records false, even for styles 1 and 4 whose
        // builder was made ongoing above.
        if (keepOngoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            setOngoing(true);
        } else {
            setOngoing(false);

        }
        // The RemoteViews is attached straight to the built Notification rather than through the
        // builder, replacing any content view the builder set.
        notification.contentView = rv;
        return notification;
    }

    /**
     * True only for error codes 1013 or 1049, when download info exists, its MIME type is
     * recorded and contained in this string, and the setting is 1. The setting defaults to 0, so
     * this is off unless enabled.
     */
    private boolean isWaitWifiError(BaseException baseException, DownloadSetting downloadSetting, DownloadInfo downloadInfo) {
        // Null checks on baseException and downloadInfo come before their getters are called. The
        // MIME test uses contains on the decoded string, so a type that matches only part of it
        // also passes.
        return (baseException != null
                && (baseException.getErrorCode() == 1013
                || baseException.getErrorCode() == 1049)
                && downloadInfo != null
                && !TextUtils.isEmpty(downloadInfo.getMimeType())
                && decode(1645, 1684, 6162).contains(downloadInfo.getMimeType())
                && downloadSetting.optInt(decode(1684, 1705, 7992), 0) == 1);
    }

    /**
     * Inflates the custom layout named by readSettingE in the app's own package; when
     * AppDownloadUtils.shouldApplyColor allows it, the readSettingOt view gets the decoded setter
     * called with the color resource from readSettingS.
     */
    private RemoteViews createRemoteViews() {
        //设置自定义View
        int customLayoutId = DownloadSettingKeys.readSettingE();
        RemoteViews rv = new RemoteViews(context.getPackageName(), customLayoutId);
        // Any Throwable while applying the color is swallowed, so the uncolored view is still
        // returned and the notification still builds.
        try {
            if (AppDownloadUtils.shouldApplyColor(context)) {
                int targetViewId = DownloadSettingKeys.readSettingOt();
                int colorId = DownloadSettingKeys.readSettingS();
                rv.setInt(targetViewId, decode(1627, 1645, 985), context.getResources().getColor(colorId));
            }
        } catch (Throwable throwable) {
            // 忽略
        }
        return rv;
    }


    /**
     * When this per-download setting is 1, the readSettingLp icon is used for every style.
     * Otherwise styles 1 and 4 use readSettingOz, style 2 uses readSettingR and style 3 uses
     * readSettingLp, while any other style gives 0.
     */
    private int getSmallIconRes(int notificationStyle, int id) {
        int icon = DownloadSetting.obtain(id).optInt(decode(22, 40, 746));
        int smallIconRes = 0;
        if (icon == 1) {
            smallIconRes = DownloadSettingKeys.readSettingLp();
        } else if (notificationStyle == 1 || notificationStyle == 4) {
            smallIconRes = DownloadSettingKeys.readSettingOz();
        } else if (notificationStyle == 2) {
            smallIconRes = DownloadSettingKeys.readSettingR();
        } else if (notificationStyle == 3) {
            smallIconRes = DownloadSettingKeys.readSettingLp();
        }
        return smallIconRes;
    }

    /**
     * Each intent targets DownloadHandlerService with the given action and carries the download
     * id, the style and a boolean true as extras.
     */
    private PendingIntent createActionIntent(String action, int notificationStyle, int id) {
        Intent intent = new Intent(context, DownloadHandlerService.class);
        intent.setAction(action);
        intent.putExtra(decode(1555, 1579, 8275), id);
        intent.putExtra(decode(1579, 1604, 6494), notificationStyle);
        intent.putExtra(decode(1604, 1627, 8630), true);
        // The request code is the download id, so each download and action pair gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent,
        // and FLAG_IMMUTABLE states the mutability that Android 12 and later require.
        return PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    //获取该Id下进度条Id
    private int getProgressViewId(int id) {
        // Level 1 or higher picks the readSettingTx bar, otherwise readSettingZ. buildNotification
        // calls this several times, and each call reads the setting again, so every call within
        // one build names the same bar set up first.
        int levelValue = DownloadSetting.obtain(id).optInt(decode(0, 22, 9374));
        int progressId;
        if (levelValue >= 1) {
            progressId = DownloadSettingKeys.readSettingTx();
        } else {
            progressId = DownloadSettingKeys.readSettingZ();
        }
        return progressId;
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        // The length is end - start, so start must not exceed end and end must stay within the
        // table; a range like 424 to 425 gives a one-character string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each entry is XORed with the key and cast to char, which keeps the low 16 bits; the
            // same key must be used for the whole range.
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
