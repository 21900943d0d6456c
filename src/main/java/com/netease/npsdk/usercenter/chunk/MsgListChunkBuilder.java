/*
 * Builds a message list request chunk that carries only its protocol type; neither the constructor
 * nor buildContent writes a payload.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class MsgListChunkBuilder extends PacketWriterChunkBuilder {
    public MsgListChunkBuilder() {
        super(NPSdkProtocol.MSG_LIST_REQ);
        getPacketWriter();
    }

    @Override
    public void buildContent() {

    }
}
