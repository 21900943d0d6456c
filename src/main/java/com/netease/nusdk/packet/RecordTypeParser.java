package com.netease.nusdk.packet;

public interface RecordTypeParser {
    /**
     * Reads the record body at data[offset, offset + size) without keeping any reader state.
     */
    ParsedRecord parse(byte[] data, int offset, int size) throws RecordDecodeException;
}
