package com.netease.npsdk.protocol;

/**
 * Turns the content bytes of one chunk into a Chunk. contents is the whole reply; only the
 * length bytes from offset belong to this chunk, the chunk header already skipped.
 */
public interface ChunkParser {
    Chunk parse(byte[] contents, int offset, int length) throws BadChunkFormatException;
}
