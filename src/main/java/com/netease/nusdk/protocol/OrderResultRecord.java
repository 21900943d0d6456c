package com.netease.nusdk.protocol;

import com.netease.nusdk.packet.ParsedRecord;

/**
 * The server's answer to an order, record type 3. orderId is set only when resultCode is 0.
 */
public final class OrderResultRecord extends ParsedRecord {
    public final int resultCode;
    public final String orderId;

    public OrderResultRecord(int resultCode, String orderId) {
        super(3);
        this.resultCode = resultCode;
        this.orderId = orderId;
    }
}
