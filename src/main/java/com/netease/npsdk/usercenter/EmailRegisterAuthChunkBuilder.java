/*
 * Builds a mail-registration request packet by writing the email, the password passed through
 * MD5Util.MD5LowerCase, then the captcha, each as UTF-8 with a ULEB128 length prefix.
 */
package com.netease.npsdk.usercenter;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class EmailRegisterAuthChunkBuilder extends PacketWriterChunkBuilder {
    public EmailRegisterAuthChunkBuilder(String email, String pwd, String captcha) {
        super(NPSdkProtocol.REGISTER_AUTH_MAIL_REQ);
        PacketWriter packetWriter = getPacketWriter();
        packetWriter.writeUTF8WithULEB128Length(email);
        packetWriter.writeUTF8WithULEB128Length(MD5Util.MD5LowerCase(pwd));
        packetWriter.writeUTF8WithULEB128Length(captcha);
    }

    /**
     * Left empty because the constructor has already written every field.
     */
    @Override
    public void buildContent() {

    }
}
