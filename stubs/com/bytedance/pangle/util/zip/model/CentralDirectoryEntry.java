/* Stand-in for the absent plugin runtime's ZIP central directory entry. */
package com.bytedance.pangle.util.zip.model;

public class CentralDirectoryEntry {
    public int compressionMethod;
    public long crc32;
    public long compressedSize;
    public long uncompressedSize;
    public int fileNameLength;
    public int extraFieldLength;
    public long localHeaderOffset;
    public int localExtraFieldLength;
    public String fileName;
}
