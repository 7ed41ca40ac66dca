package com.bytedance.pangle.util.apk;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

/**
 * 简述：apk zip End Of Central Directory Record 的工具
 */
public final class ZipUtils {


    private static short[] encodedStrings = {1058, 1070, 1079, 1036, 1056, 1058, 1058, 1066, 1057, 1083, 1052, 1062, 1077, 1066, 1141, 1135, 9707, 9680, 9693, 9676, 9707, 9692, 9679, 9679, 9676, 9691, 9609, 9675, 9680, 9693, 9676, 9609, 9670, 9691, 9677, 9676, 9691, 9609, 9668, 9692, 9690, 9693, 9609, 9675, 9676, 9609, 9669, 9664, 9693, 9693, 9669, 9676, 9609, 9676, 9671, 9677, 9664, 9672, 9671};

    /**
     * Returns the position at which ZIP End of Central Directory record starts in the provided
     * buffer or {@code -1} if the record is not present.
     *
     * <p>NOTE: Byte order of {@code zipContents} must be little-endian.
     */
    private static int findEocdPosition(ByteBuffer zipContents) {
        // Scans backward from the last possible EoCD start. A signature counts only when its
        // comment-length field equals the bytes left after the record, which rejects signature
        // bytes that appear inside a comment. Example: with capacity 30, the empty-comment start
        // is 8; at start 5, the length field must read 3.
        checkLittleEndian(zipContents);
        int archiveSize = zipContents.capacity();
        if (archiveSize < 22) {
            return -1;
        }
        int maxCommentSize = Math.min(archiveSize - 22, 65535);
        int eocdWithEmptyCommentStartPosition = archiveSize - 22;
        for (int expectedCommentLength = 0; expectedCommentLength <= maxCommentSize;
             expectedCommentLength++) {
            int eocdStartPos = eocdWithEmptyCommentStartPosition - expectedCommentLength;
            if (zipContents.getInt(eocdStartPos) == 0x06054b50) {
                int actualCommentLength = zipContents.getShort(eocdStartPos + 20) & 0xffff;
                if (actualCommentLength == expectedCommentLength) {
                    return eocdStartPos;
                }
            }
        }

        return -1;
    }

    /**
     * Finds the ZIP End of Central Directory record, allowing for a ZIP comment of up to
     * {@code bytesBeforeRecord} bytes after it.
     *
     * @return the record along with its offset in the file, or {@code null} if the archive does
     * not contain the record.
     */
    public static Pair<ByteBuffer, Long> findEocdRecord(
            RandomAccessFile raf, int bytesBeforeRecord) throws IOException {
        // The value bounds the trailing comment length, which is a 16-bit field, so it is limited
        // to 0..65535.
        if ((bytesBeforeRecord < 0) || (bytesBeforeRecord > 65535)) {
            throw new IllegalArgumentException(decodeString(0, 16, 1103) + bytesBeforeRecord);
        }
        long archiveSize = raf.length();
        if (archiveSize < 22) {
            return null;
        }
        // Example: for a 1000-byte file with a limit of 65535, maxCommentSize is 978 and the whole
        // file is read.
        long maxCommentSize = Math.min(archiveSize - 22, bytesBeforeRecord);
        long maxEocdRecordSize = 22 + maxCommentSize;

        // The int cast cannot overflow because the size is at most 22 + 65535.
        ByteBuffer bufferAndMore = ByteBuffer.allocate((int) maxEocdRecordSize);
        bufferAndMore.order(ByteOrder.LITTLE_ENDIAN);

        long bufferAndMoreStartInFile = archiveSize - bufferAndMore.capacity();
        raf.seek(bufferAndMoreStartInFile);
        raf.readFully(bufferAndMore.array(), bufferAndMore.arrayOffset(), bufferAndMore.capacity());

        int eocdOffsetInBufferAndMore = findEocdPosition(bufferAndMore);
        if (eocdOffsetInBufferAndMore == -1) {
            return null;
        }
        bufferAndMore.position(eocdOffsetInBufferAndMore);

        // Little-endian slice starting at the EoCD record.
        ByteBuffer resultIncludingPrecedingBytes = bufferAndMore.slice();
        resultIncludingPrecedingBytes.order(ByteOrder.LITTLE_ENDIAN);
        long eocdRecordOffsetInFile = bufferAndMoreStartInFile + eocdOffsetInBufferAndMore;
        return Pair.create(resultIncludingPrecedingBytes, eocdRecordOffsetInFile);
    }

    /**
     * 校验 buffer 为小端字节序，否则抛出异常
     *
     * @param buffer buffer
     */
    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(decodeString(16, 59, 9641));
        }
    }

    /**
     * Returns the unsigned value of {@code buffer} starting at {@code offset} and ending at
     * {@code offset + 4} (exclusive).
     */
    public static long readUnsignedInt(ByteBuffer buffer, int offset) {
        // The mask yields 0..4294967295, so bytes FF FF FF FF read as 4294967295 rather than -1.
        return buffer.getInt(offset) & 0xffffFFFFL;
    }

    /**
     * Closes the provided ZIP file quietly -- ignoring any exceptions in the process.
     */
    public static void closeQuietly(ZipFile zipFile) {
        // A null value is accepted for a file that was never opened.
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (Throwable ignored) {}
    }

    /**
     * XORs each short in [start, end) with key. The end index is exclusive.
     */
    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(cs);
    }
}
