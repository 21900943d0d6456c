/*
 * Hashes text with SHA-1 and hands the 20-byte digest to UtilsBridge for hex formatting.
 */
package com.netease.npsdk.utils.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * SHA-1 of the UTF-8 bytes as 40 upper-case hex digits.
     */
    public static String encryptSHA1ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(Charset.forName("UTF-8")));
            return UtilsBridge.bytes2HexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this path is not expected to run.
            // The checked exception becomes unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
