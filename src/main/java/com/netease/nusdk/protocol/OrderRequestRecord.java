package com.netease.nusdk.protocol;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.packet.BufferedRecord;
import com.netease.nusdk.utils.ByteWriter;

/**
 * Record of type 2, the order the server answers with an OrderResultRecord (type 3). Strings
 * carry a short length and null goes as "": item name, int unit price, int count, product id,
 * currency type, callback URL, callback info, a byte 1 for charge or 0 for pay, server id, role id.
 */
public final class OrderRequestRecord extends BufferedRecord {
    private final PayInfo payInfo;
    private final String serverId;
    private final String roleId;

    public OrderRequestRecord(PayInfo payInfo, String serverId, String roleId) {
        super(2);
        this.payInfo = payInfo;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public final void prepare() {
        ByteWriter writer = getWriter();
        writer.writeString(payInfo.itemName, 2);
        writer.writeInt(payInfo.unitPrice);
        writer.writeInt(payInfo.defaultCount);
        writer.writeString(payInfo.mProductId, 2);
        writer.writeString(payInfo.mCurrentcyType, 2);
        writer.writeString(payInfo.callbackUrl, 2);
        writer.writeString(payInfo.callbackInfo, 2);
        writer.writeI8(payInfo.isCharge ? 1 : 0);
        writer.writeString(serverId, 2);
        writer.writeString(roleId, 2);
    }
}
