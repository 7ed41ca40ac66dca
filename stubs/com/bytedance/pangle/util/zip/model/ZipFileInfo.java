/* Stand-in for the absent plugin runtime's parsed ZIP file. */
package com.bytedance.pangle.util.zip.model;

import com.bytedance.pangle.util.zip.reader.LittleEndianCodec;

public class ZipFileInfo {
    public final LittleEndianCodec codec = new LittleEndianCodec();
    public EndOfCentralDirectory endOfCentralDirectory;
    public CentralDirectory centralDirectory;

    public ZipFileInfo(String path) {
    }
}
