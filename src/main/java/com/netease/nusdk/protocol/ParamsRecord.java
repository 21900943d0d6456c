package com.netease.nusdk.protocol;

import com.netease.nusdk.packet.BufferedRecord;

/**
 * Record of type 5: a short entry count, then the entries the caller writes through getWriter()
 * (an int key and a string with a short length each), counting them in count.
 */
public final class ParamsRecord extends BufferedRecord {
    public int count;

    public ParamsRecord() {
        super(5);
        // placeholder for the count, patched in prepare()
        getWriter().writeShort(0);
    }

    @Override
    public final void prepare() {
        getWriter().putShort(count, 0);
    }
}
