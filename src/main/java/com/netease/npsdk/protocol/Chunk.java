package com.netease.npsdk.protocol;

/**
 * One parsed chunk of a reply. Subclasses carry the fields their ChunkParser reads; the type is the
 * chunk id the chunk was read under.
 */
public class Chunk {

    private final int type;

    public Chunk(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
