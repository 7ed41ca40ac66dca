/*
 * Serialises the parsed central-directory entries of a ZipFileInfo back into central-directory
 * records appended to a byte stream, using the info's codec for every multi-byte field. Each entry
 * becomes a 46-byte fixed header, then its name bytes, then a zero-filled extra field. The
 * version, flag, comment-length, disk and attribute fields are always written as zero. Nothing is
 * written when the directory or its entry list is null or empty.
 */
package com.bytedance.pangle.util.zip.reader;

import com.bytedance.pangle.util.zip.model.CentralDirectory;
import com.bytedance.pangle.util.zip.model.CentralDirectoryEntry;
import com.bytedance.pangle.util.zip.model.ZipFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Zip中央目录写入器
 */
public final class ZipCentralDirectoryWriter {
    /**
     * Scrambled characters that are read only through decode, which takes a slice of this array
     * and XORs each character with a key.
     */
    private static short[] encodedChars = {4430, 4431, 4445, 4406, 4387, 7034, 7037, 7011, 7014, 7015, 6963, 7011, 7026, 7009,
            7026, 7038, 7030, 7015, 7030, 7009, 7008, 6963, 7034, 7008, 6963, 7037, 7014, 7039, 7039, 6975, 6963, 7024,
            7026, 7037, 7037, 7036, 7015, 6963, 7012, 7009, 7034, 7015, 7030, 6963, 7039, 7036, 7024, 7026, 7039, 6963,
            7029, 7034, 7039, 7030, 6963, 7035, 7030, 7026, 7031, 7030, 7009};

    public static void writeCentralDirectory(ZipFileInfo zipFileInfo, ByteArrayOutputStream out) throws IOException {
        CentralDirectory cd = zipFileInfo.centralDirectory;
        if (cd != null && cd.entries != null && cd.entries.size() > 0) {
            List<CentralDirectoryEntry> directoryEntries = zipFileInfo.centralDirectory.entries;

            for (CentralDirectoryEntry entry : directoryEntries) {
                LittleEndianCodec writer = zipFileInfo.codec;
                if (entry == null) {
                    // A null element aborts the write with an IOException, but records for earlier
                    // entries are already in the stream.
                    throw new IOException(decode(5, 61, 6931));
                }

                // Two zero bytes, written four times below to fill the 8 bytes of disk number
                // start (2), internal attributes (2) and external attributes (4).
                byte[] reserved = {0, 0};

                // 写入目录签名
                writer.writeInt(out, 0x02014b50);

                // 写入版本信息和通用标志
                writer.writeShort(out, 0);
                writer.writeShort(out, 0);
                writer.writeShort(out, 0);

                // 写入压缩方法
                writer.writeShort(out, entry.compressionMethod);

                // 写入固定的文件时间和日期
                writer.writeShort(out, 2081);
                // The same two constants go into every record, so no timestamp from the source
                // entry is carried over.
                writer.writeShort(out, 545);

                // 写入CRC-32
                writer.writeInt(out, (int) entry.crc32);

                // 写入压缩大小和未压缩大小
                writer.writeInt(out, (int) entry.compressedSize);
                // The casts keep only the low 32 bits of each long value, which is all that the
                // 4-byte fields hold.
                writer.writeInt(out, (int) entry.uncompressedSize);

                // 写入文件名长度和额外字段长度
                byte[] fileNameBytes = new byte[0];
                // A null, empty or whitespace-only name leaves the length at 0, and then no name
                // bytes are written; any other name is encoded with the charset whose name decode
                // returns.
                if (entry.fileName != null && entry.fileName.trim().length() > 0) {
                    fileNameBytes = entry.fileName.getBytes(Charset.forName(decode(0, 5, 4379)));
                }
                writer.writeShort(out, fileNameBytes.length);
                int extraFieldLength = entry.extraFieldLength;
                // The recorded extra length is kept, but the bytes written for the extra field
                // further down are zeros, not the original extra data.
                writer.writeShort(out, extraFieldLength);

                // 写入文件注释长度
                writer.writeShort(out, 0);

                // 写入磁盘号、文件属性和偏移量
                out.write(reserved);
                out.write(reserved);
                out.write(reserved);
                out.write(reserved);
                // The offset is copied unchanged, so it is correct only while each local header
                // stays at the position it had when the entry was read.
                writer.writeInt(out, (int) entry.localHeaderOffset);

                // 写入文件名
                if (fileNameBytes.length > 0) {
                    out.write(fileNameBytes);
                }

                // 写入额外字段
                if (extraFieldLength > 0) {
                    out.write(new byte[extraFieldLength]);
                }
            }
        }
    }

    /**
     * Returns end - start characters, each one encodedChars[start + i] XORed with key; for
     * example, decode(5, 61, k) yields 56 characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
