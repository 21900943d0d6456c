package com.netease.nusdk.packet;

/**
 * A record read back from a packet; PacketParser files it under type.
 */
public abstract class ParsedRecord {
    public final int type;

    public ParsedRecord(int type) {
        this.type = type;
    }
}
