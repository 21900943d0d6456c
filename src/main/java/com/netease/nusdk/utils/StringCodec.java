/*
 * Parses numbers from text in three ways: by a fixed radix with a caller default, by an automatic
 * radix that reads a "0x" prefix, and as delimited lists. It also has UTF-8, hex, file and
 * socket-address helpers. Every number path ends in Long.parseLong or BigInteger, and int results
 * narrow that long, so values past int range wrap instead of failing. The list parsers all share
 * splitAndTrim and parseNumbers, so they agree on delimiters, trimming and bad pieces.
 */
package com.netease.nusdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * String helpers behind IPW and ISH. The single-number parsers never throw: null or malformed
 * input gives the default (0 where none is passed).
 */
public final class StringCodec {

    public static int parseHexInt(String str, int defaultInt) {
        // The cast keeps the low 32 bits, so "ffffffff" parses to 4294967295 and comes back as -1.
        // The default passes through the long and back unchanged.
        return (int) parseLong(str, 16, defaultInt);
    }

    public static int parseDecInt(String str, int defaultInt) {
        return (int) parseLong(str, 10, defaultInt);
    }

    /**
     * Hex after a "0x" or "0X" prefix, decimal otherwise.
     */
    public static int parseInt(String str) {
        // Out-of-range values wrap as in parseHexInt. Null or bad input gives 0 through parseLong.
        return (int) parseLong(str);
    }

    public static long parseHexLong(String str, long defaultLong) {
        return parseLong(str, 16, defaultLong);
    }

    public static long parseDecLong(String str, long defaultLong) {
        return parseLong(str, 10, defaultLong);
    }

    public static long parseLong(String str) {
        Long value = parseNumber(str);
        return value != null ? value : 0;
    }

