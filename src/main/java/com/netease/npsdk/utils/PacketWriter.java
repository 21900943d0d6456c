package com.netease.npsdk.utils;

import java.nio.charset.Charset;

/**
 * Growable big-endian byte buffer for chunk contents. Fixed-width values are written high byte
 * first, the same order IPR reads them in; LEB128 values low 7-bit group first.
 */
public class PacketWriter {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private byte[] data = new byte[64];
    private int pos = 0;

    private void ensureSize(int size) {
        if (pos + size > data.length) {
            byte[] bigger = new byte[Math.max(data.length * 2, pos + size)];
            System.arraycopy(data, 0, bigger, 0, pos);
            data = bigger;
        }
    }

    /**
     * Number of bytes written so far, which is also where the next write goes.
     */
    public int getPos() {
        return pos;
    }

    public void write(byte[] bytes) {
        ensureSize(bytes.length);
        System.arraycopy(bytes, 0, data, pos, bytes.length);
        pos += bytes.length;
    }

    public void writeU8(int value) {
        ensureSize(1);
        data[pos++] = (byte) value;
    }

    public void writeU16(int value) {
        ensureSize(2);
        data[pos++] = (byte) (value >> 8);
        data[pos++] = (byte) value;
    }

    public void writeI32(int value) {
        ensureSize(4);
        putI32(value, pos);
        pos += 4;
    }

    public void writeU32(int value) {
        writeI32(value);
    }

    public void writeU64(long value) {
        writeI32((int) (value >>> 32));
        writeI32((int) value);
    }

    /**
     * Overwrites four bytes already written at pos (from getPos), leaving the write position
     * where it is.
     */
    public void writeI32At(int value, int pos) {
        putI32(value, pos);
    }

    private void putI32(int value, int at) {
        data[at] = (byte) (value >> 24);
        data[at + 1] = (byte) (value >> 16);
        data[at + 2] = (byte) (value >> 8);
        data[at + 3] = (byte) value;
    }

    /**
     * The int is taken as unsigned: -1 is written as FF FF FF FF 0F.
     */
    public void writeULEB128(int value) {
        writeULEB128(value & 0xFFFFFFFFL);
    }

    public void writeULEB128(long value) {
        do {
            int b = (int) (value & 0x7F);
            value >>>= 7;
            writeU8(value != 0 ? b | 0x80 : b);
        } while (value != 0);
    }

    /**
     * Signed LEB128: stops once the rest is all sign bits and the last group's bit 6 matches the
     * sign, so 19 is 13 and -1 is 7F.
     */
    public void writeSLEB128(int value) {
        boolean more = true;
        while (more) {
            int b = value & 0x7F;
            value >>= 7;
            if ((value == 0 && (b & 0x40) == 0) || (value == -1 && (b & 0x40) != 0)) {
                more = false;
            } else {
                b |= 0x80;
            }
            writeU8(b);
        }
    }

    /**
     * The UTF-8 byte count as ULEB128, then the bytes. null is written as "".
     */
    public void writeUTF8WithULEB128Length(String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(UTF8);
        writeULEB128(bytes.length);
        write(bytes);
    }

    public byte[] toByteArray() {
        byte[] result = new byte[pos];
        System.arraycopy(data, 0, result, 0, pos);
        return result;
    }
}
