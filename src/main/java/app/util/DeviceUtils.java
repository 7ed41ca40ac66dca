package app.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.activity.AccessibilitySettingsActivity;
import com.calralix.easysoftkey.service.MyAccessibilityService;
import com.calralix.easysoftkey.view.FloatWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers for the soft-key features. Every literal that is not written out is read from the
 * strings table at the bottom through decryptString.
 */
public final class DeviceUtils {

    /**
     * 序列化列表
     *
     * @param list 需要序列化的列表
     * @return Base64 编码后的字符串
     */
    public static String serializeList(ArrayList<HashMap<String, Object>> list) throws IOException {
        // 序列化对象
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // Every value in each map must be Serializable, or writeObject throws
        // NotSerializableException and no string is returned.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
        objectOutputStream.writeObject(list);
        // Base64.DEFAULT wraps lines. deserializeList decodes with the same flag, so the two flags
        // must stay paired.
        String result = new String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return result;
    }

    /**
     * 反序列化列表数据
     *
     * @param string 需要解序列化的字符串
     * @return ArrayList<HashMap<String, Object>>
     */
    public static ArrayList<HashMap<String, Object>> deserializeList(String string) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // 反序列化对象
        byte[] bytes = Base64.decode(string.getBytes(), Base64.DEFAULT);
        // Input must come from serializeList. A null string fails at getBytes, and malformed
        // Base64 makes decode throw IllegalArgumentException.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // The cast is unchecked: a stored object that is not an ArrayList throws
        // ClassCastException, and wrong element types only fail later, when read.
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) objectInputStream
                .readObject();
        objectInputStream.close();
        return list;
    }

    /**
     * 调用辅助功能
     *
     * @param flag    代表传递过来的标识状态
     */
    @SuppressLint("InflateParams")
    public static void openAccessibilityService(Context context, int flag) {

        // The usage event is sent before any branch, so it is counted even when only the settings
        // page opens.
        UMPostUtils.INSTANCE.onEvent(context.getApplicationContext(), decryptString(0, 6, 9239));
        // API 16 and up go through the accessibility service. Older releases write a command to a
        // shell process instead.
        if (getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!isAccessibilityServiceEnabled(context)) {
                // Hide the floating window first so it does not sit over the settings page.
                FloatWindow.getInstance(context).hide();
                // 如果辅助功能未打开,则转入辅助功能设置页面
                Intent accessibleIntent = new Intent(context, AccessibilitySettingsActivity.class);
                // NEW_TASK is required because context may not be an Activity.
                accessibleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(accessibleIntent);
            } else {
                Intent intent = new Intent(context, MyAccessibilityService.class);
                // The flag reaches the service as an int extra. A service that is already running
                // receives it in onStartCommand.
                intent.putExtra(decryptString(6, 10, 4693), flag);
                context.startService(intent);
            }
        } else {
            Vibrator vibrator = (Vibrator) context.getSystemService(decryptString(10, 18, 7504));
            ShellProcess shellProcess = null;
            // The command chosen depends on whether this system setting exists; null means absent.
            if (Settings.System.getString(context.getContentResolver(), decryptString(18, 28, 1513)) == null) {
                shellProcess = new ShellProcess(decryptString(28, 30, 4592));
            } else {
                shellProcess = new ShellProcess(decryptString(30, 32, 333));
            }
            try {
                // Any failure is only printed, including a process that could not start and so has
                // a null output.
                byte[] bt = decryptString(32, 49, 488).getBytes(decryptString(49, 54, 6390));
                shellProcess.output.write(bt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The 30 ms vibration is given whether or not the write succeeded.
            vibrator.vibrate(30);
        }
    }

    /** The int extra openAccessibilityService hands its flag to MyAccessibilityService under. */
    public static String serviceFlagExtra() {
        return decryptString(6, 10, 4693);
    }

    /**
     * dp 转 px
     *
     * @param dp 代表dp值
     * @return int
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5 = 138.
        return (int) (dp * scale + 0.5f);
    }

    public static int getSdkVersion() {
        int version = 0;
        try {
            // If the SDK string cannot be parsed, 0 is returned, so callers comparing against 16
            // take the older-release branch.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 转圆形图片
     *
     * @param bitmap 需要修改的图片
     * @return Bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // ARGB_8888 keeps an alpha channel, so everything outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Centre and radius use integer division on the width: a 100x100 bitmap gives centre
        // (50,50) and radius 50.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, so the circle's grey never
        // shows; only its coverage matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 反射调用获得移动数据状态
     *
     * @param connectivity 数据链接
     * @return boolean
     */
    public static boolean isMobileDataEnabled(ConnectivityManager connectivity) {
        // The getter is called by reflection with no arguments; the null arrays mean an empty
        // argument list.
        String methodName = decryptString(54, 74, 9697);
        Class<?> cm_class = connectivity.getClass();
        Class<?>[] argClasses = null;
        Object[] argObject = null;
        Boolean isOpen = null;
        try {
            Method method = cm_class.getMethod(methodName, argClasses);
            isOpen = (Boolean) method.invoke(connectivity, argObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 反射失败时按未开启处理
        return isOpen != null && isOpen;
    }

    /**
     * 判断辅助功能是否开启
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        try {
            // If the setting is missing, the value stays 0 and is treated as disabled.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    decryptString(74, 95, 3578));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The service list is read only when the global switch is exactly 1. Its value is a
        // colon-separated list of component names.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    decryptString(95, 125, 9488));
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String service = mStringColonSplitter.next();
                    // Each entry must match the whole name, ignoring case.
                    if (service.equalsIgnoreCase(new ComponentName(context, MyAccessibilityService.class).flattenToString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 加载缩放图片
     *
     * @param src 路径
     * @return Bitmap
     */
    public static Bitmap loadScaledBitmap(String src) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixels are allocated.
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(src, newOpts);

        int width = newOpts.outWidth;
        int size = 134; // 目标大小px
        // A bitmap that is already exactly 134x134 is decoded at full size.
        if (width == size && newOpts.outHeight == size) {
            return BitmapFactory.decodeFile(src);
        }

        int height = newOpts.outHeight;
        // -1 means the bounds could not be read. The plain decode is then left to report it,
        // normally by returning null.
        if (height == -1 || width == -1) {
            return BitmapFactory.decodeFile(src);
        }

        // Sample by the smaller ratio, at least 1: 400x600 gives min(2, 4) = 2, so it decodes near
        // 200x300. Sides under 134 give 0, which is clamped to 1.
        newOpts.inSampleSize = Math.max(Math.min(height / size, width / size), 1);
        // This must be reset, or the second decode would again return only bounds and a null
        // bitmap.
        newOpts.inJustDecodeBounds = false;// 读取图片内容
        Bitmap bitmap = BitmapFactory.decodeFile(src, newOpts);
        return bitmap;
    }

    /**
     * 设置数据链接状态
     *
     * @param enabled      是否启用
     * @param context      上下文
     * @param connectivity 数据链接
     */
    public static void setMobileDataEnabled(boolean enabled, Context context, ConnectivityManager connectivity) {

        // fun_name3 is the setter looked up by reflection; the other three are intent actions.
        final String fun_name1 = decryptString(308, 347, 9185);
        final String fun_name2 = decryptString(201, 239, 4048);
        final String fun_name3 = decryptString(239, 259, 5172);
        final String fun_name4 = decryptString(265, 299, 2198);
        try {
            Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod(fun_name3, boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivity, enabled);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                String manufacturer = Build.MANUFACTURER; // 厂商
                // The settings action is chosen by manufacturer, compared ignoring case.
                if (manufacturer.equalsIgnoreCase(decryptString(259, 265, 2734))) {
                    intent.setAction(fun_name4);
                } else if (manufacturer.equalsIgnoreCase(decryptString(299, 303, 6899))) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(decryptString(303, 308, 6101));
                    // With no SIM, only a toast is shown and no screen opens.
                    if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                        Toast.makeText(context, R.string.has_sim, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.setAction(fun_name1);
                } else {
                    intent.setAction(fun_name2);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                // If no settings activity can be started, the failure is only logged.
                Log.e(decryptString(347, 353, 1876), decryptString(353, 374, 2543), ex);
            }
        }
    }

    public static void goHome(Context context) {
        // The usage event is sent before the home intent starts.
        UMPostUtils.INSTANCE.onEvent(context.getApplicationContext(), decryptString(374, 378, 4053));
        try {
            Intent mHomeIntent = new Intent(decryptString(378, 404, 6699));
            // setFlags replaces all flags with NEW_TASK alone, which is needed when context is not
            // an Activity.
            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mHomeIntent.addCategory(decryptString(404, 432, 3908));
            context.startActivity(mHomeIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encoded characters for every hidden literal in this class. Each literal is a slice with its
     * own key, so inserting or removing entries shifts every later range.
     */
    private static short[] strings = {9317, 9330, 9315, 9314, 9317, 9337, 4659, 4665, 4660, 4658, 7462, 7481, 7474, 7458, 7473, 7460, 7487, 7458, 1416, 1415, 1421, 1435, 1414, 1408, 1421, 1462, 1408,
            1421, 4483, 4504, 318, 312, 385, 390, 408, 413, 412, 456, 387, 397, 401, 397, 414, 397, 390, 412, 456, 476, 482, 6327, 6309, 6325, 6335, 6335, 9606, 9604, 9621, 9644, 9614, 9603, 9608,
            9613, 9604, 9637, 9600, 9621, 9600, 9636, 9615, 9600, 9603, 9613, 9604, 9605, 3483, 3481, 3481, 3487, 3465, 3465, 3475, 3480, 3475, 3478, 3475, 3470, 3459, 3493, 3487, 3476, 3483, 3480,
            3478, 3487, 3486, 9589, 9598, 9585, 9586, 9596, 9589, 9588, 9551, 9585, 9587, 9587, 9589, 9571, 9571, 9593, 9586, 9593, 9596, 9593, 9572, 9577, 9551, 9571, 9589, 9570, 9574, 9593, 9587,
            9589, 9571, 1128, 1124, 1126, 1061, 1124, 1134, 1122, 1144, 1120, 1135, 1061, 1134, 1130, 1144, 1138, 1144, 1124, 1133, 1151, 1120, 1134, 1138, 1060, 1128, 1124, 1126, 1061, 1124, 1134,
            1122, 1144, 1120, 1135, 1061, 1134, 1130, 1144, 1138, 1144, 1124, 1133, 1151, 1120, 1134, 1138, 1061, 1144, 1134, 1145, 1149, 1122, 1128, 1134, 1061, 1094, 1138, 1098, 1128, 1128, 1134,
            1144, 1144, 1122, 1129, 1122, 1127, 1122, 1151, 1138, 1112, 1134, 1145, 1149, 1122, 1128, 1134, 4017, 4030, 4020, 4002, 4031, 4025, 4020, 4094, 4003, 4021, 4004, 4004, 4025, 4030, 4023,
            4003, 4094, 3988, 3985, 3972, 3985, 3983, 3970, 3999, 3985, 3997, 3993, 3998, 3991, 3983, 3971, 3989, 3972, 3972, 3993, 3998, 3991, 3971, 5191, 5201, 5184, 5241, 5211, 5206, 5213, 5208,
            5201, 5232, 5205, 5184, 5205, 5233, 5210, 5205, 5206, 5208, 5201, 5200, 2793, 2753, 2753, 2761, 2754, 2763, 2295, 2296, 2290, 2276, 2297, 2303, 2290, 2232, 2277, 2291, 2274, 2274, 2303,
            2296, 2289, 2277, 2232, 2241, 2271, 2244, 2259, 2266, 2259, 2245, 2245, 2249, 2245, 2259, 2242, 2242, 2271, 2264, 2257, 2245, 6789, 6810, 6789, 6812, 6053, 6077, 6074, 6075, 6064, 9088,
            9103, 9093, 9107, 9102, 9096, 9093, 9167, 9106, 9092, 9109, 9109, 9096, 9103, 9094, 9106, 9167, 9120, 9128, 9139, 9137, 9133, 9120, 9135, 9124, 9150, 9132, 9134, 9125, 9124, 9150, 9138,
            9124, 9141, 9141, 9128, 9135, 9126, 9138, 1845, 1845, 1845, 1845, 1845, 1845, 2460, 2442, 2459, 2466, 2432, 2445, 2438, 2435, 2442, 2475, 2446, 2459, 2446, 2492, 2459, 2446, 2459, 2458,
            2460, 2517, 2511, 4029, 4026, 4024, 4016, 6730, 6725, 6735, 6745, 6724, 6722, 6735, 6661, 6722, 6725, 6751, 6734, 6725, 6751, 6661, 6730, 6728, 6751, 6722, 6724, 6725, 6661, 6758, 6762,
            6754, 6757, 3877, 3882, 3872, 3894, 3883, 3885, 3872, 3946, 3885, 3882, 3888, 3873, 3882, 3888, 3946, 3879, 3877, 3888, 3873, 3875, 3883, 3894, 3901, 3946, 3852, 3851, 3849, 3841};

    /**
     * Returns the characters in [start, end), each XORed with xor. end must not exceed the table
     * length and start must not exceed end, or it throws.
     */
    private static String decryptString(int start, int end, int xor) {
        final int length = end - start;
        final char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            final int p = start + i;
            chars[i] = (char) (strings[p] ^ xor);
        }
        return new String(chars);
    }
}
