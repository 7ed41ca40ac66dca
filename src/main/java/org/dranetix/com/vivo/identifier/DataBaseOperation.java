package org.dranetix.com.vivo.identifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Helper class to insert, query and delete records through the content resolver.
 */
public class DataBaseOperation {

    /**
     * These codes pick the content URI. Each method accepts only a subset: queryValue takes 0 to
     * 5, bulkInsert takes 6 and 7, and deleteByKeys takes 6. Any other code returns false or null
     * without touching the resolver.
     */
    private static final int URI_TYPE_ZERO = 0;
    private static final int URI_TYPE_ONE = 1;
    private static final int URI_TYPE_TWO = 2;
    private static final int URI_TYPE_THREE = 3;
    private static final int URI_TYPE_FOUR = 4;
    private static final int URI_TYPE_FIVE = 5;
    private static final int URI_TYPE_SIX = 6;
    private static final int URI_TYPE_SEVEN = 7;

    /**
     * Every string in this class is a contiguous slice of this table, decoded with its own key.
     * The slices run end to end from 0 to 788, so inserting or removing an entry shifts every
     * later slice and garbles each string after it.
     */
    private static short[] encodedChars = {7439, 7444, 7434, 7430, 7434, 7453, 7442, 7430, 7453, 7451, 3958, 3962, 3963, 3937,
            3952, 3963, 3937, 3887, 3898, 3898, 3958, 3962, 3960, 3899, 3939, 3964, 3939, 3962, 3899, 3956, 3959, 3952,
            3899, 3952, 3949, 3964, 3953, 3952, 3963, 3937, 3964, 3955, 3964, 3952, 3943, 3898, 3954, 3936, 3964, 3953,
            7903, 7891, 7890, 7880, 7897, 7890, 7880, 7814, 7827, 7827, 7903, 7891, 7889, 7826, 7882, 7893, 7882, 7891,
            7826, 7882, 7889, 7887, 7826, 7925, 7896, 7916, 7886, 7891, 7882, 7893, 7896, 7897, 7886, 7827, 7925, 7896,
            7897, 7890, 7880, 7893, 7898, 7893, 7897, 7886, 7925, 7896, 7827, 7923, 7933, 7925, 7928, 7919, 7912, 7933,
            7912, 7913, 7919, 7907, 660, 664, 665, 643, 658, 665, 643, 717, 728, 728, 660, 664, 666, 729, 641, 670, 641,
            664, 729, 641, 666, 644, 729, 702, 659, 679, 645, 664, 641, 670, 659, 658, 645, 728, 702, 659, 658, 665,
            643, 670, 657, 670, 658, 645, 702, 659, 728, 674, 691, 702, 691, 5721, 5717, 5716, 5710, 5727, 5716, 5710,
            5632, 5653, 5653, 5721, 5717, 5719, 5652, 5708, 5715, 5708, 5717, 5652, 5708, 5719, 5705, 5652, 5747, 5726,
            5738, 5704, 5717, 5708, 5715, 5726, 5727, 5704, 5653, 5747, 5726, 5727, 5716, 5710, 5715, 5724, 5715, 5727,
            5704, 5747, 5726, 5653, 5755, 5755, 5747, 5758, 5733, 3839, 3827, 3826, 3816, 3833, 3826, 3816, 3750, 3763,
            3763, 3839, 3827, 3825, 3762, 3818, 3829, 3818, 3827, 3762, 3818, 3825, 3823, 3762, 3797, 3832, 3788, 3822,
            3827, 3818, 3829, 3832, 3833, 3822, 3763, 3797, 3832, 3833, 3826, 3816, 3829, 3834, 3829, 3833, 3822, 3797,
            3832, 3763, 3786, 3805, 3797, 3800, 3779, 4295, 4299, 4298, 4304, 4289, 4298, 4304, 4254, 4235, 4235, 4295,
            4299, 4297, 4234, 4306, 4301, 4306, 4299, 4234, 4306, 4297, 4311, 4234, 4333, 4288, 4340, 4310, 4299, 4306,
            4301, 4288, 4289, 4310, 4235, 4333, 4288, 4289, 4298, 4304, 4301, 4290, 4301, 4289, 4310, 4333, 4288, 4235,
            4331, 4325, 4333, 4320, 7909, 7922, 7935, 7910, 7926, 6892, 6907, 6890, 6891, 6892, 6896, 6846, 6909, 6891,
            6892, 6893, 6897, 6892, 6846, 6903, 6893, 6846, 6896, 6891, 6898, 6898, 6834, 6892, 6907, 6890, 6891, 6892,
            6896, 4646, 4657, 4640, 4641, 4646, 4666, 4724, 4663, 4641, 4646, 4647, 4667, 4646, 4724, 4669, 4647, 4724,
            4657, 4646, 4646, 4667, 4646, 7870, 7845, 7867, 7863, 7867, 7852, 7843, 7863, 7852, 7850, 4499, 4498, 4507,
            4498, 4483, 4498, 4557, 8145, 8157, 8156, 8134, 8151, 8156, 8134, 8072, 8093, 8093, 8145, 8157, 8159, 8092,
            8132, 8155, 8132, 8157, 8092, 8132, 8159, 8129, 8092, 8187, 8150, 8162, 8128, 8157, 8132, 8155, 8150, 8151,
            8128, 8093, 8187, 8150, 8151, 8156, 8134, 8155, 8148, 8155, 8151, 8128, 8187, 8150, 8093, 8189, 8179, 8187,
            8182, 8176, 8190, 8179, 8177, 8185, 8173, 5990, 6007, 6005, 6013, 6007, 6001, 6003, 5976, 6007, 6011, 6003,
            5931, 5929, 5942, 6007, 6008, 6002, 5942, 5987, 6015, 6002, 5931, 5929, 5184, 5207, 5190, 5191, 5184, 5212,
            5138, 5206, 5207, 5214, 5207, 5190, 5207, 5138, 5211, 5185, 5138, 5207, 5184, 5184, 5213, 5184, 9740, 9751,
            9737, 9733, 9737, 9758, 9745, 9733, 9758, 9752, 1409, 1414, 1435, 1421, 1434, 1436, 1490, 1001, 997, 996,
            1022, 1007, 996, 1022, 944, 933, 933, 1001, 997, 999, 932, 1020, 995, 1020, 997, 932, 1020, 999, 1017, 932,
            963, 1006, 986, 1016, 997, 1020, 995, 1006, 1007, 1016, 933, 963, 1006, 1007, 996, 1022, 995, 1004, 995,
            1007, 1016, 963, 1006, 933, 985, 990, 971, 990, 963, 985, 990, 963, 969, 985, 981, 6881, 6893, 6892, 6902,
            6887, 6892, 6902, 6840, 6829, 6829, 6881, 6893, 6895, 6828, 6900, 6891, 6900, 6893, 6828, 6900, 6895, 6897,
            6828, 6859, 6886, 6866, 6896, 6893, 6900, 6891, 6886, 6887, 6896, 6829, 6859, 6886, 6887, 6892, 6902, 6891,
            6884, 6891, 6887, 6896, 6859, 6886, 6829, 6861, 6851, 6859, 6854, 6848, 6862, 6851, 6849, 6857, 6877, 3659,
            3676, 3661, 3660, 3659, 3671, 3609, 3664, 3671, 3658, 3676, 3659, 3661, 3609, 3664, 3658, 3609, 3676, 3659,
            3659, 3670, 3659, 7274, 7281, 7279, 7267, 7279, 7288, 7287, 7267, 7288, 7294, 6553, 6549, 6548, 6542, 6559,
            6548, 6542, 6592, 6613, 6613, 6553, 6549, 6551, 6612, 6540, 6547, 6540, 6549, 6612, 6540, 6551, 6537, 6612,
            6579, 6558, 6570, 6536, 6549, 6540, 6547, 6558, 6559, 6536, 6613, 6579, 6558, 6559, 6548, 6542, 6547, 6556,
            6547, 6559, 6536, 6579, 6558, 442, 438, 439, 429, 444, 439, 429, 483, 502, 502, 442, 438, 436, 503, 431,
            432, 431, 438, 503, 440, 443, 444, 503, 444, 417, 432, 445, 444, 439, 429, 432, 447, 432, 444, 427, 502,
            446, 428, 432, 445, 170, 189, 176, 169, 185, 8735, 8721, 8729, 8724, 7732, 7732, 7740, 7729, 6404, 6419,
            6427, 6422, 7061, 7067, 7059, 7070, 7064, 7062, 7067, 7065, 7057, 7594, 7588, 7596, 7585, 7606, 7601, 7588,
            7601, 7600, 7606, 712, 719, 730, 719, 722, 712, 719, 722, 728, 712, 5762, 5779, 5790, 5779};

