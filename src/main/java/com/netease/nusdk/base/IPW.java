/*
 * Builds binary data in a ByteWriter: integers in either byte order, fixed and length-prefixed
 * UTF-16 and UTF-8 strings, LEB128 varints, and copies of other IPWs. Most writes advance the
 * shared position. writeI32At instead patches four bytes at an offset, so a caller can reserve a
 * slot such as a length and fill it later. ComReq sends an IPW's toByteArray as a request body,
 * and IPR reads these layouts back.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.StringCodec;

import java.io.OutputStream;

public class IPW {

    public ByteWriter writer;

    public IPW(byte[] data, int pos, int length) {
        writer = new ByteWriter(data, pos, length);
    }

    public IPW(byte[] data, int length) {
        writer = new ByteWriter(data, 0, length);
    }

    public IPW(byte[] data) {
        writer = new ByteWriter(data, 0, data.length);
    }

    public IPW() {
        writer = new ByteWriter();
    }

    public byte[] byteArray() {
        return writer.data;
    }

    public void expand(int size) {
        writer.expand(size);
    }

    public void ensureSize(int size) {
        writer.ensureSize(size);
    }

    /**
     * writeI32At reads this flag; writeI32LE ignores it.
     */
    public void setBigEndian(boolean bigEndian) {
        writer.bigEndian = bigEndian;
    }

    public void write(byte[] data, int pos, int length) {
        writer.write(data, pos, length);
    }

    public void write(byte[] data) {
        writer.write(data);
    }

    /**
     * Patches bytes at offset pos from the window start without ensureSize or moving the position,
     * so the slot must already lie inside the array.
     */
    public void writeI32At(int data, int pos) {
        if (writer.bigEndian) {
            writer.data[writer.start + pos + 0] = (byte)(data >> 24);
            writer.data[writer.start + pos + 1] = (byte)(data >> 16);
            writer.data[writer.start + pos + 2] = (byte)(data >> 8);
            writer.data[writer.start + pos + 3] = (byte)(data);
        } else {
            writer.data[writer.start + pos + 3] = (byte)(data >> 24);
            writer.data[writer.start + pos + 2] = (byte)(data >> 16);
            writer.data[writer.start + pos + 1] = (byte)(data >> 8);
            writer.data[writer.start + pos + 0] = (byte)(data);
        }
    }

    public void writeI32(int data) {
        writer.writeI32(data);
    }

    public void writeI32LE(int d) {
        int size = 4;
        // Always little-endian regardless of bigEndian, so 0x01020304 is stored as 04 03 02 01.
        writer.ensureSize(size);
        byte[] data = writer.data;
        data[writer.pos + 3] = (byte)(d >> 24);
        data[writer.pos + 2] = (byte)(d >> 16);
        data[writer.pos + 1] = (byte)(d >> 8);
        data[writer.pos + 0] = (byte)(d);
        writer.pos += size;
    }

    /**
     * writeU32, writeI16 and writeU64 reuse the writers of the other signedness because the stored
     * bits are identical; the caller supplies the bit pattern.
     */
    public void writeU32(int data) {
        writer.writeI32(data);
    }

    public void writeBoolean(boolean data) {
        writer.writeI8(data ? 1 : 0);
    }

    public void writeU16(int data) {
        writer.writeU16(data);
    }

    public void writeI16At(int data, int pos) {
        writer.writeI16At(data, pos);
    }

    public void writeI16(int data) {
        writer.writeU16(data);
    }

    public void writeI8(int d) {
        writer.writeI8(d);
    }

    public void writeU8(int d) {
        writer.writeU8(d);
    }

    public void writeI64(long d) {
        writer.writeI64(d);
    }

    public void writeU64(long d) {
        writer.writeI64(d);
    }

    /**
     * The prefix is the character count, not the byte count, in 1, 2 or 4 bytes; any other
     * lenByteLen writes no prefix at all. Null is written as an empty string.
     */
    public void writeUTF16WithLength(String s, int lenByteLen) {
        if (s == null) s = "";
        switch (lenByteLen) {
            case 1:
                writer.writeU8(s.length());
                break;
            case 2:
                writer.writeU16(s.length());
                break;
            case 4:
                writer.writeI32(s.length());
                break;
        }
        writer.writeFixedUtf16(s, s.length());
    }

    public void writeFixedUTF16Array(String str, int length) {
        writer.writeFixedUtf16(str, length);
    }

    public byte[] toByteArray() {
        return writer.toByteArray();
    }

    public void writeUTF8WithLength(String d, int lenByteLen) {
        writer.writeUtf8WithLength(d, lenByteLen);
    }

    //littleEndian
    public void writeUTF8WithULEB128Length(String d) {
        byte[] bytes;
        try {
            // If UTF-8 encoding throws, the bytes come from the platform default charset instead.
            bytes = StringCodec.getBytesUTF8(d);
        } catch(Exception ex) {
            bytes = d.getBytes();
        }

        int length = bytes.length;
        // lenLen counts seven-bit groups. For 300 bytes, 300 >>> 7 is 2, which is nonzero, so
        // lenLen becomes 2.
        int lenLen = 1;

        //test nonzero
        for (int i=length>>>7; i != 0; i >>>= 7) lenLen++;

        //prepare
        writer.ensureSize(lenLen);

        // Groups are written low first, so 300 becomes 0xAC 0x02, which
        // IPR.readUTF8AsStringWithULEB128Length decodes back to 300.
        for (int i=0; i<lenLen; ++i) {
            //lower 7 bits are value
            writer.data[writer.pos+i] = (byte)((length & 0x7F)
                    //higher 1 bit is have next, 0 for last byte
                                | (i == lenLen-1 ? 0 : 0x80));
            length >>>= 7;
        }
        writer.pos += lenLen;

        writer.write(bytes);
    }

    public int getLength() {
        return writer.length();
    }

    public void write(IPW data) {
        // Copies getLength() bytes from the other writer's window start into this writer after
        // growing it; only this writer's position moves.
        int length = data.getLength();
        writer.ensureSize(length);

        System.arraycopy(data.writer.data, data.writer.start,writer.data, writer.pos, length);
        writer.pos += length;
    }

    public void writeTo(OutputStream output) {
        writer.writeTo(output);
    }

    public void writeVU64(long d) {
        writer.writeVU64(d);
    }

}
