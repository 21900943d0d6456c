/*
 * Fills a caller-supplied LoginRespChunk straight from an IPR stream. It uses the same field order
 * as LoginRespChunkParser, but reads past msg only when the result is 0.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.nusdk.base.IPR;

/**
 * 直接从流中读取解析
 */

public class LoginRespChunkParser2 {

    public static void parse(IPR in, LoginRespChunk chunk) {
        chunk.result = in.readU16();
        chunk.msg = in.readUTF8AsStringWithULEB128Length();
        // On failure only result and msg are set, and nothing more is consumed from the stream.
        // For result 3, a fresh chunk keeps its other defaults, such as hasPswd -1 and null
        // strings.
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
        chunk.agreementVersion = in.readU64();
        chunk.privacyVersion = in.readU64();
        chunk.childrenVersion = in.readU64();
        chunk.realCheckStatus = in.readU16();
        chunk.isNewUser = in.readU16();
        chunk.faceCheckFlag = in.readU8();
        chunk.faceCheckTimes = in.readU8();
        chunk.faceCheckTimesMax = in.readU8();
        chunk.accountRemainTime = in.readU64();
        chunk.cancelApply = in.readU16();
        chunk.loginType = in.readU8();
    }
}
