package app.data.buffer;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.data.DataRewinderRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Small helpers: the byte buffer rewinder in Glide's registry, the symlink helper. */
@RunWith(RobolectricTestRunner.class)
public class BuffersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rewinderRegisteredWithGlideStartsEachReadAtTheFirstByte() throws Exception {
        DataRewinderRegistry registry = new DataRewinderRegistry();
        registry.register(new ByteBufferRewinder.Factory());
        ByteBuffer buffer = ByteBuffer.wrap("glide".getBytes());
        DataRewinder rewinder = registry.build(buffer);
        buffer.get(new byte[3]);
        ByteBuffer rewound = (ByteBuffer) rewinder.rewindAndGet();
        assertTrue(rewound == buffer);
        assertEquals(0, rewound.position());
        assertEquals(5, rewound.remaining());
    }

    @Test
    public void symlinkPointsAtItsTarget() throws Exception {
        Path target = tmp.newFile("target.txt").toPath();
        Files.write(target, "linked".getBytes());
        Path link = tmp.getRoot().toPath().resolve("link.txt");
        okio.a_2.c(link, target, new FileAttribute<?>[0]);
        assertTrue(Files.isSymbolicLink(link));
        assertEquals(target, Files.readSymbolicLink(link));
        assertEquals("linked", new String(Files.readAllBytes(link)));
        assertThrows(FileAlreadyExistsException.class, () -> okio.a_2.c(link, target, new FileAttribute<?>[0]));
    }
}
