package com.netease.npsdk.utils;

/**
 * Builds one chunk of a request packet. On the wire a chunk is its id as U16, its content length
 * as U32 (both big-endian), then the content; ProtocolParser reads the same framing back.
 */
public abstract class ChunkBuilder {

    private final int tag;

    public ChunkBuilder(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Called once before the content is taken. Builders that write everything in their
     * constructor leave it empty, or do not override it.
     */
    public void buildContent() {
    }

    protected abstract byte[] getContent();

    /**
     * Appends this chunk, header and content, to out.
     */
    public void writeTo(PacketWriter out) {
        buildContent();
        writeChunk(out, tag, getContent());
    }

    public static void writeChunk(PacketWriter out, int tag, byte[] content) {
        out.writeU16(tag);
        out.writeU32(content.length);
        out.write(content);
    }
}
