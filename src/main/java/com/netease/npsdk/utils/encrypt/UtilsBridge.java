/*
 * Exposes ConvertUtils.bytes2HexString to this package through a package-private static forwarder.
 */
package com.netease.npsdk.utils.encrypt;

public class UtilsBridge {

    static String bytes2HexString(byte[] bytes) {
        return ConvertUtils.bytes2HexString(bytes);
    }
}
