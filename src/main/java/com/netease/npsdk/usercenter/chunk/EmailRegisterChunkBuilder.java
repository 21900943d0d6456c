/*
 * Builds an email registration request chunk. The constructor writes the account, the password
 * passed through MD5Util.MD5LowerCase, and the security info, in that order. buildContent adds
 * nothing more.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class EmailRegisterChunkBuilder extends PacketWriterChunkBuilder {
    public EmailRegisterChunkBuilder(String account, String passwd, String securityInfo) {
        super(NPSdkProtocol.EMAIL_REGISTER_REQ);
        PacketWriter writer = getPacketWriter();
        writer.writeUTF8WithULEB128Length(account);
        // The raw password is not written; only this digest of it is.
        writer.writeUTF8WithULEB128Length(MD5Util.MD5LowerCase(passwd));
        writer.writeUTF8WithULEB128Length(securityInfo);
    }

    @Override
    public void buildContent() {
    }
}
