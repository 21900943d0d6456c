/*
 * Each constant carries two tag parts, and getValue joins them into a tag string. For example, CN
 * gives "zh-CN", JP gives "ja", and UNKNOWN gives "".
 */
package com.netease.npsdk.helper;

import android.text.TextUtils;

/**
 * The enum Language enum.
 */
public enum LanguageEnum {
    UNKNOWN("", ""),
    CN("zh", "CN"),
    HK("zh", "HK"),
    TW("zh", "TW"),
    MO("zh", "MO"),
    JP("", "ja"),
    KO("", "ko"),
    EN("", "en"),
    ;

    String country;
    String language;

    LanguageEnum(String country, String language) {
        this.country = country;
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getValue() {
        // The hyphen is added only when both parts are non-empty, so single-part constants such as
        // KO yield just "ko".
        StringBuilder res = new StringBuilder();
        if (!TextUtils.isEmpty(country)) {
            res.append(country);
        }
        if (!TextUtils.isEmpty(language)) {
            if (!TextUtils.isEmpty(country)) {
                res.append("-");
            }
            res.append(language);
        }
        return res.toString();
    }
}
