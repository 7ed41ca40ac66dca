/*
 * Lets Glide read a ByteBuffer again from the start. The nested Factory wraps each ByteBuffer
 * source in a rewinder, and rewindAndGet sets position back to 0 and returns the same buffer, so
 * each read after a rewind begins at the first byte. The limit is left unchanged, and cleanup
 * releases nothing.
 */
package app.data.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public static final class Factory implements DataRewinder.Factory {
        @Override
        @NonNull
        public final DataRewinder build(@NonNull Object obj) {
            // The cast expects Glide to pass only objects of the class given by getDataClass; any
            // other type throws ClassCastException here.
            return new ByteBufferRewinder((ByteBuffer) obj);
        }

        @Override
        @NonNull
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void cleanup() {
    }

    @Override
    @NonNull
    public final Object rewindAndGet() throws IOException {
        ByteBuffer byteBuffer = this.buffer;
        // Called through Buffer so the call resolves on runtimes without the covariant override.
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }
}
