package com.netease.nusdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads data[start, limit), big-endian unless the name says LE. pos is an index into data, not
 * an offset from start. A read that would pass limit sets bad, leaves pos alone and returns 0
 * (or "") instead of throwing. Methods taking a start offset read from start + offset when it is
 * 0 or more, and from pos when it is negative; either way pos ends after what was read.
 */
public final class ByteReader {
    public byte[] data;
    public int pos;
    public int start;
    public int limit;
    public boolean bad;

    public ByteReader(byte[] data, int pos, int length) {
        this.data = data;
        this.start = pos;
        this.pos = pos;
        this.limit = pos + length;
    }

    /**
     * Reads the next length bytes of parent, which moves past them. If parent has fewer, both
     * are marked bad and this reader covers what is left.
     */
    public ByteReader(ByteReader parent, int length) {
        this(parent.data, parent.pos, length);
        if (limit > parent.limit) {
            limit = parent.limit;
            bad = true;
        }
        parent.skip(length);
    }

    public int remaining() {
        return limit - pos;
    }

    private boolean has(int size) {
        if (size < 0 || pos + size > limit) {
            bad = true;
            return false;
        }
        return true;
    }

    private long readBigEndian(int size) {
        long result = 0;
        for (int i = 0; i < size; i++) {
            result = (result << 8) | (data[pos + i] & 0xFF);
        }
        pos += size;
        return result;
    }

    private long readLittleEndian(int size) {
        long result = 0;
        for (int i = size - 1; i >= 0; i--) {
            result = (result << 8) | (data[pos + i] & 0xFF);
        }
        pos += size;
        return result;
    }

    public int readI8() {
        return has(1) ? data[pos++] : 0;
    }

    public int readU8() {
        return readI8() & 0xFF;
    }

    public int readI16() {
        return has(2) ? (short) readBigEndian(2) : 0;
    }

    public int readShort() {
        return readI16();
    }

    public int readU16() {
        return readI16() & 0xFFFF;
    }

    public int readI32() {
        return has(4) ? (int) readBigEndian(4) : 0;
    }

    public int readInt() {
        return readI32();
    }

    public long readI64() {
        return has(8) ? readBigEndian(8) : 0;
    }

    public long readU32LE() {
        return has(4) ? readLittleEndian(4) : 0;
    }

    public long readU64LE() {
        return has(8) ? readLittleEndian(8) : 0;
    }

    public void read(byte[] dest, int offset, int length) {
        if (has(length)) {
            System.arraycopy(data, pos, dest, offset, length);
            pos += length;
        }
    }

    /**
     * Skipping past limit marks bad and stops at limit.
     */
    public void skip(int size) {
        if (has(size)) {
            pos += size;
        } else {
            pos = limit;
        }
    }

    private void moveTo(int offset) {
        if (offset >= 0) {
            pos = start + offset;
        }
    }

    public String readUtf8(int offset, int byteLength) {
        moveTo(offset);
        if (!has(byteLength)) {
            return "";
        }
        String s = new String(data, pos, byteLength, StandardCharsets.UTF_8);
        pos += byteLength;
        return s;
    }

    /**
     * charLength UTF-16 units, two bytes each, high byte first.
     */
    public String readUtf16(int offset, int charLength) {
        moveTo(offset);
        if (charLength < 0 || !has(charLength * 2)) {
            return "";
        }
        char[] chars = new char[charLength];
        for (int i = 0; i < charLength; i++) {
            chars[i] = (char) readBigEndian(2);
        }
        return new String(chars);
    }

    /**
     * Reads a length prefix lenByteLen bytes wide (1, 2 or 4); any other width sets bad.
     */
    private int readLength(int lenByteLen) {
        switch (lenByteLen) {
            case 1:
                return readU8();
            case 2:
                return readU16();
            case 4:
                return readI32();
            default:
                bad = true;
                return 0;
        }
    }

    /**
     * A UTF-8 string after a prefix holding its byte count, as ByteWriter.writeUtf8WithLength
     * writes it.
     */
    public String readUtf8WithLength(int offset, int lenByteLen) {
        moveTo(offset);
        int length = readLength(lenByteLen);
        return bad ? "" : readUtf8(-1, length);
    }

    /**
     * A UTF-16 string after a prefix holding its char count.
     */
    public String readUtf16WithLength(int offset, int lenByteLen) {
        moveTo(offset);
        int length = readLength(lenByteLen);
        return bad ? "" : readUtf16(-1, length);
    }
}
