/*
 * Maps each public static getter to an int by rebuilding a name string from one shared short table
 * and passing it to a ResourceIdResolver lookup. Each getter decodes one or two contiguous slices
 * of lookupTable, each with its own XOR key, through decodeText, and returns whatever the chosen
 * resolver method returns. The slices sit back to back from index 0 to 671, so inserting, removing
 * or resizing table entries shifts the bounds of every slice after them. No result is cached, so
 * each call decodes again.
 */
package com.ss.android.socialbase.appdownloader;

public class DownloadSettingKeys {
    /**
     * Builds a 23-char name from lookupTable[0] through [22], each XORed with 4372, and returns
     * ResourceIdResolver.resolve's result for it.
     */
    public static int readSettingA() {
        return ResourceIdResolver.resolve(decodeText(0, 23, 4372));
    }

    public static int readSettingB() {
        return ResourceIdResolver.resolve(decodeText(23, 63, 4648));
    }

    public static int readSettingCa() {
        return ResourceIdResolver.resolve(decodeText(63, 96, 7357));
    }

    /**
     * Goes through resolveEntry rather than resolve; its name is the 36 chars in [96, 132).
     */
    public static int readSettingE() {
        return ResourceIdResolver.resolveEntry(decodeText(96, 132, 8138));
    }

    public static int readSettingEu() {
        return ResourceIdResolver.resolve(decodeText(132, 162, 872));
    }

    /**
     * Goes through resolveGroup with the 41 chars in [162, 203).
     */
    public static int readSettingF() {
        return ResourceIdResolver.resolveGroup(decodeText(162, 203, 8495));
    }

    /**
     * Two decodeText calls, each with its own key, supply the two arguments of resolveIn: 8 chars
     * from [203, 211), then 7 chars from [211, 218). Java evaluates them left to right, so both
     * strings exist before resolveIn runs.
     */
    public static int readSettingG() {
        return ResourceIdResolver.resolveIn(decodeText(203, 211, 841), decodeText(211, 218, 3722));
    }

    /**
     * Goes through resolveKey with the 30 chars in [218, 248).
     */
    public static int readSettingHu() {
        return ResourceIdResolver.resolveKey(decodeText(218, 248, 11774));
    }

    public static int readSettingJ() {
        return ResourceIdResolver.resolve(decodeText(248, 286, 0));
    }

    /**
     * Same two-argument shape as readSettingG but through resolveEntryIn; readSettingOz and
     * readSettingR follow it too, and in all three the second slice is 7 chars long.
     */
    public static int readSettingLp() {
        return ResourceIdResolver.resolveEntryIn(decodeText(286, 308, 4340), decodeText(308, 315, 6532));
    }

    public static int readSettingOt() {
        return ResourceIdResolver.resolve(decodeText(315, 336, 7971));
    }

    public static int readSettingOz() {
        return ResourceIdResolver.resolveEntryIn(decodeText(336, 353, 11081), decodeText(353, 360, 5257));
    }

    /**
     * Goes through resolveField with the 41 chars in [360, 401); readSettingS uses the same method
     * with the 55 chars in [475, 530).
     */
    public static int readSettingQ() {
        return ResourceIdResolver.resolveField(decodeText(360, 401, 38));
    }

    public static int readSettingQt() {
        return ResourceIdResolver.resolve(decodeText(401, 422, 3898));
    }

    public static int readSettingR() {
        return ResourceIdResolver.resolveEntryIn(decodeText(422, 438, 9682), decodeText(438, 445, 7833));
    }

    public static int readSettingRr() {
        return ResourceIdResolver.resolve(decodeText(445, 475, 2329));
    }

    public static int readSettingS() {
        return ResourceIdResolver.resolveField(decodeText(475, 530, 2725));
    }

    public static int readSettingTx() {
        return ResourceIdResolver.resolve(decodeText(530, 568, 6962));
    }

