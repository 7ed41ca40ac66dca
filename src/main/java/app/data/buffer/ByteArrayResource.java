/*
 * Wraps a byte array as a Glide Resource: get returns the stored array itself, getSize reports its
 * length for Glide's size accounting, and recycle leaves the array untouched.
 */
package app.data.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        // Rejecting null at construction means get and getSize never work on a null array.
        Preconditions.checkNotNull(bytes);
        this.bytes = bytes;
    }

    @Override
    public final void recycle() {
    }

    @Override
    @NonNull
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public final byte[] get() {
        return this.bytes;
    }

    @Override
    public final int getSize() {
        return this.bytes.length;
    }
}
