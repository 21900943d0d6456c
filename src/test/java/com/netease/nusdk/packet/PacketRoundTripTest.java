/*
 * Builds a packet from four records, lets the parser decode only type 3, and checks that the order
 * record is found among the others, which are counted as skipped rather than kept.
 */
package com.netease.nusdk.packet;

import static org.junit.Assert.assertEquals;

import com.netease.nusdk.protocol.OrderResponseRecord;
import com.netease.nusdk.protocol.OrderResultRecord;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PacketRoundTripTest {

    @Test
    public void parserFindsTheOrderRecordBetweenTheOthers() {
        Utils.setApplicationContext(RuntimeEnvironment.getApplication());

        // The reply body is a result code of 0 followed by the order id written with a width
        // argument of 2, the layout OrderResponseRecord turns back into resultCode and orderId.
        ByteWriter reply = new ByteWriter();
        reply.writeInt(0);
        reply.writeString("ORDER-42", 2);

        PacketBuilder builder = new PacketBuilder();
        builder.add(new DeviceInfoRecord());
        builder.add(new VersionField("2.4.3"));
        builder.add(new RequestField(3, reply));
        builder.add(new DeviceField());

        PacketParser parser = new PacketParser();
        parser.registerType(3, new OrderResponseRecord());
        ParseResult result = parser.parse(builder.build());

        OrderResultRecord order = (OrderResultRecord) result.getRecord(3);
        assertEquals(0, order.resultCode);
        assertEquals("ORDER-42", order.orderId);
        assertEquals(1, result.records.size());
        assertEquals(3, result.skippedCount);
    }
}
