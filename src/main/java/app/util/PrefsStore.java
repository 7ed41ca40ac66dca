package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Typed getters and setters over SharedPreferences. File names and keys are slices of the table
 * below, each call with its own range and key.
 */
public final class PrefsStore {

    public static boolean isFeatureEnabled(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(decryptString(0,13,1165), Context.MODE_PRIVATE);
        // Defaults to true when nothing has been saved.
        return preferences.getBoolean(decryptString(13,24,2157), true);
    }

    public static int getButtonSize(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(decryptString(24,37,560), Context.MODE_PRIVATE);
        // The default of 50 dp is converted to px on every read, so it follows the current
        // density. A stored value is already in px.
        int defaultValue = DeviceUtils.dpToPx(context, 50);
        return preferences.getInt(decryptString(37,48,7997), defaultValue);
    }

    public static String getSavedTheme(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(decryptString(48,61,620), Context.MODE_PRIVATE);
        // When the key is absent, the encoded default text is returned.
        return preferences.getString(decryptString(61,75,1389), decryptString(75,88,3714));
    }

    public static boolean isButtonEnabled(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(decryptString(88,101,1918), Context.MODE_PRIVATE);
        return preferences.getBoolean(decryptString(101,124,1545), true);
    }

    public static String getThemeName(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(decryptString(124,137,707), Context.MODE_PRIVATE);
        return preferences.getString(decryptString(137,151,4160), decryptString(151,164,7151));
    }

    public static void setButtonPosition(Context context, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(decryptString(164,177,2619), Context.MODE_PRIVATE).edit();
        // Writes go through EditorCompat, which ends in a synchronous commit.
        EditorCompat.applyChanges(editor.putString(decryptString(177,203,4785), value));
    }

    public static void setThemeName(Context context, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(decryptString(203,216,512), Context.MODE_PRIVATE).edit();
        EditorCompat.applyChanges(editor.putString(decryptString(216,230,770), value));
    }

    // 保存列表信息
    @SuppressLint("CommitPrefEdits")
    public static void saveListData(Context context,
                                    ArrayList<HashMap<String, Object>> list) {
        // The whole list is stored as one Base64 string. An unserializable value aborts the save
        // with only a printed trace, and the old value stays.
        SharedPreferences preferences = context
                .getSharedPreferences(decryptString(230,243,8869), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        try {
            // 序列化
            String serializeString = DeviceUtils.serializeList(list);
            // 保存
            edit.putString(decryptString(243,259,2017), serializeString);
            EditorCompat.applyChanges(edit);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CommitPrefEdits")
    public static void setPraiseHandled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(decryptString(259,272,2491), Context.MODE_PRIVATE).edit();
        EditorCompat.applyChanges(editor.putBoolean(decryptString(272,286,5993), enabled));

    }

    /**
     * Slices are contiguous. Changing the length of one literal shifts the indices of every later
     * call.
     */
    private static short[] strings = {1258, 1249, 1250, 1263, 1260, 1249, 1234, 1262, 1250, 1251, 1259, 1252, 1258, 2059, 2052, 2079, 2078, 2073, 2098, 2078, 2073, 2060, 2079, 2073, 599, 604, 607, 594,
            593, 604, 623, 595, 607, 606, 598, 601, 599, 8027, 8017, 8018, 8028, 8009, 8034, 8014, 8030, 8028, 8017, 8024, 523, 512, 515, 526, 525, 512, 563, 527, 515, 514, 522, 517, 523, 1283,
            1288, 1306, 1330, 1305, 1285, 1288, 1280, 1288, 1330, 1283, 1292, 1280, 1288, 3830, 3818, 3815, 3823, 3815, 3805, 3814, 3815, 3812, 3811, 3831, 3822, 3830, 1817, 1810, 1809, 1820, 1823,
            1810, 1825, 1821, 1809, 1808, 1816, 1815, 1817, 1632, 1658, 1622, 1645, 1632, 1658, 1657, 1637, 1640, 1648, 1622, 1647, 1637, 1638, 1640, 1661, 1622, 1643, 1660, 1661, 1661, 1638, 1639,
            676, 687, 684, 673, 674, 687, 668, 672, 684, 685, 677, 682, 676, 4142, 4133, 4151, 4127, 4144, 4129, 4142, 4133, 4140, 4127, 4142, 4129, 4141, 4133, 7067, 7047, 7050, 7042, 7050, 7088,
            7051, 7050, 7049, 7054, 7066, 7043, 7067, 2652, 2647, 2644, 2649, 2650, 2647, 2660, 2648, 2644, 2645, 2653, 2642, 2652, 4823, 4829, 4830, 4816, 4805, 4846, 4819, 4804, 4805, 4805, 4830,
            4831, 4846, 4826, 4824, 4829, 4829, 4846, 4829, 4830, 4818, 4816, 4805, 4824, 4830, 4831, 615, 620, 623, 610, 609, 620, 607, 611, 623, 622, 614, 617, 615, 876, 871, 885, 861, 886, 874,
            871, 879, 871, 861, 876, 867, 879, 871, 8898, 8905, 8906, 8903, 8900, 8905, 8954, 8902, 8906, 8907, 8899, 8908, 8898, 1922, 1934, 1932, 1932, 1934, 1935, 1982, 1940, 1938, 1924, 1982,
            1941, 1920, 1938, 1930, 1938, 2524, 2519, 2516, 2521, 2522, 2519, 2532, 2520, 2516, 2517, 2525, 2514, 2524, 5914, 5889, 5894, 5918, 5942, 5917, 5889, 5916, 5892, 5899, 5916, 5913, 5900,
            5901};

    /**
     * Returns the characters in [start, end), each XORed with xor.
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
