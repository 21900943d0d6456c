package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * Profile change: nickname, then avatar URL. The avatar page sends an empty nickname.
 */
public class UpdateProfileReqChunk extends PacketWriterChunkBuilder {
    public UpdateProfileReqChunk(String nickName, String avatarUrl) {
        super(NPSdkProtocol.UPDATE_PROFILE_REQ);
        PacketWriter writer = getPacketWriter();
        writer.writeUTF8WithULEB128Length(nickName);
        writer.writeUTF8WithULEB128Length(avatarUrl);
    }

    @Override
    public void buildContent() {
    }
}
