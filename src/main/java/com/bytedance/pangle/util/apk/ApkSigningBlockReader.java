/*
 * Locates the APK Signing Block just before the ZIP central directory, walks its ID-value pairs
 * looking for a v2 or v3 signature scheme entry, and hashes the whole block when one is found.
 * parseV2Signature drives the flow. locateSigningBlock finds the End of Central Directory through
 * ZipUtils, checks the central directory bounds and the block's footer magic, and reads the block
 * into a little-endian heap buffer. sliceBlockPayload then exposes only the pairs region for
 * iteration. Exceptions from the helpers are swallowed by parseV2Signature, which leaves empty
 * strings in its result, and the static signatureVersion field holds the matched scheme label.
 */
package com.bytedance.pangle.util.apk;

import android.util.Pair;

import com.bytedance.pangle.util.HashUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 简述：解析 apk 的 APK Signing Block，只查找签名方案对应的 ID-value 对，没有数字签名验证代码
 */
public final class ApkSigningBlockReader {


    /**
     * Shared across calls because it is static; parseV2Signature clears it on entry, so it only
     * reflects the most recent file.
     */
    private static String signatureVersion = "";

    /**
     * Encoded message and label text; decodeString rebuilds a literal by XORing a [start, end)
     * range of this table with a per-call key.
     */
    private static short[] encodedStrings = {5979, 5968, 5978, 5918, 5888, 5918, 5981, 5983, 5966, 5983, 5981, 5975,
            5962, 5959, 5892, 5918, 8360, 8374, 8360, 7690, 7681, 7691, 7759, 7763, 7759, 7708, 7707, 7694, 7709, 7707,
            7765, 7759, 5555, 5551, 5555, 5547, 619, 568, 546, 561, 558, 619, 548, 574, 575, 619, 548, 557, 619, 569, 554,
            549, 556, 558, 625, 619, 6074, 6059, 6064, 6107, 6056, 6034, 6044, 6037, 6034, 6037, 6044, 6107, 6073, 6039,
            6036, 6040, 6032, 6107, 6046, 6037, 6031, 6025, 6018, 6107, 6104, 8955, 8862, 5849, 5821, 8017, 8029, 7964,
            7947, 7964, 7956, 7953, 7964, 7967, 7953, 7960, 8007, 8029, 7605, 7570, 7567, 7561, 7578, 7578, 7573, 7583,
            7573, 7577, 7570, 7560, 7644, 7576, 7581, 7560, 7581, 7644, 7560, 7571, 7644, 7566, 7577, 7581, 7576, 7644,
            7567, 7573, 7558, 7577, 7644, 7571, 7578, 7644, 7613, 7596, 7607, 7644, 7599, 7573, 7579, 7570, 7573, 7570,
            7579, 7644, 7614, 7568, 7571, 7583, 7575, 7644, 7577, 7570, 7560, 7566, 7557, 7644, 7647, 740, 762, 743, 763,
            764, 742, 743, 691, 741, 673, 691, 693, 691, 741, 672, 691, 736, 762, 756, 765, 754, 743, 742, 737, 758, 701,
            3744, 3739, 3734, 3719, 3744, 3735, 3716, 3716, 3719, 3728, 3778, 3712, 3739, 3734, 3719, 3778, 3725, 3728,
            3718, 3719, 3728, 3778, 3727, 3735, 3729, 3734, 3778, 3712, 3719, 3778, 3726, 3723, 3734, 3734, 3726, 3719,
            3778, 3719, 3724, 3718, 3723, 3715, 3724, 6164, 9978, 9963, 9968, 9883, 9960, 9938, 9948, 9941, 9938, 9941,
            9948, 9883, 9977, 9943, 9940, 9944, 9936, 9883, 9928, 9938, 9921, 9950, 9928, 9883, 9938, 9941, 9883, 9939,
            9950, 9946, 9951, 9950, 9929, 9883, 9946, 9941, 9951, 9883, 9949, 9940, 9940, 9935, 9950, 9929, 9883, 9951,
            9940, 9883, 9941, 9940, 9935, 9883, 9942, 9946, 9935, 9944, 9939, 9857, 9883, 7756, 7706, 7711, 7756, 8256,
            8273, 8266, 8225, 8274, 8296, 8294, 8303, 8296, 8303, 8294, 8225, 8259, 8301, 8302, 8290, 8298, 8225, 8302,
            8295, 8295, 8306, 8292, 8309, 8225, 8302, 8308, 8309, 8225, 8302, 8295, 8225, 8307, 8288, 8303, 8294, 8292,
            8251, 8225, 5038, 5055, 5028, 5071, 5052, 4998, 5000, 4993, 4998, 4993, 5000, 5071, 5037, 4995, 4992, 5004,
            4996, 5071, 5020, 4998, 5013, 5002, 5071, 4992, 5018, 5019, 5071, 4992, 5001, 5071, 5021, 5006, 4993, 5000,
            5002, 5077, 5071, 2519, 2550, 2489, 2520, 2505, 2514, 2489, 2506, 2544, 2558, 2551, 2544, 2551, 2558, 2489,
            2523, 2549, 2550, 2554, 2546, 2489, 2555, 2556, 2559, 2550, 2539, 2556, 2489, 2499, 2512, 2505, 2489, 2522,
            2556, 2551, 2541, 2539, 2552, 2549, 2489, 2525, 2544, 2539, 2556, 2554, 2541, 2550, 2539, 2528, 7859, 7842,
            7865, 7890, 7814, 7837, 7837, 7890, 7809, 7839, 7827, 7838, 7838, 7890, 7828, 7837, 7808, 7890, 7859, 7842,
            7865, 7890, 7841, 7835, 7829, 7836, 7835, 7836, 7829, 7890, 7856, 7838, 7837, 7825, 7833, 7900, 7890, 7848,
            7867, 7842, 7890, 7857, 7831, 7836, 7814, 7808, 7827, 7838, 7890, 7862, 7835, 7808, 7831, 7825, 7814, 7837,
            7808, 7819, 7890, 7837, 7828, 7828, 7809, 7831, 7814, 7880, 7890, 8859, 8840, 8849, 8929, 8834, 8868, 8879,
            8885, 8883, 8864, 8877, 8929, 8837, 8872, 8883, 8868, 8866, 8885, 8878, 8883, 8888, 8929, 8872, 8882, 8929,
            8879, 8878, 8885, 8929, 8872, 8876, 8876, 8868, 8869, 8872, 8864, 8885, 8868, 8877, 8888, 8929, 8871, 8878,
            8877, 8877, 8878, 8886, 8868, 8869, 8929, 8867, 8888, 8929, 8836, 8879, 8869, 8929, 8878, 8871, 8929, 8834,
            8868, 8879, 8885, 8883, 8864, 8877, 8929, 8837, 8872, 8883, 8868, 8866, 8885, 8878, 8883, 8888, 5138, 5121,
            5144, 5224, 5131, 5165, 5158, 5180, 5178, 5161, 5156, 5224, 5132, 5153, 5178, 5165, 5163, 5180, 5159, 5178,
            5169, 5224, 5159, 5166, 5166, 5179, 5165, 5180, 5224, 5159, 5181, 5180, 5224, 5159, 5166, 5224, 5178, 5161,
            5158, 5167, 5165, 5234, 5224, 6430, 6416, 6506, 6521, 6496, 6416, 6517, 6494, 6484, 6416, 6495, 6486, 6416,
            6515, 6485, 6494, 6468, 6466, 6481, 6492, 6416, 6516, 6489, 6466, 6485, 6483, 6468, 6495, 6466, 6473, 6416,
            6495, 6486, 6486, 6467, 6485, 6468, 6410, 6416, 9493, 9478, 9503, 9593, 9595, 9583, 9486, 9503, 9476, 9583,
            9505, 9504, 9531, 9583, 9532, 9530, 9535, 9535, 9504, 9533, 9531, 9514, 9515, 4183, 4214, 4205, 4153, 4216,
            4215, 4153, 4184, 4169, 4178, 4153, 4223, 4208, 4213, 4220, 4131, 4153, 4163, 4176, 4169, 4153, 4188, 4215,
            4221, 4153, 4214, 4223, 4153, 4186, 4220, 4215, 4205, 4203, 4216, 4213, 4153, 4189, 4208, 4203, 4220, 4218,
            4205, 4214, 4203, 4192, 4153, 4203, 4220, 4218, 4214, 4203, 4221, 4153, 4215, 4214, 4205, 4153, 4223, 4214,
            4204, 4215, 4221};

