package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * Login request body: account, credential, login type as U8 (the width the reply's loginType
 * has), then the captcha protect value. For the password logins (2 phone + password, 3 e-mail)
 * the credential is the password, sent as its lower-case MD5 as the e-mail registration sends
 * it; every other type sends its credential as given (SMS code, session, provider JSON).
 */
public class WelsalixLoginChunkBuilder extends PacketWriterChunkBuilder {
    public WelsalixLoginChunkBuilder(String account, String credential, int type, String protect) {
        super(NPSdkProtocol.LOGIN_REQ);
        PacketWriter writer = getPacketWriter();
        writer.writeUTF8WithULEB128Length(account);
        if (type == 2 || type == 3) {
            writer.writeUTF8WithULEB128Length(MD5Util.MD5LowerCase(credential));
        } else {
            writer.writeUTF8WithULEB128Length(credential);
        }
        writer.writeU8(type);
        writer.writeUTF8WithULEB128Length(protect);
    }

    @Override
    public void buildContent() {
    }
}