    // Decoded at class load; not referenced elsewhere in this class.
    private static String DECODED_1 = decodeString(642, 652, 7228);
    private static String DECODED_2 = decodeString(652, 698, 6650);
    private static String DECODED_3 = decodeString(698, 738, 473);
    private static String DECODED_4 = decodeString(738, 743, 220);
    private static String DECODED_5 = decodeString(743, 747, 8784);
    private static String DECODED_6 = decodeString(747, 751, 7797);
    private static String DECODED_7 = decodeString(751, 755, 6482);
    private static String DECODED_8 = decodeString(755, 764, 7130);
    private static String DECODED_9 = decodeString(764, 774, 7653);
    private static String DECODED_10 = decodeString(774, 784, 667);
    private static String DECODED_11 = decodeString(784, 788, 5847);

    private Context context;

    /**
     * Constructor for this class
     * @param context : where we can access application context System resources
     */
    public DataBaseOperation(Context context) {
        // The context is not checked here. A null context only surfaces later inside each method's
        // try block, where it is logged and turned into false or null.
        this.context = context;
    }

    /**
     * Method used to bulk insert values through the content resolver
     * @param archType : selects the content URI
     * @param uuid : suffix appended to the content URI
     * @param values : ContentValues consisting values to Insert in Table
     * @return boolean giving result of Insert Operation
     */
    public boolean bulkInsert(final int archType, final String uuid, final ContentValues[] values) {
        String TAG = decodeString(488, 498, 9818);
        String failInfo = decodeString(498, 505, 1512);
        Uri uri = null;
        //traverse archTypes and compose uri accordingly.
        switch (archType) {
            case URI_TYPE_SIX:
                // uuid is appended by string concatenation, so a null uuid becomes the literal
                // text "null" in the URI rather than an error.
                uri = Uri.parse(decodeString(563, 620, 6786) + uuid);
                break;
            case URI_TYPE_SEVEN:
                uri = Uri.parse(decodeString(505, 563, 906) + uuid);
                break;
        }

        // Reached only for codes other than 6 and 7.
        if (uri == null) {
            return false;
        }

        try {
            int ret = context.getContentResolver().bulkInsert(uri, values);
            // The count is logged on every outcome, not only on failure.
            Log.d(TAG, failInfo + ret);
            // A provider that inserts zero rows counts as failure. Any nonzero count, including a
            // partial insert, returns true.
            if (ret == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, decodeString(620, 642, 3641));
        }
        return false;
    }

