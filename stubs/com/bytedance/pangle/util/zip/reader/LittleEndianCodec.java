/* Stand-in for the absent plugin runtime's little-endian reader and writer of ZIP fields. */
package com.bytedance.pangle.util.zip.reader;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class LittleEndianCodec {
    /** Four bytes as an unsigned value. */
    public long readInt(RandomAccessFile raf) throws IOException {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (long) readByte(raf) << (8 * i);
        }
        return value;
    }

    /** Two bytes as an unsigned value. */
    public int readShort(RandomAccessFile raf) throws IOException {
        return readByte(raf) | readByte(raf) << 8;
    }

    public void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value);
        writeShort(out, value >>> 16);
    }

    public void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }

    private static int readByte(RandomAccessFile raf) throws IOException {
        int b = raf.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }
}
