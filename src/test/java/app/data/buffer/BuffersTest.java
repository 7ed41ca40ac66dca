/*
 * Checks that the ByteBuffer rewinder, once registered in Glide's DataRewinderRegistry, hands back
 * the buffer it was built for with its position reset to the start. The test builds the rewinder
 * before anything reads the buffer, then reads part of it, so the rewind has to undo a read made
 * afterwards.
 */
package app.data.buffer;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.data.DataRewinderRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The byte buffer rewinder in Glide's registry. */
@RunWith(RobolectricTestRunner.class)
public class BuffersTest {
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rewinderRegisteredWithGlideStartsEachReadAtTheFirstByte() throws Exception {
        DataRewinderRegistry registry = new DataRewinderRegistry();
        registry.register(new ByteBufferRewinder.Factory());
        ByteBuffer buffer = ByteBuffer.wrap("glide".getBytes());
        // The registry chooses the registered factory because the data is a ByteBuffer.
        DataRewinder rewinder = registry.build(buffer);
        // Reads 3 of the 5 bytes, which leaves the position at 3; position 0 and 5 remaining
        // afterwards therefore show a real reset.
        buffer.get(new byte[3]);
        ByteBuffer rewound = (ByteBuffer) rewinder.rewindAndGet();
        // Compares by identity, so a copy of the buffer would fail.
        assertTrue(rewound == buffer);
        assertEquals(0, rewound.position());
        assertEquals(5, rewound.remaining());
    }
}
