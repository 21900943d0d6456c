package com.netease.npsdk.protocol;

import java.net.ProtocolException;

/**
 * Thrown when a chunk's content is shorter than the fields its parser reads, or otherwise
 * malformed. It is a ProtocolException, so callers of ProtocolParser.parse catch it with the
 * framing errors.
 */
public class BadChunkFormatException extends ProtocolException {

    public BadChunkFormatException(String message) {
        super(message);
    }
}
