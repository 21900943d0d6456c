package com.netease.nusdk.utils;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Puts everything written into the buffer at its position. The buffer does not grow, so writing
 * past its limit throws BufferOverflowException.
 */
public final class ByteBufferOutputStream extends OutputStream {
    private final ByteBuffer buffer;

    public ByteBufferOutputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) {
        buffer.put((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.put(b, off, len);
    }
}
