package com.netease.nusdk.packet;

/**
 * Record of type 6: the SDK version string.
 */
public final class VersionField extends BufferedRecord {

    public VersionField(String version) {
        super(6);
        getWriter().writeString(version, 2);
    }
}