    /**
     * Smallest possible block: 8-byte leading size plus the 24-byte footer (8-byte size and
     * 16-byte magic), with zero pairs.
     */
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;
    /**
     * The two halves of the 16-byte block magic, compared as little-endian longs at footer offsets
     * 8 and 16.
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    /**
     * Pair IDs defined by the APK Signature Scheme v2 and v3 formats.
     */
    private static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;
    private static final int APK_SIGNATURE_SCHEME_V3_BLOCK_ID = 0xf05368c0;

    /**
     * Returns {digest, version, errorCode}. On an exception, digest and errorCode stay empty. The
     * version is reset for each file and set only when a pair matches.
     */
    public static String[] parseV2Signature(File file) {

        signatureVersion = "";
        String signatureDigest = "";
        String errorCode = "";

        try {

            // Returns a little-endian buffer whose capacity is exactly the block size, including
            // both size fields and the magic.
            ByteBuffer apkSigningBlock = locateSigningBlock(file);

            // locateSigningBlock always sets little-endian order, so this only guards the pair
            // reads below against being misread.
            if (apkSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
                throw new IllegalArgumentException(decodeString(183, 226, 3810));
            }

            // ID-value pairs lie between the 8-byte size prefix and the 24-byte footer.
            ByteBuffer blockPairs = sliceBlockPayload(apkSigningBlock, apkSigningBlock.capacity() - 24);

            boolean foundSignature = false;
            int pairIndex = 0;

            // Each pair is an 8-byte length, then a 4-byte ID and (length - 4) value bytes; the
            // loop stops at the first v2 or v3 ID, so whichever comes first in the block decides
            // the reported version.
            while (blockPairs.hasRemaining()) {
                pairIndex++;
                // Fewer than 8 bytes left cannot hold a length field; pairIndex is 1-based so the
                // message names the bad pair.
                if (blockPairs.remaining() < 8) {
                    throw new Exception(decodeString(98, 157, 7676) + pairIndex);
                }
                long length = blockPairs.getLong();
                // The length must at least cover the 4-byte ID, and must fit in an int for the
                // position arithmetic below.
                if (length < 4 || length > Integer.MAX_VALUE) {
                    throw new Exception(decodeString(56, 81, 6139) + pairIndex + decodeString(36, 56, 587) + length);
                }
                // Computed before the ID is read, so skipping lands past the whole value: with the
                // position at 8 after the length and a length of 12, the next pair starts at 20.
                int nextEntryPos = blockPairs.position() + (int) length;
                // Rejects a pair whose declared length runs past the end of the pairs region
                // instead of reading into the footer.
                if ((int) length > blockPairs.remaining()) {
                    throw new Exception(decodeString(56, 81, 6139) + pairIndex + decodeString(36, 56, 587) + length + decodeString(85, 98, 8061) + blockPairs.remaining());
                }
                int pairSignatureSchemeId = blockPairs.getInt();
                if (pairSignatureSchemeId == APK_SIGNATURE_SCHEME_V3_BLOCK_ID) {
                    foundSignature = true;
                    signatureVersion = decodeString(81, 83, 8877);
                    break;
                } else if (pairSignatureSchemeId == APK_SIGNATURE_SCHEME_V2_BLOCK_ID) {
                    signatureVersion = decodeString(83, 85, 5775);
                    foundSignature = true;
                    break;
                }
                // Unmatched IDs are skipped without reading their values.
                blockPairs.position(nextEntryPos);
            }

            if (foundSignature) {
                // Hashes the entire backing array, which is the full block from the leading size
                // field through the magic, not just the matched pair.
                signatureDigest = HashUtils.hashBytes(apkSigningBlock.array());
            } else {
                // Set only when the block parsed fully but held neither scheme ID.
                errorCode = decodeString(157, 183, 659);
            }

        } catch (Exception e) {

        }

        // When an exception follows a match, the version can be set while the digest stays empty.
        return new String[]{signatureDigest, signatureVersion, errorCode};
    }