    public static int readSettingU() {
        return ResourceIdResolver.resolve(decodeText(568, 589, 3109));
    }

    public static int readSettingV() {
        return ResourceIdResolver.resolve(decodeText(589, 621, 2894));
    }

    public static int readSettingWq() {
        return ResourceIdResolver.resolveIn(decodeText(621, 630, 2615), decodeText(630, 637, 6549));
    }

    public static int readSettingZ() {
        return ResourceIdResolver.resolve(decodeText(637, 671, 979));
    }

    /**
     * Holds the encoded chars for every name in this class and is read only by decodeText. The
     * getters' from and to values index straight into it, so its order must stay aligned with
     * those bounds.
     */
    private static short[] lookupTable = {4448, 4448, 4427, 4469, 4452, 4452, 4464, 4475, 4451, 4474, 4472, 4475, 4469, 4464, 4465, 4454, 4427, 4469, 4471, 4448, 4477, 4475, 4474, 4700, 4700, 4727, 4681, 4696, 4696, 4684, 4679, 4703, 4678, 4676, 4679, 4681, 4684, 4685, 4698, 4727, 4684, 4679, 4703, 4678, 4676, 4679, 4681, 4684, 4727, 4699, 4701, 4683, 4683, 4685, 4699, 4699, 4727, 4699, 4700, 4681, 4700, 4701, 4699, 7369, 7369, 7394, 7388, 7373, 7373, 7385, 7378, 7370, 7379, 7377, 7378, 7388, 7385, 7384, 7375, 7394, 7385, 7378, 7370, 7379, 7377, 7378, 7388, 7385, 7394, 7374, 7368, 7390, 7390, 7384, 7374, 7374, 8126, 8126, 8085, 8107, 8122, 8122, 8110, 8101, 8125, 8100, 8102, 8101, 8107, 8110, 8111, 8120, 8085, 8100, 8101, 8126, 8099, 8108, 8099, 8105, 8107, 8126, 8099, 8101, 8100, 8085, 8102, 8107, 8115, 8101, 8127, 8126, 796, 796, 823, 777, 792, 792, 780, 775, 799, 774, 772, 775, 777, 780, 781, 794, 823, 780, 775, 799, 774, 772, 775, 777, 780, 823, 795, 769, 786, 781, 8539, 8539, 8560, 8526, 8543, 8543, 8523, 8512, 8536, 8513, 8515, 8512, 8526, 8523, 8522, 8541, 8560, 8540, 8539, 8534, 8515, 8522, 8560, 8513, 8512, 8539, 8518, 8521, 8518, 8524, 8526, 8539, 8518, 8512, 8513, 8560, 8539, 8518, 8539, 8515, 8522, 829, 812, 817, 829, 794, 800, 819, 812, 3819, 3812, 3822, 3832, 3813, 3811, 3822, 11658, 11658, 11681, 11679, 11662, 11662, 11674, 11665, 11657, 11664, 11666, 11665, 11679, 11674, 11675, 11660, 11681, 11679, 11677, 11658, 11671, 11665, 11664, 11681, 11664, 11675, 11657, 11681, 11676, 11673, 116, 116, 95, 97, 112, 112, 100, 111, 119, 110, 108, 111, 97, 100, 101, 114, 95, 100, 111, 119, 110, 108, 111, 97, 100, 95, 115, 117, 99, 99, 101, 115, 115, 95, 115, 105, 122, 101, 4231, 4224, 4245, 4224, 4267, 4231, 4237, 4231, 4267, 4240, 4251, 4227, 4250, 4248, 4251, 4245, 4240, 4267, 4240, 4251, 4250, 4241, 6629, 6634, 6624, 6646, 6635, 6637, 6624, 8023, 8023, 8060, 8002, 8019, 8019, 8007, 8012, 8020, 8013, 8015, 8012, 8002, 8007, 8006, 8017, 8060, 8017, 8012, 8012, 8023, 11066, 11069, 11048, 11069, 11030, 11066, 11056, 11066, 11030, 11053, 11046, 11070, 11047, 11045, 11046, 11048, 11053, 5352, 5351, 5357, 5371, 5350, 5344, 5357, 82, 82, 121, 71, 86, 86, 66, 73, 81, 72, 74, 73, 71, 66, 67, 84, 121, 72, 73, 82, 79, 64, 79, 69, 71, 82, 79, 73, 72, 121, 82, 79, 82, 74, 67, 121, 69, 73, 74, 73, 84, 3918, 3918, 3941, 3931, 3914, 3914, 3934, 3925, 3917, 3924, 3926, 3925, 3931, 3934, 3935, 3912, 3941, 3923, 3929, 3925, 3924, 9633, 9638, 9651, 9638, 9613, 9633, 9643, 9633, 9613, 9637, 9651, 9632, 9660, 9659, 9660, 9653, 7928, 7927, 7933, 7915, 7926, 7920, 7933, 2413, 2413, 2374, 2424, 2409, 2409, 2429, 2422, 2414, 2423, 2421, 2422, 2424, 2429, 2428, 2411, 2374, 2429, 2422, 2414, 2423, 2421, 2422, 2424, 2429, 2374, 2413, 2428, 2401, 2413, 2769, 2769, 2810, 2756, 2773, 2773, 2753, 2762, 2770, 2763, 2761, 2762, 2756, 2753, 2752, 2775, 2810, 2763, 2762, 2769, 2764, 2755, 2764, 2758, 2756, 2769, 2764, 2762, 2763, 2810, 2760, 2756, 2769, 2752, 2775, 2764, 2756, 2761, 2810, 2759, 2756, 2758, 2766, 2754, 2775, 2762, 2768, 2763, 2753, 2810, 2758, 2762, 2761, 2762, 2775, 6982, 6982, 7021, 6995, 6978, 6978, 6998, 7005, 6981, 7004, 7006, 7005, 6995, 6998, 6999, 6976, 7021, 6998, 7005, 6981, 7004, 7006, 7005, 6995, 6998, 7021, 6978, 6976, 7005, 6997, 6976, 6999, 6977, 6977, 7021, 7004, 6999, 6981, 3153, 3153, 3194, 3140, 3157, 3157, 3137, 3146, 3154, 3147, 3145, 3146, 3140, 3137, 3136, 3159, 3194, 3137, 3136, 3158, 3142, 2874, 2874, 2833, 2863, 2878, 2878, 2858, 2849, 2873, 2848, 2850, 2849, 2863, 2858, 2859, 2876, 2833, 2858, 2849, 2873, 2848, 2850, 2849, 2863, 2858, 2833, 2877, 2874, 2863, 2874, 2875, 2877, 2627, 2642, 2639, 2627, 2676, 2648, 2651, 2648, 2629, 6644, 6651, 6641, 6631, 6650, 6652, 6641, 935, 935, 908, 946, 931, 931, 951, 956, 932, 957, 959, 956, 946, 951, 950, 929, 908, 951, 956, 932, 957, 959, 956, 946, 951, 908, 931, 929, 956, 948, 929, 950, 928, 928};

    // 将 lookupTable 中 [from, to) 区间的字符与 val 异或，还原出字符串
    private static String decodeText(int from, int to, int val) {
        // The array length is to - from, so from must not exceed to, or the array size is negative
        // and construction throws NegativeArraySizeException.
        char[] r = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            // Each short is widened to int before the XOR, and the cast to char keeps the low 16
            // bits. For readSettingA the first step reads lookupTable[0] and XORs it with 4372. A
            // from + i at or past lookupTable.length throws ArrayIndexOutOfBoundsException.
            r[i] = (char) (lookupTable[from + i] ^ val);
        }
        // A new String is built on every call and nothing is kept, so every getter pays the decode
        // cost each time it runs.
        return new String(r);
    }
}
