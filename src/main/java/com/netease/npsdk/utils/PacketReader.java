/*
 * Decodes fixed-width unsigned integers and length-prefixed UTF-8 strings from a window of a
 * shared byte array. Each fixed read first calls need, which compares the bytes left before limit
 * with the size, and only then advances pos. A string read decodes its length byte by byte before
 * checking that the body fits.
 */
package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.BadChunkFormatException;

import java.nio.charset.Charset;

/**
 * Big-endian reads over one chunk's content, the counterpart of PacketWriter. Reading past the
 * chunk's end throws BadChunkFormatException, so a short reply surfaces as a protocol error.
 */
public class PacketReader {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] data;
    private int pos;
    private final int limit;

    public PacketReader(byte[] data, int offset, int length) {
        this.data = data;
        this.pos = offset;
        this.limit = offset + length;
    }

    private void need(int size) throws BadChunkFormatException {
        if (size < 0 || limit - pos < size) {
            throw new BadChunkFormatException("need " + size + " bytes at " + pos + ", chunk ends at " + limit);
        }
    }

    public int readU8() throws BadChunkFormatException {
        need(1);
        return data[pos++] & 0xff;
    }

    public int readU16() throws BadChunkFormatException {
        need(2);
        int value = (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
        pos += 2;
        return value;
    }

    public long readU64() throws BadChunkFormatException {
        need(8);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (data[pos + i] & 0xff);
        }
        pos += 8;
        return value;
    }

    public String readUTF8AsStringWithULEB128Length() throws BadChunkFormatException {
        long length = 0;
        int shift = 0;
        while (true) {
            // Each byte carries 7 length bits, lowest group first, and a clear top bit ends the
            // number. So the bytes 0x85 0x01 give 5 + (1 << 7) = 133.
            int b = readU8();
            length |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            shift += 7;
            // At most six length bytes are accepted, at shifts 0 to 35. A sixth byte that still
            // has its continuation bit set fails here.
            if (shift > 35) {
                throw new BadChunkFormatException("string length too long at " + pos);
            }
        }
        // Clamping keeps the int cast from wrapping negative, so an over-large length fails in
        // need instead of reaching new String.
        need((int) Math.min(length, Integer.MAX_VALUE));
        String value = new String(data, pos, (int) length, UTF8);
        pos += (int) length;
        return value;
    }
}
