/*
 * Computes a digest over the CRCs of the archive entries whose names start with one fixed prefix,
 * but only when entries ending in each of three fixed suffixes are all present. The method walks
 * every zip entry and sets a flag for each suffix it sees. It sorts the collected CRCs from
 * largest to smallest, joins their decimal forms and hashes that text. It returns a three-element
 * array of digest, a marker string and an error code.
 */
package com.bytedance.pangle.util.apk;

import android.text.TextUtils;

import com.bytedance.pangle.util.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 简述：读取 apk 中指定前缀条目的 CRC，倒序排列后计算摘要
 */
public final class ApkSignatureDigester {

    /**
     * Encoded text: decodeString XORs the range [start, end) of this table with a key to rebuild
     * each literal at runtime.
     */
    private static short[] encodedStrings = {377, 369, 352, 373, 281, 381, 378, 370, 283, 1874, 1886, 1873, 1878, 1881,
            1882, 1868, 1867, 1841, 1874, 1881, 3587, 3710, 3691, 6106, 6054, 6055, 6069, 8148, 8138, 8151, 8139, 8140,
            8150, 8151, 8067, 8149, 8082, 8067, 8144, 8138, 8132, 8141, 8130, 8151, 8150, 8145, 8134, 8077, 9851, 9756};

    /**
     * 签名 CRC 的digest
     *
     * @param file 文件
     */
    public static String[] digestSignatureEntries(File file) {
        // Both results start empty, so an exception thrown partway through returns an array of
        // three empty strings.
        String signatureCRCDigest = "";
        String errorCode = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            ArrayList<Long> crcList = new ArrayList<>();
            boolean hasFirstSuffix = false;
            boolean hasSecondSuffix = false;
            boolean hasThirdSuffix = false;

            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                // The CRC of every entry with the prefix is kept, not only the entries whose
                // suffix matches.
                if (zipEntry.getName().startsWith(decodeString(0, 9, 308))) {
                    if (zipEntry.getName().endsWith(decodeString(9, 20, 1823))) {
                        hasFirstSuffix = true;
                    } else if (zipEntry.getName().endsWith(decodeString(20, 23, 3629))) {
                        hasSecondSuffix = true;
                    } else if (zipEntry.getName().endsWith(decodeString(23, 27, 6132))) {
                        hasThirdSuffix = true;
                    }
                    crcList.add(zipEntry.getCrc());
                }
            }

            // Sorting makes the joined string independent of entry order in the archive; CRCs 5,
            // 12 and 7 become 12, 7, 5 and join to "1275".
            Collections.sort(crcList, Collections.reverseOrder());

            StringBuilder signatureCRCs = new StringBuilder();

            for (Long crc : crcList) {
                signatureCRCs.append(crc);
            }

            // If any one of the three suffixes is absent, only the error code is set and the
            // digest stays empty.
            if (!hasFirstSuffix || !hasSecondSuffix || !hasThirdSuffix) {
                errorCode = decodeString(27, 48, 8099);
            } else {
                signatureCRCDigest = HashUtils.hashString(signatureCRCs.toString());
            }
        } catch (Exception ignored) {
        } finally {
            ZipUtils.closeQuietly(zipFile);
        }
        // The middle element is filled only when a digest was produced, so callers get either a
        // digest with its marker or two empty strings.
        return new String[]{signatureCRCDigest, TextUtils.isEmpty(signatureCRCDigest) ? "" : decodeString(48, 50, 9773), errorCode};
    }

    /**
     * Each output char is the table value XORed with the key, one char per table slot, so the
     * result length is end - start.
     */
    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(cs);
    }
}
