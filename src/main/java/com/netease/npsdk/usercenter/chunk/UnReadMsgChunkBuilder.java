/*
 * Builds an unread message request chunk that carries only its protocol type; neither the
 * constructor nor buildContent writes a payload.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class UnReadMsgChunkBuilder extends PacketWriterChunkBuilder {
    public UnReadMsgChunkBuilder() {
        super(NPSdkProtocol.UN_READ_MSG_REQ);
        getPacketWriter();
    }

    @Override
    public void buildContent() {

    }
}
