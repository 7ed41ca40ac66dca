/*
 * Parses a ZIP file on disk into a ZipFileInfo. It first locates the end-of-central-directory
 * record, reads the entry count and directory offset from it, then walks each central-directory
 * record. For every entry it keeps the compression method, CRC-32, sizes, name, extra length and
 * local header offset. It also peeks into the matching local header to read that header's own
 * extra-field length. Every multi-byte value goes through the ZipFileInfo's codec. parseZipFile
 * opens and closes the file itself, and the helpers work on its open RandomAccessFile and depend
 * on the current file position.
 */
package com.bytedance.pangle.util.zip.reader;

import com.bytedance.pangle.util.zip.model.CentralDirectory;
import com.bytedance.pangle.util.zip.model.CentralDirectoryEntry;
import com.bytedance.pangle.util.zip.model.EndOfCentralDirectory;
import com.bytedance.pangle.util.zip.model.ZipFileInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Zip文件读取器
 */
public final class ZipFileReader {
    /**
     * Scrambled characters that decode slices and XORs into exception messages and the other
     * strings this class needs.
     */
    private static short[] encodedChars = {4282, 1017, 970, 979, 899, 965, 970, 975, 966, 899, 976, 970, 985, 966, 899, 975, 966,
            976, 976, 899, 983, 971, 962, 973, 899, 976, 970, 985, 966, 899, 972, 965, 899, 985, 970, 979, 899, 971,
            966, 962, 967, 966, 977, 976, 909, 899, 1011, 977, 972, 961, 962, 961, 975, 986, 899, 973, 972, 983, 899,
            962, 899, 985, 970, 979, 899, 965, 970, 975, 966, 909, 2170, 2121, 2128, 2048, 2118, 2121, 2124, 2117, 2048,
            2131, 2121, 2138, 2117, 2048, 2124, 2117, 2131, 2131, 2048, 2132, 2120, 2113, 2126, 2048, 2125, 2121, 2126,
            2121, 2125, 2133, 2125, 2048, 2117, 2136, 2128, 2117, 2115, 2132, 2117, 2116, 2048, 2138, 2121, 2128, 2048,
            2118, 2121, 2124, 2117, 2048, 2131, 2121, 2138, 2117, 2062, 2048, 2160, 2130, 2127, 2114, 2113, 2114, 2124,
            2137, 2048, 2126, 2127, 2132, 2048, 2113, 2048, 2138, 2121, 2128, 2048, 2118, 2121, 2124, 2117, 2048, 2127,
            2130, 2048, 2113, 2048, 2115, 2127, 2130, 2130, 2133, 2128, 2132, 2117, 2116, 2048, 2138, 2121, 2128, 2048,
            2118, 2121, 2124, 2117, 997, 996, 1014, 925, 904, 7974, 7937, 7961, 7950, 7939, 7942, 7947, 8015, 7946,
            7937, 7963, 7965, 7958, 8015, 7937, 7950, 7938, 7946, 8015, 7942, 7937, 8015, 7945, 7942, 7939, 7946, 8015,
            7943, 7946, 7950, 7947, 7946, 7965, 2823, 2874, 2866, 2855, 2849, 2870, 2855, 2854, 2914, 2849, 2855, 2860,
            2870, 2864, 2851, 2862, 2914, 2854, 2859, 2864, 2855, 2849, 2870, 2861, 2864, 2875, 2914, 2855, 2860, 2870,
            2864, 2875, 2914, 2860, 2861, 2870, 2914, 2852, 2861, 2871, 2860, 2854, 2914, 2922, 2913, 7490, 4239, 4284,
            4261, 4341, 4285, 4272, 4276, 4273, 4272, 4263, 4262, 4341, 4283, 4282, 4257, 4341, 4275, 4282, 4256, 4283,
            4273, 4347, 4341, 4229, 4263, 4282, 4279, 4276, 4279, 4281, 4268, 4341, 4283, 4282, 4257, 4341, 4276, 4341,
            4271, 4284, 4261, 4341, 4275, 4284, 4281, 4272};

