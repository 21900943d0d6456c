package com.netease.nusdk.packet;

import android.os.Build;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

/**
 * Record of type 7: the device id Utils keeps for this install, the IMEI and the Android release,
 * each a string with a short length.
 */
public final class DeviceField extends BufferedRecord {

    public DeviceField() {
        super(7);
    }

    @Override
    public final void prepare() {
        ByteWriter writer = getWriter();
        writer.writeString(Utils.getIMSI(), 2);
        writer.writeString(Utils.getIMEI(), 2);
        writer.writeString(Build.VERSION.RELEASE, 2);
    }
}
