/*
 * Fills a LoginRespChunk from an IPR stream for two register replies. One is an auth reply holding
 * only a result and message; the other is a full reply that shares the login layout's leading
 * fields.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.nusdk.base.IPR;

/**
 * 注册返回数据包解析
 */

public class RegisterRespChunkParser {

    public static void parseRegisterAuth(IPR in, LoginRespChunk chunk) {
        chunk.result = in.readU16();
        chunk.msg = in.readUTF8AsStringWithULEB128Length();
    }


    /**
     * Reads only as far as maskAccount, and only when the result is 0. The version, real-name,
     * face-check, cancellation and loginType fields are left as they were.
     */
    public static void parseRegister(IPR in, LoginRespChunk chunk) {
        chunk.result = in.readU16();
        chunk.msg = in.readUTF8AsStringWithULEB128Length();
        if (chunk.result != 0) return;

        chunk.userName = in.readUTF8AsStringWithULEB128Length();
        chunk.userId = in.readU64();
        chunk.sessionId = in.readUTF8AsStringWithULEB128Length();
        chunk.expireAt = in.readU64();
        chunk.verified = in.readU16();
        chunk.ticket = in.readUTF8AsStringWithULEB128Length();
        chunk.account = in.readUTF8AsStringWithULEB128Length();
        chunk.avatar = in.readUTF8AsStringWithULEB128Length();
        chunk.adult = in.readU16();
        chunk.userTag = in.readUTF8AsStringWithULEB128Length();
        chunk.hasPswd = in.readU16();
        chunk.country = in.readUTF8AsStringWithULEB128Length();
        chunk.maskAccount = in.readUTF8AsStringWithULEB128Length();
    }


}
