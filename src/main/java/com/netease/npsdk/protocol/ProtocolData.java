package com.netease.npsdk.protocol;

import android.util.SparseArray;

/**
 * The chunks ProtocolParser parsed from one reply, looked up by chunk id. Chunks that had no
 * registered parser are not kept.
 */
public class ProtocolData {

    private final SparseArray<Chunk> chunks = new SparseArray<Chunk>();

    void put(int type, Chunk chunk) {
        chunks.put(type, chunk);
    }

    /**
     * Returns null when the reply held no chunk with this id.
     */
    public Chunk get(int type) {
        return chunks.get(type);
    }
}
