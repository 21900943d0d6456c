package com.netease.nusdk.npsdk.stub;

import java.util.Locale;

/**
 * Maps the language code a game passes to the tag CallerConfig takes ("ja", "ko", "en",
 * "zh-CN", "zh-TW", "zh-HK", "zh-MO"). Codes match ignoring case, with "_" read as "-"; any
 * other code is returned unchanged.
 */
public class LanguageItem {
    private static final String[][] ITEMS = {
            {"ja", "ja"}, {"jp", "ja"},
            {"ko", "ko"}, {"kr", "ko"},
            {"en", "en"},
            {"zh-cn", "zh-CN"}, {"zh-hans", "zh-CN"}, {"cn", "zh-CN"},
            {"zh-tw", "zh-TW"}, {"zh-hant", "zh-TW"}, {"tw", "zh-TW"},
            {"zh-hk", "zh-HK"}, {"hk", "zh-HK"},
            {"zh-mo", "zh-MO"}, {"mo", "zh-MO"},
    };

    public static String getLanguageByCode(String code) {
        if (code == null) {
            return "";
        }
        String key = code.replace('_', '-').toLowerCase(Locale.ROOT);
        for (String[] item : ITEMS) {
            if (item[0].equals(key)) {
                return item[1];
            }
        }
        return code;
    }
}
