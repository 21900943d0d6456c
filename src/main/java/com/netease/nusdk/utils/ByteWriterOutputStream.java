package com.netease.nusdk.utils;

import java.io.OutputStream;

/**
 * Appends everything written to the ByteWriter, which grows as needed.
 */
public final class ByteWriterOutputStream extends OutputStream {
    private final ByteWriter writer;

    public ByteWriterOutputStream(ByteWriter writer) {
        this.writer = writer;
    }

    @Override
    public void write(int b) {
        writer.writeI8(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        writer.write(b, off, len);
    }
}