    /**
     * Reads the EOCD record and, when it reports entries, the central directory. The file is
     * closed in finally even on failure, and any close error is swallowed so it cannot replace the
     * exception being thrown.
     */
    public static ZipFileInfo parseZipFile(String zipFilePath) throws IOException {
        RandomAccessFile raf = null;
        try {
            // 初始化RandomAccessFile
            raf = new RandomAccessFile(zipFilePath, decode(0, 1, 4296));

            // 检查ZIP文件最小大小
            if (raf.length() < 22L) {
                // 22 bytes is the size of an end-of-central-directory record with an empty
                // comment, so a shorter file cannot hold one.
                throw new IOException(decode(70, 173, 2080));
            }

            ZipFileInfo zipFileInfo = new ZipFileInfo(zipFilePath);

            long fileLength = raf.length();
            if (fileLength < 22L) {
                throw new IOException(decode(1, 70, 931));
            }

            // 查找EndOfCentralDirectory：先检查无注释时的位置，不匹配再向前搜索
            long eocdOffset = fileLength - 22L;
            // With no archive comment, the record starts exactly 22 bytes before the end; a
            // 1000-byte file, for example, is probed at offset 978 first.
            raf.seek(eocdOffset);
            // 101010256 is 0x06054b50, the EOCD signature, read in the codec's byte order.
            if (zipFileInfo.codec.readInt(raf) != 101010256L) {
                eocdOffset = findEndOfCentralDirectory(raf, zipFileInfo);
            }

            // 读取EndOfCentralDirectory
            raf.seek(eocdOffset + 4);
            EndOfCentralDirectory endOfCentralDir = new EndOfCentralDirectory();

            // 跳过6字节（磁盘编号、中央目录起始磁盘编号、本磁盘条目数）
            raf.skipBytes(6);
            // After the 4-byte signature and the 6 skipped bytes, the 2-byte total entry count
            // sits at record offset 10. The directory size at offset 12 is skipped, and the 4-byte
            // directory start at offset 16 is read next.
            endOfCentralDir.totalEntries = zipFileInfo.codec.readShort(raf); // 目录条目总数

            // 跳过4字节（中央目录大小）
            raf.skipBytes(4);
            endOfCentralDir.centralDirectoryOffset = zipFileInfo.codec.readInt(raf); // 中央目录偏移量

            // This must be stored before the directory is read, because readCentralDirectory takes
            // its offset and count from it.
            zipFileInfo.endOfCentralDirectory = endOfCentralDir;

            // 如果有条目，读取中央目录
            if (endOfCentralDir.totalEntries != 0) {
                // An EOCD that reports zero entries leaves centralDirectory exactly as the
                // ZipFileInfo constructor set it.
                readCentralDirectory(raf, zipFileInfo);
            }

            return zipFileInfo;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 从文件末尾向前查找EOCD签名，最多搜索65536个位置
     */
    private static long findEndOfCentralDirectory(RandomAccessFile raf, ZipFileInfo zipFileInfo) throws IOException {
        // Scanning starts one byte below length - 22, because parseZipFile has already checked
        // that position.
        long startPos = raf.length() - 22L;
        // This caps the number of probes at 65536, or at the file length when the file is shorter,
        // which reaches past the 65535-byte maximum comment.
        long endPos = raf.length() < 65536L ? raf.length() : 65536L;

        // Example: for a 100-byte file, startPos is 78, so positions 77 down to 0 are tried, and
        // the loop ends once startPos - i reaches 0.
        for (long i = 0; i < endPos && startPos - i > 0; i++) {
            long pos = startPos - i - 1;
            raf.seek(pos);

            // Each probe reads 4 bytes at pos; a match returns that offset, and parseZipFile then
            // reads the record fields from there.
            if (zipFileInfo.codec.readInt(raf) == 101010256L) {
                // 找到EOCD，返回其位置
                return pos;
            }
        }

        // Reached only when no probed position holds the signature.
        throw new IOException(decode(257, 303, 4309));
    }

    /**
     * 读取ZIP文件条目
     */
    private static void readCentralDirectory(RandomAccessFile raf, ZipFileInfo zipFileInfo) throws IOException {
        // 初始化中央目录结构
        CentralDirectory centralDir = new CentralDirectory();
        // Entries are collected locally and attached to zipFileInfo only after all of them
        // succeed, so a failure partway through leaves the previous centralDirectory untouched.
        List<CentralDirectoryEntry> directoryEntries = new ArrayList<>();

        // 获取中央目录的偏移量和条目数量
        long centralDirOffset = zipFileInfo.endOfCentralDirectory.centralDirectoryOffset;
        long dirEntryCount = zipFileInfo.endOfCentralDirectory.totalEntries;

        // 定位到中央目录的起始位置
        raf.seek(centralDirOffset);

        // 遍历每个目录条目并读取信息
        for (int i = 0; i < dirEntryCount; i++) {
            // Records are read back to back from centralDirOffset, so every skip below must
            // consume exactly its field, or the next signature check will not line up.
            CentralDirectoryEntry entry = new CentralDirectoryEntry();

            // 检查中央目录签名
            if (zipFileInfo.codec.readInt(raf) == 33639248L) {
                // 跳过6字节（Version made by、Version needed to extract、General purpose bit flag）
                raf.skipBytes(6);

                // 读取压缩方法（Compression method）
                entry.compressionMethod = zipFileInfo.codec.readShort(raf);

                // 跳过4字节（File last modification time + File last modification date）
                raf.skipBytes(4);

                // 读取CRC-32
                entry.crc32 = zipFileInfo.codec.readInt(raf);

                // 读取压缩后大小（Compressed size）
                entry.compressedSize = zipFileInfo.codec.readInt(raf);

                // 读取原始大小（Uncompressed size）
                entry.uncompressedSize = zipFileInfo.codec.readInt(raf);

                // 读取文件名长度（File name length）
                int fileNameLength = zipFileInfo.codec.readShort(raf);
                entry.fileNameLength = fileNameLength;

                // 读取扩展字段长度（Extra field length）
                entry.extraFieldLength = zipFileInfo.codec.readShort(raf);

                // 读取文件注释长度（File comment length）
                int fileCommentLength = zipFileInfo.codec.readShort(raf);

                // 跳过8字节（2字节 Disk number start + 2字节 Internal file attributes + 4字节 External file attributes）
                raf.skipBytes(8);

                // 读取本地头偏移量（Relative offset of local header）
                entry.localHeaderOffset = zipFileInfo.codec.readInt(raf);

                // 处理文件名
                if (fileNameLength <= 0) {
                    // An entry with a zero or negative name length is rejected, not stored.
                    throw new IOException(decode(178, 211, 8047));
                }
                byte[] fileNameBytes = new byte[fileNameLength];
                // readFully throws EOFException if the file ends before fileNameLength bytes have
                // been read.
                raf.readFully(fileNameBytes);
                entry.fileName = new String(fileNameBytes, Charset.forName(decode(173, 178, 944)));

                // 跳过扩展字段（Extra field）
                raf.skipBytes(entry.extraFieldLength);

                // 跳过文件注释（File comment）
                if (fileCommentLength > 0) {
                    // After the comment is skipped, the pointer sits at the next record. It is
                    // saved, then the reader jumps to localHeaderOffset + 28, where a local file
                    // header stores its 2-byte extra-field length (after 26 bytes of signature and
                    // fixed fields and the 2-byte name length). The pointer is then restored. The
                    // local and central extra lengths are read separately because they can differ.
                    raf.skipBytes(fileCommentLength);
                }

                // 保存当前读指针位置
                long pointBackup = raf.getFilePointer();

                // 移动到本地文件头中扩展字段长度的位置
                raf.seek(entry.localHeaderOffset + 28);

                // 读取本地文件头的扩展字段长度
                entry.localExtraFieldLength = zipFileInfo.codec.readShort(raf);

                // 恢复之前的读指针位置
                raf.seek(pointBackup);

                // 将条目添加到条目列表
                directoryEntries.add(entry);
            } else {
                // A wrong signature stops parsing; ++i puts the 1-based entry position in the
                // message, for example 3 when the third record is bad.
                throw new IOException(decode(211, 256, 2882) + (++i) + decode(256, 257, 7531));
            }
        }

        centralDir.entries = directoryEntries;
        zipFileInfo.centralDirectory = centralDir;
    }

    /**
     * Builds end - start characters by XORing encodedChars[start + i] with key; for example,
     * decode(0, 1, 4296) yields the one-character open mode passed to RandomAccessFile.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

}
