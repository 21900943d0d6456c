/*
 * Writes the session as the sole request field, a ULEB128-length-prefixed UTF-8 string, under the
 * HAS_WELSALIX_ACCOUNT_REQ id.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * Asks whether the session's user already has an SDK account bound.
 */
public class HasWelsalixAccountReqChunk extends PacketWriterChunkBuilder {
    public HasWelsalixAccountReqChunk(String session) {
        super(NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ);
        PacketWriter writer = getPacketWriter();
        writer.writeUTF8WithULEB128Length(session);
    }

    /**
     * Nothing to add here; the constructor has written the body before ComReq or writeTo call
     * this.
     */
    @Override
    public void buildContent() {
    }
}
