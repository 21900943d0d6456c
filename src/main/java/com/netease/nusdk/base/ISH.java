/*
 * Static helpers for number parsing, string splitting, UTF-8 conversion, file reading,
 * socket-address parsing and hex formatting. Each one forwards to StringCodec. The shorter
 * overloads only fill in fixed arguments, so parsing rules, default handling and failure behaviour
 * all come from StringCodec. Changing behaviour here means changing StringCodec, which other
 * callers may share.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.StringCodec;

import java.io.File;
import java.net.InetSocketAddress;

public class ISH {
    public static int parseHexInt(String str, int defaultInt) {
        return StringCodec.parseHexInt(str, defaultInt);
    }

    public static int parseDecInt(String str, int defaultInt) {
        return StringCodec.parseDecInt(str, defaultInt);
    }

    public static int parseInt(String str) {
        return StringCodec.parseInt(str);
    }

    /**
     * The default is declared int and widens to long, so a default outside the int range cannot be
     * passed here; parseDecLong has the same limit.
     */
    public static long parseHexLong(String str, int defaultLong) {
        return StringCodec.parseHexLong(str, defaultLong);
    }

    public static long parseDecLong(String str, int defaultLong) {
        return StringCodec.parseDecLong(str, defaultLong);
    }

    public static long parseLong(String str) {
        return StringCodec.parseLong(str);
    }

    public static String readFileAsString(File file, String encoding, int fullLenLimit) {
        return StringCodec.readFileAsString(file, encoding, fullLenLimit);
    }

    public static boolean containes(String []strings, String value) {
        return StringCodec.containes(strings, value);
    }

    public static boolean containesIgnoreCase(String []strings, String value) {
        return StringCodec.containesIgnoreCase(strings, value);
    }

    public static String[] splitAndTrim(String str, String delimeters) {
        return StringCodec.splitAndTrim(str, delimeters);
    }

    public static int[] parseStringAsIntArray(String str, String delimeters, boolean useDefaultValue, int defaultValue) {
        return StringCodec.parseStringAsIntArray(str, delimeters, useDefaultValue, defaultValue);
    }

    /**
     * Passes useDefaultValue false with defaultValue 0. The two-argument Integer-object and
     * Long-object forms do the same, with 0L for Long.
     */
    public static int[] parseStringAsIntArray(String str, String delimeters) {
        return StringCodec.parseStringAsIntArray(str, delimeters, false, 0);
    }

    public static Integer[] parseStringAsIntObjectArray(String str, String delimeters, 
            boolean useDefaultValue, int defaultValue) {
        return StringCodec.parseStringAsIntObjectArray(str, delimeters, useDefaultValue, defaultValue);
    }

    public static Integer[] parseStringAsIntObjectArray(String str, String delimeters) {
        return StringCodec.parseStringAsIntObjectArray(str, delimeters, false, 0);
    }

    public static long[] parseStringAsLongArray(String str, String delimeters, boolean useDefaultValue, long defaultValue) {
        return StringCodec.parseStringAsLongArray(str, delimeters, useDefaultValue, defaultValue);
    }

    /**
     * Unlike the other short overloads, this one calls StringCodec's own two-argument form rather
     * than supplying false and a zero default.
     */
    public static long[] parseStringAsLongArray(String str, String delimeters) {
        return StringCodec.parseStringAsLongArray(str, delimeters);
    }

    public static Long[] parseStringAsLongObjectArray(String str, String delimeters, boolean useDefaultValue, long defaultValue) {
        return StringCodec.parseStringAsLongObjectArray(str, delimeters, useDefaultValue, defaultValue);
    }

    public static Long[] parseStringAsLongObjectArray(String str, String delimeters) {
        return StringCodec.parseStringAsLongObjectArray(str, delimeters, false, 0L);
    }

    public static String newStringUTF8(byte []bytes) {
        return StringCodec.newStringUTF8(bytes);
    }

    public static String newStringUTF8(byte []data, int off, int len) {
        return StringCodec.newStringUTF8(data, off, len);
    }

    public static byte[] getBytesUTF8(String data, int start, int end) {
        return StringCodec.getBytesUTF8(data, start, end);
    }

    public static byte[] getBytesUTF8(String data) {
        return StringCodec.getBytesUTF8(data);
    }

    public static InetSocketAddress parseSocketAddress(String str) {
        return StringCodec.parseSocketAddress(str);
    }

    public static long parseHexToLong(String str) {
        return StringCodec.parseHexToLong(str);
    }

    public static String formatLongToHex(long value) {
        return StringCodec.formatLongToHex(value);
    }

    public static String toLowerCase(String str) {
        return StringCodec.toLowerCase(str);
    }

    public static String loadFileAsString(File file) {
        return StringCodec.loadFileAsString(file);
    }

    public static String formatByteToHex(byte[] bytes) {
        return StringCodec.formatByteToHex(bytes);
    }
}
