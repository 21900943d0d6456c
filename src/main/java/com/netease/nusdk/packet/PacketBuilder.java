package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a packet the way PacketParser reads it: the int 0x9FFE891E, a short record count,
 * then each record (short type, int body size, body) in the order added.
 */
public final class PacketBuilder {
    private final List<BaseRecord> records = new ArrayList<BaseRecord>();

    public void add(BaseRecord record) {
        records.add(record);
    }

    public byte[] build() {
        ByteWriter writer = new ByteWriter();
        writer.writeInt(0x9FFE891E);
        writer.writeShort(records.size());
        for (BaseRecord record : records) {
            record.write(writer);
        }
        return writer.toByteArray();
    }
}
