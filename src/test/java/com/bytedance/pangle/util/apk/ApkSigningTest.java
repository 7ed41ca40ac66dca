package com.bytedance.pangle.util.apk;

import android.util.Pair;

import com.bytedance.pangle.util.HashUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** APK signing block reader, v1 entry digest and EoCD search on archives the test lays out. */
@RunWith(RobolectricTestRunner.class)
public class ApkSigningTest {
    private static final int V2 = 0x7109871a;
    private static final int V3 = 0xf05368c0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A zip of two entries with the given comment; its EoCD starts at length - 22 - comment. */
    static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            for (String name : new String[]{"AndroidManifest.xml", "classes.dex"}) {
                zos.putNextEntry(new ZipEntry(name));
                zos.write(("data of " + name).getBytes());
                zos.closeEntry();
            }
            if (comment != null) {
                zos.setComment(comment);
            }
        }
        return out.toByteArray();
    }

    /** The APK Signing Block: size, an unrelated pair, a pair with the given id, size, magic. */
    static byte[] signingBlock(int schemeId) {
        ByteBuffer pairs = ByteBuffer.allocate(2 * 12 + 5 + 7).order(ByteOrder.LITTLE_ENDIAN);
        pairs.putLong(4 + 5).putInt(0x42726577).put(new byte[5]);
        pairs.putLong(4 + 7).putInt(schemeId).put("signers".getBytes());
        long size = pairs.capacity() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).put(pairs.array()).putLong(size).put("APK Sig Block 42".getBytes());
        return block.array();
    }

    /** Inserts the block before the central directory and moves the EoCD's directory offset. */
    static byte[] apk(byte[] zip, int commentLength, byte[] block) {
        int eocd = zip.length - 22 - commentLength;
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int cd = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, cd).put(block).put(zip, cd, zip.length - cd);
        out.putInt(eocd + block.length + 16, cd + block.length);
        return out.array();
    }

    private File write(byte[] bytes) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void parseV2SignatureHashesTheBlockAndTellsTheScheme() throws Exception {
        byte[] v2Block = signingBlock(V2);
        String[] v2 = ApkSigningBlockReader.parseV2Signature(write(apk(zip(null), 0, v2Block)));
        assertEquals(HashUtils.hashBytes(v2Block), v2[0]);
        assertFalse(v2[1].isEmpty());
        assertTrue(v2[2].isEmpty());

        // A v3 block behind an archive comment: the EoCD is found by the second search.
        byte[] v3Block = signingBlock(V3);
        String comment = "release build";
        String[] v3 = ApkSigningBlockReader.parseV2Signature(write(apk(zip(comment), comment.length(), v3Block)));
        assertEquals(HashUtils.hashBytes(v3Block), v3[0]);
        assertFalse(v3[1].isEmpty());
        assertFalse(v2[1].equals(v3[1]));

        // A plain zip has no signing block: nothing of the previous file's version is left over.
        String[] plain = ApkSigningBlockReader.parseV2Signature(write(zip(null)));
        assertTrue((plain[0] + plain[1] + plain[2]).isEmpty());
        // The same block with a wrong magic is no signing block.
        byte[] badMagic = signingBlock(V2);
        badMagic[badMagic.length - 1] ^= 1;
        String[] forged = ApkSigningBlockReader.parseV2Signature(write(apk(zip(null), 0, badMagic)));
        assertTrue((forged[0] + forged[1] + forged[2]).isEmpty());
        // A central directory whose size does not end at the EoCD is no signing block either.
        byte[] badSize = apk(zip(null), 0, v2Block);
        badSize[badSize.length - 22 + 12]++;
        String[] moved = ApkSigningBlockReader.parseV2Signature(write(badSize));
        assertTrue((moved[0] + moved[1] + moved[2]).isEmpty());
        // Nor is a block whose leading size differs from the size in its footer.
        byte[] badHeader = signingBlock(V2);
        badHeader[0]++;
        String[] torn = ApkSigningBlockReader.parseV2Signature(write(apk(zip(null), 0, badHeader)));
        assertTrue((torn[0] + torn[1] + torn[2]).isEmpty());
        // A block without a v2/v3 pair gives the error code and no version either.
        ApkSigningBlockReader.parseV2Signature(write(apk(zip(null), 0, v2Block)));
        String[] unsigned = ApkSigningBlockReader.parseV2Signature(write(apk(zip(null), 0, signingBlock(0x1234))));
        assertTrue((unsigned[0] + unsigned[1]).isEmpty());
        assertFalse(unsigned[2].isEmpty());
    }

    @Test
    public void digestSignatureEntriesWithoutTheSignatureFilesGivesTheErrorCode() throws Exception {
        String[] result = ApkSignatureDigester.digestSignatureEntries(write(zip(null)));
        assertTrue((result[0] + result[1]).isEmpty());
        assertFalse(result[2].isEmpty());
        // Not a zip at all: the failure is swallowed and every field stays empty.
        result = ApkSignatureDigester.digestSignatureEntries(write("not a zip".getBytes()));
        assertTrue((result[0] + result[1] + result[2]).isEmpty());
    }

    @Test
    public void findEocdRecordChecksTheCommentLength() throws Exception {
        byte[] plain = zip(null);
        try (RandomAccessFile raf = new RandomAccessFile(write(plain), "r")) {
            Pair<ByteBuffer, Long> eocd = ZipUtils.findEocdRecord(raf, 0);
            assertEquals(plain.length - 22, (long) eocd.second);
            assertEquals(2, eocd.first.getShort(10));
        }
        // The comment holds the EoCD signature itself; only the record whose comment length fits counts.
        String comment = "PK\u0005\u0006 inside the comment";
        byte[] commented = zip(comment);
        try (RandomAccessFile raf = new RandomAccessFile(write(commented), "r")) {
            assertNull(ZipUtils.findEocdRecord(raf, 0));
            assertEquals(commented.length - 22 - comment.length(), (long) ZipUtils.findEocdRecord(raf, 0xffff).second);
            assertThrows(IllegalArgumentException.class, () -> ZipUtils.findEocdRecord(raf, 0x10000));
        }
        try (RandomAccessFile raf = new RandomAccessFile(write(Arrays.copyOf(plain, 21)), "r")) {
            assertNull(ZipUtils.findEocdRecord(raf, 0xffff));
        }
        ByteBuffer ones = ByteBuffer.wrap(new byte[]{-1, -1, -1, -1}).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0xffffffffL, ZipUtils.readUnsignedInt(ones, 0));
        assertThrows(IllegalArgumentException.class, () -> ZipUtils.checkLittleEndian(ByteBuffer.allocate(4)));
    }
}
