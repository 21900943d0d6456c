package com.netease.nusdk.protocol;

import com.netease.nusdk.packet.ParsedRecord;
import com.netease.nusdk.packet.RecordDecodeException;
import com.netease.nusdk.packet.RecordTypeParser;
import com.netease.nusdk.utils.ByteReader;

/**
 * Reads the order reply record: an int result code and, when it is 0, the order id as a string
 * with a short length.
 */
public final class OrderResponseRecord implements RecordTypeParser {

    @Override
    public ParsedRecord parse(byte[] data, int offset, int size) throws RecordDecodeException {
        ByteReader reader = new ByteReader(data, offset, size);
        int resultCode = reader.readInt();
        String orderId = resultCode == 0 ? reader.readUtf8WithLength(-1, 2) : null;
        if (reader.bad) {
            throw new RecordDecodeException("short order result");
        }
        return new OrderResultRecord(resultCode, orderId);
    }
}
