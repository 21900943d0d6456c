package com.netease.nusdk.protocol;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.packet.BufferedRecord;
import com.netease.nusdk.utils.ByteWriter;

/**
 * Record of type 4: product code, channel id and channel user id of the user who logged in, each
 * a string with a short length.
 */
public final class LoginRequestRecord extends BufferedRecord {
    private final LoginInfo info;

    public LoginRequestRecord(LoginInfo info) {
        super(4);
        this.info = info;
    }

    @Override
    public final void prepare() {
        ByteWriter writer = getWriter();
        writer.writeString(info.productCode, 2);
        writer.writeString(info.channelId, 2);
        writer.writeString(info.channelUserId, 2);
    }
}
