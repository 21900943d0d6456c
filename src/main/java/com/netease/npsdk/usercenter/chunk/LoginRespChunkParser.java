/*
 * Decodes a login response from a byte range into a new LoginRespChunk. It reads every field in
 * one fixed sequence whatever the result code. LoginRespChunkParser2, by contrast, stops after msg
 * on failure.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

/**
 * 登录返回数据包解析
 */

public class LoginRespChunkParser implements ChunkParser {
    @Override
    public Chunk parse(byte[] contents, int offset, int length) throws BadChunkFormatException {
        // The chunk type is fixed to LOGIN_RESP no matter which request produced the bytes.
        LoginRespChunk chunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
        PacketReader reader = new PacketReader(contents, offset, length);
        // The reads must follow the byte layout exactly. Strings carry a ULEB128 length prefix, so
        // swapping or dropping any read shifts every later field onto the wrong bytes.
        chunk.result = reader.readU16();
        chunk.msg = reader.readUTF8AsStringWithULEB128Length();
        chunk.userName = reader.readUTF8AsStringWithULEB128Length();
        chunk.userId = reader.readU64();
        chunk.sessionId = reader.readUTF8AsStringWithULEB128Length();
        chunk.expireAt = reader.readU64();
        chunk.verified = reader.readU16();
        chunk.ticket = reader.readUTF8AsStringWithULEB128Length();
        chunk.account = reader.readUTF8AsStringWithULEB128Length();
        chunk.avatar = reader.readUTF8AsStringWithULEB128Length();
        chunk.adult = reader.readU16();
        chunk.userTag = reader.readUTF8AsStringWithULEB128Length();
        chunk.hasPswd = reader.readU16();
        chunk.country = reader.readUTF8AsStringWithULEB128Length();
        chunk.maskAccount = reader.readUTF8AsStringWithULEB128Length();
        chunk.agreementVersion = reader.readU64();
        chunk.privacyVersion = reader.readU64();
        chunk.childrenVersion = reader.readU64();
        chunk.realCheckStatus = reader.readU16();
        chunk.isNewUser = reader.readU16();
        // Three single-byte reads come here, followed by a 64-bit remaining time, a 16-bit flag
        // and a final byte for the login type.
        chunk.faceCheckFlag = reader.readU8();
        chunk.faceCheckTimes = reader.readU8();
        chunk.faceCheckTimesMax = reader.readU8();
        chunk.accountRemainTime = reader.readU64();
        chunk.cancelApply = reader.readU16();
        chunk.loginType = reader.readU8();
        return chunk;
    }
}
