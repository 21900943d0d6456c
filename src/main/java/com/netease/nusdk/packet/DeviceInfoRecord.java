/*
 * Builds the body of a type-1 record describing the device and app. The body holds a short field
 * count, then for each field a short id and its string value. Fields are device model, package
 * name, signing info, app id and channel id, with null values written as empty strings.
 */
package com.netease.nusdk.packet;

import android.content.Context;
import android.os.Build;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public final class DeviceInfoRecord extends BufferedRecord {

    private int fieldCount;

    public DeviceInfoRecord() {
        super(1);
    }

    @Override
    public final void prepare() {
        // The count restarts at zero each time, because writeField increments it once per field.
        fieldCount = 0;
        ByteWriter writer = getWriter();
        // placeholder for the field count, patched once all fields are written
        writer.writeShort(0);
        Context context = Utils.getApplicationContext();
        writeField(1, Build.MODEL);
        writeField(2, context.getPackageName());
        writeField(3, Utils.getSingInfo());
        writeField(4, Utils.getAppId(context));
        writeField(5, Utils.getChannelId(context));
        // Overwrites the placeholder short written first with the final count, which is 5 after
        // the five writeField calls above.
        writer.putShort(fieldCount, 0);
    }

    /**
     * Every call adds one to fieldCount, so the count written by prepare always equals the number
     * of fields appended.
     */
    private void writeField(int id, String value) {
        fieldCount++;
        ByteWriter writer = getWriter();
        writer.writeShort(id);
        writer.writeString(value == null ? "" : value, 2);
    }
}
