package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes from start onwards, growing data when the region is full. Multi-byte values go high
 * byte first unless bigEndian is cleared. The packet code and IPW use different names for the
 * same writes; the second name of each pair just calls the first.
 */
public final class ByteWriter {
    public byte[] data;
    public int pos;
    public int start;
    public boolean bigEndian = true;
    /**
     * End of the writable region in data.
     */
    private int limit;

    public ByteWriter() {
        this(new byte[64], 0, 64);
    }

    /**
     * Writes into data from pos, with room for length bytes before the writer moves to a larger
     * array of its own.
     */
    public ByteWriter(byte[] data, int pos, int length) {
        this.data = data;
        this.start = pos;
        this.pos = pos;
        this.limit = pos + length;
    }

    /**
     * Makes room for size more bytes at pos.
     */
    public void ensureSize(int size) {
        if (pos + size > limit) {
            expand(Math.max(size, limit - start));
        }
    }

    /**
     * Moves to an array with size more bytes of room, keeping what is written at the same
     * indices.
     */
    public void expand(int size) {
        byte[] bigger = new byte[limit + size];
        System.arraycopy(data, 0, bigger, 0, pos);
        data = bigger;
        limit += size;
    }

    public int length() {
        return pos - start;
    }

    public int size() {
        return length();
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, start, pos);
    }

    private void put(int index, long value, int size) {
        for (int i = 0; i < size; i++) {
            int shift = 8 * (bigEndian ? size - 1 - i : i);
            data[index + i] = (byte) (value >> shift);
        }
    }

    private void append(long value, int size) {
        ensureSize(size);
        put(pos, value, size);
        pos += size;
    }

    public void write(byte[] bytes, int offset, int length) {
        ensureSize(length);
        System.arraycopy(bytes, offset, data, pos, length);
        pos += length;
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes) {
        write(bytes);
    }

    public void writeI8(int value) {
        append(value, 1);
    }

    public void writeU8(int value) {
        writeI8(value);
    }

    public void writeU16(int value) {
        append(value, 2);
    }

    public void writeShort(int value) {
        writeU16(value);
    }

    public void writeI32(int value) {
        append(value, 4);
    }

    public void writeInt(int value) {
        writeI32(value);
    }

    public void writeI64(long value) {
        append(value, 8);
    }

    /**
     * Overwrites two bytes at offset from start; they must already be written.
     */
    public void writeI16At(int value, int offset) {
        put(start + offset, value, 2);
    }

    public void putShort(int value, int offset) {
        writeI16At(value, offset);
    }

    /**
     * Unsigned LEB128: low 7-bit group first, high bit set on every byte but the last.
     */
    public void writeVU64(long value) {
        do {
            int b = (int) (value & 0x7F);
            value >>>= 7;
            writeI8(value != 0 ? b | 0x80 : b);
        } while (value != 0);
    }

    /**
     * Exactly length UTF-16 units: s cut to length, or padded with zero units.
     */
    public void writeFixedUtf16(String s, int length) {
        ensureSize(length * 2);
        for (int i = 0; i < length; i++) {
            append(i < s.length() ? s.charAt(i) : 0, 2);
        }
    }

    /**
     * The UTF-8 bytes of s (null counts as "") after a prefix holding their count, lenByteLen
     * bytes wide. A width other than 1, 2 or 4 writes no prefix.
     */
    public void writeUtf8WithLength(String s, int lenByteLen) {
        byte[] bytes = StringCodec.getBytesUTF8(s == null ? "" : s);
        switch (lenByteLen) {
            case 1:
                writeU8(bytes.length);
                break;
            case 2:
                writeU16(bytes.length);
                break;
            case 4:
                writeI32(bytes.length);
                break;
        }
        write(bytes);
    }

    public void writeString(String s, int lenByteLen) {
        writeUtf8WithLength(s, lenByteLen);
    }

    public void writeTo(OutputStream out) {
        try {
            out.write(data, start, length());
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