    /**
     * 读取 apk 的签名块
     *
     * @param file apk 文件
     * @return 签名块，包含首尾的长度字段
     */
    private static ByteBuffer locateSigningBlock(File file) throws Exception {

        // Opened here and closed on both the success path and the failure path below.
        RandomAccessFile randomAccessFile = null;
        ByteBuffer apkSigningBlock;

        try {

            randomAccessFile = new RandomAccessFile(file, decodeString(226, 227, 6246));

            // Find End of Central Directory (EoCD) record.
            Pair<ByteBuffer, Long> eocdAndOffsetInFile = null;
            // 22 bytes is the size of an EoCD record with an empty comment; shorter files skip the
            // search and fail at the null check.
            if (randomAccessFile.length() >= 22) {
                // The first attempt reads only the last 22 bytes, which is enough when the archive
                // has no comment.
                eocdAndOffsetInFile = ZipUtils.findEocdRecord(randomAccessFile, 0);

                if (eocdAndOffsetInFile == null) {
                    // EoCD may have comment, thus its size is unknown a priori. Search backwards
                    // from max EoCD size to 0 to find EoCD.
                    eocdAndOffsetInFile = ZipUtils.findEocdRecord(randomAccessFile, 0xffff);
                }
            }
            if (eocdAndOffsetInFile == null) {
                throw new Exception(decodeString(664, 726, 4121));
            }


            ByteBuffer eocd = eocdAndOffsetInFile.first;
            long eocdOffset = eocdAndOffsetInFile.second;

            boolean isZip64 = false;
            // A ZIP64 locator is 20 bytes long and sits right before the EoCD. readInt is
            // big-endian, so 0x504b0607 matches its signature bytes in file order. Such archives
            // are rejected.
            if (eocdOffset >= 20) {
                // Look for ZIP64 EoCD Locator (immediately preceding this ZIP EoCD).
                randomAccessFile.seek(eocdOffset - 20);
                int zip64EocdLocatorSignature = randomAccessFile.readInt();
                isZip64 = (zip64EocdLocatorSignature == 0x504b0607);
            }
            if (isZip64) {
                throw new Exception(decodeString(641, 664, 9551));
            }

            // Offset of ZIP Central Directory.
            ZipUtils.checkLittleEndian(eocd);
            // Offset 16 of the EoCD holds the central directory's start offset, read unsigned so
            // large values do not turn negative.
            long centralDirOffset = ZipUtils.readUnsignedInt(eocd, eocd.position() + 16);
            if (centralDirOffset > eocdOffset) {
                throw new Exception(decodeString(559, 602, 5192) + centralDirOffset + decodeString(602, 641, 6448) + eocdOffset);
            }

            // ZIP Central Directory must end immediately before the ZIP End of Central
            // Directory Record.
            ZipUtils.checkLittleEndian(eocd);
            // Offset 12 holds the central directory size; with an offset of 1000 and a size of
            // 200, the EoCD must start at 1200.
            if (ZipUtils.readUnsignedInt(eocd, eocd.position() + 12) + centralDirOffset != eocdOffset) {
                throw new Exception(decodeString(482, 559, 8897));
            }

            // Not enough room for the signing block before the central directory.
            if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
                throw new Exception(decodeString(415, 482, 7922) + centralDirOffset);
            }

            // The footer is the last 24 bytes before the central directory: an 8-byte size
            // followed by the 16-byte magic.
            ByteBuffer footer = ByteBuffer.allocate(24);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            randomAccessFile.seek(centralDirOffset - footer.capacity());
            randomAccessFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            // Without the magic there is no signing block, and the file is rejected rather than
            // misparsed.
            if ((footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO)
                    || (footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI)) {
                throw new Exception(decodeString(366, 415, 2457));
            }


            // The stored size counts everything after the leading 8-byte size field, i.e. the
            // pairs plus the 24-byte footer, so it can be no smaller than 24.
            long dataSizeFromFooter = footer.getLong(0);
            if (dataSizeFromFooter < footer.capacity()) {
                throw new Exception(decodeString(329, 366, 5103) + dataSizeFromFooter);
            }
            // Keeps 8 + size within int range, since the block is read into a single array.
            if (dataSizeFromFooter > Integer.MAX_VALUE - 8) {
                throw new Exception(decodeString(329, 366, 5103) + dataSizeFromFooter);
            }
            // For example, a central directory at 5000 and a footer size of 4096 give 4104 bytes
            // starting at offset 896.
            int totalSize = (int) (8 + dataSizeFromFooter);
            long apkSigBlockOffset = centralDirOffset - totalSize;
            // A negative offset means the stated size reaches back before the start of the file.
            if (apkSigBlockOffset < 0) {
                throw new Exception(decodeString(290, 329, 8193) + apkSigBlockOffset);
            }


            ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
            apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
            randomAccessFile.seek(apkSigBlockOffset);
            randomAccessFile.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(),
                    apkSigBlock.capacity());
            // The size stored at the start of the block must match the one in the footer, or the
            // block is treated as corrupt.
            long dataSizeFromHeader = apkSigBlock.getLong(0);
            if (dataSizeFromHeader != dataSizeFromFooter) {
                throw new Exception(decodeString(227, 286, 9915) + dataSizeFromHeader + decodeString(286, 290, 7788) + dataSizeFromFooter);
            }
            apkSigningBlock = apkSigBlock;
        } catch (Throwable e) {
            // Closes the file on any failure, then rethrows so parseV2Signature sees the
            // exception.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            throw e;
        }
        // The success path closes only after the whole block has been copied into memory.
        randomAccessFile.close();
        return apkSigningBlock;
    }

    /**
     * Returns a slice of the provided buffer, having read result content.
     * Throws when payload length invalid
     *
     * @param source the content source to read size from
     * @param length size of the block payload
     * @return block payload as a slice of source
     */
    private static ByteBuffer sliceBlockPayload(ByteBuffer source, int length) {
        // Returns bytes [8, length) of source: it skips the leading size field and stops at
        // length, which the caller sets to exclude the footer. For a 4104-byte block with a length
        // of 4080, the slice spans 4072 bytes.
        ByteBuffer result;
        final int oldPosition = source.position();
        final int oldLimit = source.limit();

        // A length under 8 would put the limit before the start position 8.
        if (length < 8) {
            throw new IllegalArgumentException(
                    decodeString(19, 32, 7791) + length + decodeString(32, 36, 5523));
        }
        if (length > source.capacity()) {
            throw new IllegalArgumentException(
                    decodeString(0, 16, 5950)
                            + length
                            + decodeString(16, 19, 8328)
                            + source.capacity());
        }

        try {
            // Position is reset to 0 first, because setting a limit below the current position
            // would fail.
            source.position(0);
            source.limit(length);
            source.position(8);
            // The slice shares content with source, but slice() does not copy the byte order, so
            // it is set again.
            result = source.slice();
            result.order(source.order());
        } finally {
            // Restores source to its prior limit and position even if slicing throws, so the
            // caller's buffer is left as it was.
            source.position(0);
            source.limit(oldLimit);
            source.position(oldPosition);
        }

        return result;
    }

    /**
     * Same XOR decoding as the other classes, applied to this class's table.
     */
    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(cs);
    }
}
