package com.netease.nusdk.base;

/**
 * Hidden channel constants, read with Utils.bytesToString.
 */
public final class NEChannelConst {

    // The SDK version sent in every packet's VersionField.
    public static final byte[] VERSION = new byte[]{50, 46, 52, 46, 51};
}
