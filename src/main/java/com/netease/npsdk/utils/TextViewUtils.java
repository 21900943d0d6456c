package com.netease.npsdk.utils;

public class TextViewUtils {

    /**
     * Turns half-width characters into their full-width forms (space to U+3000, '!'..'~' to
     * U+FF01..U+FF5E), so mixed text wraps evenly in a TextView. Other characters stay.
     */
    public static String convertToSBC(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < '\u007f') {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }
}
