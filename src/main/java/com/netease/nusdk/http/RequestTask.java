package com.netease.nusdk.http;

import com.netease.nusdk.utils.Utils;

public interface RequestTask {
    // Runs the string decoder once when this interface is initialized
    boolean STRINGS_READY = prepareStrings();

    void start();

    static boolean prepareStrings() {
        Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
        return true;
    }

}