    /**
     * Method used to query a stored value through the content resolver
     * @param archType : selects the content URI
     * @param uuid : suffix appended to the content URI where the type uses one
     * @return the value of the column in the first row, or null
     */
    public String queryValue(final int archType, final String uuid) {
        String TAG = decodeString(0, 10, 7513);
        Uri uri = null;
        //traverse archTypes and compose uri accordingly.
        switch (archType) {
            case URI_TYPE_FOUR:
                uri = Uri.parse(decodeString(50, 108, 7868) + uuid);
                break;
            // Codes 3, 0 and 5 build a fixed URI and ignore uuid.
            case URI_TYPE_THREE:
                uri = Uri.parse(decodeString(108, 159, 759));
                break;
            case URI_TYPE_TWO:
                uri = Uri.parse(decodeString(159, 211, 5690) + uuid);
                break;
            case URI_TYPE_ONE:
                uri = Uri.parse(decodeString(211, 263, 3740) + uuid);
                break;
            case URI_TYPE_ZERO:
                uri = Uri.parse(decodeString(263, 314, 4260));
                break;
            case URI_TYPE_FIVE:
                // Code 5 is the last case, so no break is needed.
                uri = Uri.parse(decodeString(10, 50, 3861));
        }

        // Reached only for codes outside 0 to 5.
        if (uri == null) {
            return null;
        }

        String val = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read. Any further rows are ignored, and an empty cursor
                // leaves val null.
                if (cursor.moveToNext()) {
                    val = cursor.getString(cursor.getColumnIndex(decodeString(314, 319, 7827)));
                }
            } else {
                // query may return null instead of throwing. In that case the method falls through
                // and returns null.
                Log.d(TAG, decodeString(319, 347, 6814));
            }
        } catch (Exception e) {
            // Any failure, including one thrown while reading the column, also yields null. A null
            // from this method does not distinguish "no row" from "error".
            Log.e(TAG, decodeString(347, 369, 4692));
        } finally {
            // The cursor is closed on every path, including after an exception while reading it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return val;
    }

    /**
     * Method used to delete entries matching two selection arguments through the content resolver
     * @param archType : selects the content URI
     * @param uuid : suffix appended to the content URI
     * @param pkgName : first selection argument
     * @param sharedId : second selection argument
     * @return boolean value giving result of Delete operation
     */
    public boolean deleteByKeys(int archType, String uuid, String pkgName, String sharedId) {
        String TAG = decodeString(369, 379, 7912);
        String failInfo = decodeString(379, 386, 4599);
        Uri uri = null;
        //traverse archTypes and compose uri accordingly.
        switch (archType) {
            // Code 6 is the only accepted type. Every other code leaves uri null and returns
            // false.
            case URI_TYPE_SIX:
                uri = Uri.parse(decodeString(386, 443, 8114) + uuid);
        }

        if (uri == null) {
            return false;
        }

        try {
            // The selection arguments are bound by position. pkgName and sharedId must stay in the
            // order the selection's placeholders expect.
            int ret = context.getContentResolver().delete(uri, decodeString(443, 466, 5910), new String[] {pkgName, sharedId});
            Log.d(TAG, failInfo + ret);
            // Deleting zero rows counts as failure, so a caller cannot tell "nothing matched" from
            // a refused delete.
            if (ret == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, decodeString(466, 488, 5170));
        }
        return false;
    }

    /**
     * XOR-decodes the entries of encodedChars in [start, end) with the given key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
