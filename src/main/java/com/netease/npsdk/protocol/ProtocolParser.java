package com.netease.npsdk.protocol;

import android.util.SparseArray;

import java.net.ProtocolException;

/**
 * Reads a packet as a run of chunks to its end, with no packet header. Each chunk is a U16 chunk
 * id and a U32 content length, both big-endian, followed by that many content bytes; this is
 * what ChunkBuilder writes. Chunks whose id has a parser are handed to it, the others skipped.
 */
public class ProtocolParser {

    /**
     * Chunk id (2 bytes) plus content length (4 bytes).
     */
    public static final int CHUNK_HEADER_SIZE = 6;

    private final SparseArray<ChunkParser> parsers = new SparseArray<ChunkParser>();

    public void addChunkParser(int type, ChunkParser parser) {
        parsers.put(type, parser);
    }

    public ProtocolData parse(byte[] data) throws ProtocolException {
        ProtocolData result = new ProtocolData();
        int pos = 0;
        while (pos < data.length) {
            // A header cut short or a length running past the end means the reply is damaged,
            // so nothing of it is trusted.
            if (data.length - pos < CHUNK_HEADER_SIZE) {
                throw new ProtocolException("truncated chunk header at " + pos);
            }
            int type = (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
            long length = ((long) (data[pos + 2] & 0xff) << 24)
                    | ((data[pos + 3] & 0xff) << 16)
                    | ((data[pos + 4] & 0xff) << 8)
                    | (data[pos + 5] & 0xff);
            pos += CHUNK_HEADER_SIZE;
            if (length > data.length - pos) {
                throw new ProtocolException("chunk " + type + " length " + length + " exceeds packet");
            }
            ChunkParser parser = parsers.get(type);
            if (parser != null) {
                result.put(type, parser.parse(data, pos, (int) length));
            }
            pos += (int) length;
        }
        return result;
    }
}
