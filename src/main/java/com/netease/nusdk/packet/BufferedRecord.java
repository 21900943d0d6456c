/*
 * Record whose body collects in a ByteWriter created on first getWriter call. write runs prepare
 * first, so the body is built before its size is read. It then emits the header with the buffer
 * size followed by the buffer bytes, or a zero-size header when nothing ever requested the writer.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

public abstract class BufferedRecord extends BaseRecord {

    private ByteWriter buffer;

    public BufferedRecord(int type) {
        super(type);
    }

    public final ByteWriter getWriter() {
        if (buffer == null) {
            buffer = new ByteWriter();
        }
        return buffer;
    }

    @Override
    public final void write(ByteWriter dest) {
        prepare();
        if (buffer == null) {
            writeTyped(dest, 0);
        } else {
            writeTyped(dest, buffer.size());
            dest.writeBytes(buffer.toByteArray());
        }
    }
}
