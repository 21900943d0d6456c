package com.netease.npsdk.utils;

/**
 * A ChunkBuilder whose content is what the subclass writes into getPacketWriter().
 */
public abstract class PacketWriterChunkBuilder extends ChunkBuilder {

    private PacketWriter writer;

    public PacketWriterChunkBuilder(int tag) {
        super(tag);
    }

    public PacketWriter getPacketWriter() {
        if (writer == null) {
            writer = new PacketWriter();
        }
        return writer;
    }

    @Override
    protected byte[] getContent() {
        return getPacketWriter().toByteArray();
    }
}
