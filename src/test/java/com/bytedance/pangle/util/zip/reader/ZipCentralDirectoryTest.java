/*
 * Parses the central directory of a zip written by java.util.zip, compares every entry with
 * ZipFile's view, then writes the directory back with ZipCentralDirectoryWriter and parses the
 * result again. The archive mixes a deflated entry carrying an extra field and an entry comment
 * with a stored entry, and it can end with an archive comment, so the reader has to step over
 * every variable-length field. The rebuilt file keeps the original bytes up to the directory
 * offset, appends the written directory and a new end record without a comment, and must parse to
 * identical entries. The second test feeds in short, unsigned, empty and corrupted archives, plus
 * a directory containing a null entry.
 */
package com.bytedance.pangle.util.zip.reader;

import com.bytedance.pangle.util.zip.model.CentralDirectoryEntry;
import com.bytedance.pangle.util.zip.model.ZipFileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** Central directory parsed from a zip java.util.zip writes, written back and parsed again. */
@RunWith(RobolectricTestRunner.class)
public class ZipCentralDirectoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns a path because parseZipFile takes a file path.
     */
    private String write(byte[] bytes) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    private static byte[] zip(String comment) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            // A 4-byte extra field: a header id followed by a data length of 0, so the local extra
            // length read back is 4.
            manifest.setExtra(new byte[]{(byte) 0xfe, (byte) 0xca, 0, 0});
            // The entry comment is stored only in the central directory, so the reader has to add
            // its length to reach the next entry.
            manifest.setComment("an entry comment the reader steps over");
            zos.putNextEntry(manifest);
            zos.write("<manifest/><manifest/><manifest/>".getBytes());
            byte[] dex = "dex\n035".getBytes();
            CRC32 crc = new CRC32();
            crc.update(dex);
            ZipEntry stored = new ZipEntry("classes.dex");
            // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry and
            // throws without them.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(dex.length);
            stored.setCrc(crc.getValue());
            zos.putNextEntry(stored);
            zos.write(dex);
            // An empty comment adds no bytes, so zip("") ends with a 22-byte end record.
            zos.setComment(comment);
        }
        return out.toByteArray();
    }

    @Test
    public void parsedDirectoryWrittenBackReadsTheSameEntries() throws Exception {
        String comment = "a comment pushes the end record back";
        byte[] zip = zip(comment);
        ZipFileInfo info = ZipFileReader.parseZipFile(write(zip));
        List<CentralDirectoryEntry> entries = info.centralDirectory.entries;
        assertEquals(2, entries.size());
        try (ZipFile reference = new ZipFile(write(zip))) {
            for (CentralDirectoryEntry entry : entries) {
                ZipEntry expected = reference.getEntry(entry.fileName);
                assertEquals(expected.getMethod(), entry.compressionMethod);
                assertEquals(expected.getCrc(), entry.crc32);
                assertEquals(expected.getCompressedSize(), entry.compressedSize);
                assertEquals(expected.getSize(), entry.uncompressedSize);
                // The names are ASCII, so the length in characters equals the length in bytes.
                assertEquals(entry.fileName.length(), entry.fileNameLength);
            }
        }
        // The first entry starts the file; only the manifest carries the 4-byte extra field.
        assertEquals(0, entries.get(0).localHeaderOffset);
        assertEquals(4, entries.get(0).localExtraFieldLength);
        assertEquals(0, entries.get(1).localExtraFieldLength);

        // The writer's directory after the original entry data, closed by an end record.
        ByteArrayOutputStream directory = new ByteArrayOutputStream();
        ZipCentralDirectoryWriter.writeCentralDirectory(info, directory);
        // The directory offset is where entry data ends, so every byte before it is copied
        // unchanged and local header offsets stay valid.
        int cdOffset = (int) info.endOfCentralDirectory.centralDirectoryOffset;
        // 22 is the fixed size of an end record with no comment.
        ByteBuffer rebuilt = ByteBuffer.allocate(cdOffset + directory.size() + 22).order(ByteOrder.LITTLE_ENDIAN);
        rebuilt.put(zip, 0, cdOffset).put(directory.toByteArray());
        // End record: signature, two zero disk numbers, entry counts 2 and 2, directory size,
        // directory offset and a comment length of 0.
        rebuilt.putInt(0x06054b50).putInt(0).putShort((short) 2).putShort((short) 2)
                .putInt(directory.size()).putInt(cdOffset).putShort((short) 0);
        String rebuiltPath = write(rebuilt.array());

        // Offsets and extra lengths must match too, since the entry data did not move.
        List<CentralDirectoryEntry> again = ZipFileReader.parseZipFile(rebuiltPath).centralDirectory.entries;
        assertEquals(entries.size(), again.size());
        for (int i = 0; i < entries.size(); i++) {
            CentralDirectoryEntry a = entries.get(i);
            CentralDirectoryEntry b = again.get(i);
            assertEquals(a.fileName, b.fileName);
            assertEquals(a.compressionMethod, b.compressionMethod);
            assertEquals(a.crc32, b.crc32);
            assertEquals(a.compressedSize, b.compressedSize);
            assertEquals(a.uncompressedSize, b.uncompressedSize);
            assertEquals(a.extraFieldLength, b.extraFieldLength);
            assertEquals(a.localHeaderOffset, b.localHeaderOffset);
            assertEquals(a.localExtraFieldLength, b.localExtraFieldLength);
        }
        try (ZipFile rebuiltZip = new ZipFile(rebuiltPath)) {
            // Reading the stored entry through ZipFile shows that the written directory points at
            // the right local header.
            assertEquals("dex\n035", new String(rebuiltZip.getInputStream(rebuiltZip.getEntry("classes.dex")).readAllBytes()));
        }
    }

    @Test
    public void malformedArchivesAreRejected() throws Exception {
        // 21 bytes cannot hold a 22-byte end record, and 64 zero bytes contain no signature.
        assertThrows(IOException.class, () -> ZipFileReader.parseZipFile(write(new byte[21])));
        assertThrows(IOException.class, () -> ZipFileReader.parseZipFile(write(new byte[64])));
        // An empty archive has no entries and so no directory.
        ByteArrayOutputStream empty = new ByteArrayOutputStream();
        // Closing an empty stream writes only an end record.
        new ZipOutputStream(empty).close();
        assertNull(ZipFileReader.parseZipFile(write(empty.toByteArray())).centralDirectory);
        // An entry whose name is empty rejects the whole archive.
        byte[] zip = zip("");
        // Gets the offset of the first central directory header so that header's fields can be
        // patched.
        int cd = (int) ZipFileReader.parseZipFile(write(zip)).endOfCentralDirectory.centralDirectoryOffset;
        // Offset 28 of a central directory header is the file name length; wrap writes through to
        // zip, so that entry's name length becomes 0.
        ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).putShort(cd + 28, (short) 0);
        assertThrows(IOException.class, () -> ZipFileReader.parseZipFile(write(zip)));
        // The writer refuses a null entry.
        ZipFileInfo info = ZipFileReader.parseZipFile(write(zip("")));
        // Entry 1 is replaced with null, which the writer must reject with an IOException.
        info.centralDirectory.entries.set(1, null);
        assertThrows(IOException.class, () -> ZipCentralDirectoryWriter.writeCentralDirectory(info, new ByteArrayOutputStream()));
    }
}
