/*
 * Reads binary fields from a window of a byte array through a ByteReader: big- and little-endian
 * integers, length-prefixed UTF-8 and UTF-16 strings, LEB128 varints and seeks. All reads share
 * one position. Errors such as running past the limit or an unknown size code set the reader's bad
 * flag instead of throwing, so callers check isBad after a run of reads. The inline readers here
 * leave the position unchanged on overflow and return 0. The LEB128 layouts match what IPW writes.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteReader;

public class IPR {

    public ByteReader reader;

    public IPR(IPR reader, int length) {
        this.reader = new ByteReader(reader.reader, length);
    }

    public IPR(byte[] data, int pos, int length) {
        reader = new ByteReader(data, pos, length);
    }

    public IPR(byte[] data, int size) {
        reader = new ByteReader(data, 0, size);
    }

    public IPR(byte[] data) {
        reader = new ByteReader(data, 0, data.length);
    }

    /**
     * The position is absolute within the backing array, not relative to the window start; seek
     * adds reader.start for that reason.
     */
    public int getPos() {
        return reader.pos;
    }

    /**
     * Returns the whole backing array, including bytes outside this reader's window.
     */
    public byte[] byteArray() {
        return reader.data;
    }

    public int remain() {
        return reader.remaining();
    }

    public void setBad(boolean isBad) {
        reader.bad = isBad;
    }

    public boolean isBad() {
        return reader.bad;
    }

    public void read(byte[] bytes, int len) {
        reader.read(bytes, 0, len);
    }

    public void read(byte[] data, int pos, int length) {
        reader.read(data, pos, length);
    }

    public long readU64() {
        // The high word is shifted up 32 bits and the low word is masked with 0xFFFFFFFFL so a
        // negative int does not sign-extend over it. For example, high 1 and low -1 give
        // 0x1FFFFFFFF.
        long result = (long)reader.readI32() << 32;
        return result | reader.readI32() & 0xFFFFFFFFL;
    }

    public long readU32() {
        int ReaderReaderByte = 4;
        long result = 0;

        if (reader.pos + ReaderReaderByte > reader.limit) {
            reader.bad = true;
        } else {
            reader.pos += ReaderReaderByte;
            // Big-endian, with each byte masked into a long, so the result stays in 0..4294967295
            // even when the top byte is 0x80 or more.
            result =
                    ((long) reader.data[reader.pos - 4] & 0xff) << 24 |
                            ((long) reader.data[reader.pos - 3] & 0xff) << 16 |
                            ((long) reader.data[reader.pos - 2] & 0xff) << 8 |
                            (long) reader.data[reader.pos - 1] & 0xff;
        }
        return result;
    }

    public int readU16() {
        return reader.readU16();
    }

    public int readU8() {
        return reader.readU8();
    }

    public void skip(int size) {
        reader.skip(size);
    }

    public int readI8() {
        return reader.readI8();
    }

    public long readI64() {
        return reader.readI64();
    }

    public int readI32() {
        return reader.readI32();
    }

    /**
     * Any nonzero byte counts as true.
     */
    public boolean readBoolean() {
        return reader.readI8() != 0;
    }

    public int readI16() {
        return reader.readI16();
    }

    public long readU64LE() {
        return reader.readU64LE();
    }

    public long readU32LE() {
        return reader.readU32LE();
    }

    public int readU16LE() {
        int ReaderReaderByte = 2;
        int result = 0;
        if (reader.pos + ReaderReaderByte > reader.limit) {
            reader.bad = true;
        } else {
            reader.pos += ReaderReaderByte;
            // Little-endian with both bytes masked: 0x34 0x12 gives 0x1234, always within
            // 0..65535.
            result =
                    ((int) reader.data[reader.pos - 2] & 0xff) |
                            ((int) reader.data[reader.pos - 1] & 0xff) << 8;
        }
        return result;
    }

    public long readI64LE() {
        return reader.readU64LE();
    }

    public int readI32LE() {
        int ReaderReaderByte = 4;
        int result = 0;
        if (reader.pos + ReaderReaderByte > reader.limit) {
            reader.bad = true;
        } else {
            reader.pos += ReaderReaderByte;
            // The most significant byte, read last, is left unmasked so its sign carries into the
            // int; bytes FF FF FF FF give -1.
            result =
                    ((int) reader.data[reader.pos - 4] & 0xff) |
                            ((int) reader.data[reader.pos - 3] & 0xff) << 8 |
                            ((int) reader.data[reader.pos - 2] & 0xff) << 16 |
                            reader.data[reader.pos - 1] << 24;
        }
        return result;
    }

    public int readI16LE() {
        int ReaderReaderByte = 2;
        int result = 0;
        if (reader.pos + ReaderReaderByte > reader.limit) {
            reader.bad = true;
        } else {
            reader.pos += ReaderReaderByte;
            // Same as readU16LE except the high byte is sign-extended, so FE FF gives -2.
            result =
                    ((int) reader.data[reader.pos - 2] & 0xff) |
                            reader.data[reader.pos - 1] << 8;
        }
        return result;
    }

    public String readUTF8AsString(int start, int length) {
        return reader.readUtf8(start, length);
    }

    public String readUTF16AsString(int start, int length) {
        return reader.readUtf16(start, length);
    }

    /**
     * The length prefix is unsigned LEB128 with the low group first, so 0x96 0x01 gives 22 + 1*128
     * = 150 bytes of UTF-8.
     */
    public String readUTF8AsStringWithULEB128Length() {
        long length = 0;
        // unsigned LEB128, take 7 bits if there's a next
        int shift = 0;
        while (true)
        {
            if (reader.pos >= reader.limit)
            {
                // Running out of data partway through the prefix marks bad and reads a zero-length
                // string.
                reader.bad = true;
                length = 0;
                break;
            }
            byte c = reader.data[reader.pos];
            ++reader.pos;
            length |= (long) (c & 0x7F) << shift;

            boolean hasNext = (c & 0x80) != 0;
            if (!hasNext) {
                break;
            }

            shift += 7;
        }
        return reader.readUtf8(-1, (int)length);
    }

    /**
     * Reads a 1-, 2- or 4-byte length prefix, with the 4-byte form read signed, and skips that
     * many bytes. Any other size marks bad and consumes nothing.
     */
    public void skipWithByteLength(int size) {
        int pos = 0;
        switch (size){
            case 1:
                pos = reader.readU8();
                break;
            case 2:
                pos = reader.readU16();
                break;
            case 4:
                pos = reader.readI32();
                break;
            default:
                reader.bad = true;
                return;
        }
        reader.skip(pos);
    }

    /**
     * Like skipWithByteLength, but the prefix counts UTF-16 units, so a prefix of 5 skips 10
     * bytes.
     */
    public void skipWithUTF16Length(int size) {
        int pos = 0;
        switch (size){
            case 1:
                pos = reader.readU8();
                break;
            case 2:
                pos = reader.readU16();
                break;
            case 4:
                pos = reader.readI32();
                break;
            default:
                reader.bad = true;
                return;
        }
        //字符长度转为字节长度
        reader.skip(pos * 2);
    }

    /**
     * The prefix is a byte count halved into a character count, so 10 reads 5 characters and an
     * odd 11 also reads 5.
     */
    public String readUTF16AsStringWithByteLength(int start, int size) {
        int byteLength = 0;
        switch (size){
            case 1:
                byteLength = reader.readU8();;
                break;
            case 2:
                byteLength = reader.readU16();
                break;
            case 4:
                byteLength = reader.readI32();
                break;
            default:
                reader.bad = true;
                return "";
        }
        //UTF16，字节长度除2
        return reader.readUtf16(start, byteLength>>1);
    }

    public String readUTF16AsStringWithLength(int start, int length) {
        return reader.readUtf16WithLength(start, length);
    }

    public String readUTF16AsStringWithLength(int length) {
        return reader.readUtf16WithLength(-1, length);
    }

    public String readUTF8AsStringWithLength(int start, int byteLength) {
        return reader.readUtf8WithLength(start, byteLength);
    }

    public String readUTF8AsStringWithLength(int byteLength) {
        return reader.readUtf8WithLength(-1, byteLength);
    }

    /**
     *
     * @param pos offset relative to the origin
     * @param start one of [0, 1, 2] mapping [SEEK_SET, SEEK_CUR, SEEK_END]
     */
    public void seek(int pos, int start) {
        // With start 10 and limit 50, seek(4, 0) gives 14, seek(4, 1) from 14 gives 18, and
        // seek(4, 2) gives 46. The new position is stored even when it is out of range; only the
        // bad flag records that.
        switch (start) {
            case 0: /* SEEK_SET */
                reader.pos = reader.start + pos;
                if (reader.pos > reader.limit)
                    reader.bad = true;
                break;
            case 1: /* SEEK_CUR */
                reader.pos += pos;
                if (reader.pos > reader.limit)
                    reader.bad = true;
                break;
            case 2: /* SEEK_END */
                reader.pos = reader.limit - pos;
                if (reader.pos < reader.start)
                    reader.bad = true;
                break;
            default:
                reader.bad = true;
                break;
        }
    }

    /**
     * Accepts at most 10 bytes, enough for 64 bits. A longer run of continuation bytes, or the end
     * of data, marks bad and returns 0, with the bytes already read still consumed.
     */
    public long readVU64() {
        long result = 0;
        boolean bad = false;

        for (int i = 0; ; i++)
        {
            if (i >= 10 || reader.pos >= reader.limit)
            {
                bad = true;
                break;
            }
            byte c = reader.data[reader.pos];
            ++reader.pos;
            result |= (long)(c & 0x7F) << (i*7);
            if ((c & 0x80) == 0)
            {
                break;
            }
        }
        if (bad)
        {
            reader.bad = true;
            return 0;
        }
        return result;
    }
}
