/*
 * Writes the session as the only field, a UTF-8 string with a ULEB128 length prefix, under the
 * GET_BOUND_ACCOUNT_REQ id.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * Asks for the accounts bound to the session's user.
 */
public class GetBindAccountReqChunk extends PacketWriterChunkBuilder {
    public GetBindAccountReqChunk(String session) {
        super(NPSdkProtocol.GET_BOUND_ACCOUNT_REQ);
        PacketWriter writer = getPacketWriter();
        writer.writeUTF8WithULEB128Length(session);
    }

    /**
     * Empty because the constructor has already written the whole body.
     */
    @Override
    public void buildContent() {
    }
}
