/*
 * Base for typed binary records. writeTyped emits the record type as a short followed by the body
 * size as an int. prepare and write are empty hooks that subclasses override.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

public abstract class BaseRecord {

    private int type;

    public BaseRecord() {
    }

    public final void writeTyped(ByteWriter dest, int bodySize) {
        dest.writeShort(type);
        dest.writeInt(bodySize);
    }

    public BaseRecord(int type) {
        this.type = type;
    }

    public void prepare() {

    }

    public void write(ByteWriter dest) {

    }
}