    private static long parseLong(String str, int radix, long defaultValue) {
        try {
            // Catching Exception also covers the NullPointerException from trim on null, which
            // then gives the default. A sign is accepted but a "0x" prefix is not, so
            // parseHexInt("0x1f", 7) gives 7.
            return Long.parseLong(str.trim(), radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Hex after a "0x" or "0X" prefix, decimal otherwise; null when str does not parse.
     */
    private static Long parseNumber(String str) {
        if (str == null) {
            return null;
        }
        str = str.trim();
        try {
            if (str.startsWith("0x") || str.startsWith("0X")) {
                // A sign after the prefix still parses, so "0x-10" gives -16. A bare "0x" leaves
                // an empty string and so returns null.
                return Long.parseLong(str.substring(2), 16);
            }
            return Long.parseLong(str, 10);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Up to 16 hex digits read as an unsigned value, the inverse of formatLongToHex; bad input
     * gives 0.
     */
    public static long parseHexToLong(String str) {
        try {
            // BigInteger takes any length, and longValue keeps only the low 64 bits. So
            // "ffffffffffffffff" gives -1, and longer input drops its high digits.
            return new BigInteger(str.trim(), 16).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatLongToHex(long value) {
        // The result is unsigned, lowercase and without leading zeros: -1 gives sixteen 'f's,
        // which parseHexToLong maps back to -1.
        return Long.toHexString(value);
    }

    public static String formatByteToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift drops sign extension, so the byte -85 gives "ab", high
            // nibble first.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String toLowerCase(String str) {
        // Locale.ENGLISH keeps the result the same on devices whose locale lowercases differently,
        // such as Turkish with its dotted and dotless i.
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    /**
     * At most fullLenLimit bytes of the file (all of it when the limit is negative), decoded
     * with encoding. A missing file, read failure or unknown encoding gives null.
     */
    public static String readFileAsString(File file, String encoding, int fullLenLimit) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // A missing file, a read failure and an unsupported encoding name all throw
                // IOException subclasses, so each of them ends in null. The finally closes the
                // stream even when decoding throws.
                return new String(RequestSession.readAll(in, fullLenLimit, 4096, null), encoding);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadFileAsString(File file) {
        return readFileAsString(file, "UTF-8", -1);
    }

    public static boolean containes(String[] strings, String value) {
        for (String s : strings) {
            // A null element matches only a null value, so null entries cause no exception; a null
            // array does throw.
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containesIgnoreCase(String[] strings, String value) {
        for (String s : strings) {
            if (s == null ? value == null : s.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits at any of the delimiter characters and trims each piece; empty pieces are dropped.
     */
    public static String[] splitAndTrim(String str, String delimeters) {
        List<String> parts = new ArrayList<String>();
        // StringTokenizer treats every character of delimeters as a separator and never yields
        // empty tokens. The length check drops pieces that were only spaces, so "1, ,2" split on
        // "," gives "1" and "2".
        StringTokenizer tokenizer = new StringTokenizer(str, delimeters);
        while (tokenizer.hasMoreTokens()) {
            String part = tokenizer.nextToken().trim();
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The pieces of splitAndTrim parsed as by parseLong. A piece that does not parse becomes
     * defaultValue when useDefaultValue is set, and is left out otherwise.
     */
    private static List<Long> parseNumbers(String str, String delimeters, boolean useDefaultValue,
            long defaultValue) {
        List<Long> values = new ArrayList<Long>();
        for (String part : splitAndTrim(str, delimeters)) {
            // Pieces go through parseNumber, so they may use the "0x" prefix. With delimiter ","
            // and default -1, "1,x,0x10" gives [1, -1, 16] when useDefaultValue is set and [1, 16]
            // when it is not.
            Long value = parseNumber(part);
            if (value != null) {
                values.add(value);
            } else if (useDefaultValue) {
                values.add(defaultValue);
            }
        }
        return values;
    }

    public static int[] parseStringAsIntArray(String str, String delimeters,
            boolean useDefaultValue, int defaultValue) {
        List<Long> values = parseNumbers(str, delimeters, useDefaultValue, defaultValue);
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).intValue();
        }
        return result;
    }

    public static Integer[] parseStringAsIntObjectArray(String str, String delimeters,
            boolean useDefaultValue, int defaultValue) {
        List<Long> values = parseNumbers(str, delimeters, useDefaultValue, defaultValue);
        Integer[] result = new Integer[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).intValue();
        }
        return result;
    }

    public static long[] parseStringAsLongArray(String str, String delimeters,
            boolean useDefaultValue, long defaultValue) {
        List<Long> values = parseNumbers(str, delimeters, useDefaultValue, defaultValue);
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public static long[] parseStringAsLongArray(String str, String delimeters) {
        return parseStringAsLongArray(str, delimeters, false, 0);
    }

    public static Long[] parseStringAsLongObjectArray(String str, String delimeters,
            boolean useDefaultValue, long defaultValue) {
        List<Long> values = parseNumbers(str, delimeters, useDefaultValue, defaultValue);
        return values.toArray(new Long[values.size()]);
    }

    public static String newStringUTF8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String newStringUTF8(byte[] data, int off, int len) {
        return new String(data, off, len, StandardCharsets.UTF_8);
    }

    public static byte[] getBytesUTF8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytesUTF8(String data, int start, int end) {
        return getBytesUTF8(data.substring(start, end));
    }

    /**
     * "host:port" as an unresolved address; no port or a bad one gives null.
     */
    public static InetSocketAddress parseSocketAddress(String str) {
        // The last colon divides host from port, so a host that contains colons keeps them, and
        // "[::1]:443" keeps its brackets. Port 0 passes the check. "h:" and a string with no colon
        // both give null. Both parts are trimmed, so "host : 8080" gives host "host" and port
        // 8080.
        int colon = str.lastIndexOf(':');
        int port = colon < 0 ? -1 : parseDecInt(str.substring(colon + 1), -1);
        if (port < 0 || port > 65535) {
            return null;
        }
        return InetSocketAddress.createUnresolved(str.substring(0, colon).trim(), port);
    }
}
