// The base info chunk that heads each npsdk request to the stand-in server, as the SDK's
// BaseInfoChunkBuilder writes it.
package stubs.server;

import java.net.ProtocolException;

import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.nusdk.base.IPR;

/** U8, app, channel and user ids (U64), then session, SDK version, language, package id and region. */
final class BaseInfo extends Chunk {
    final long appId;
    final long userId;
    final String session;
    final String region;

    private BaseInfo(IPR r) {
        super(NPSdkProtocol.BASE_INFO);
        r.readU8();
        appId = r.readU64();
        r.readU64();
        userId = r.readU64();
        session = r.readUTF8AsStringWithULEB128Length();
        for (int i = 0; i < 3; i++) {
            r.readUTF8AsStringWithULEB128Length();
        }
        region = r.readUTF8AsStringWithULEB128Length();
    }

    /** The packet's base info; null when it has none. */
    static BaseInfo of(byte[] packet) {
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.BASE_INFO, new ChunkParser() {
            @Override
            public Chunk parse(byte[] contents, int offset, int length) {
                return new BaseInfo(new IPR(contents, offset, length));
            }
        });
        try {
            return (BaseInfo) parser.parse(packet).get(NPSdkProtocol.BASE_INFO);
        } catch (ProtocolException e) {
            return null;
        }
    }
}
