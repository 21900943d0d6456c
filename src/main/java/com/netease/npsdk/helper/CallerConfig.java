/*
 * Holds a caller-supplied country code and language string, and maps the language string onto
 * LanguageEnum. Builder defaults both fields to empty strings, so a config built without
 * setLanguage maps to UNKNOWN.
 */
package com.netease.npsdk.helper;

import android.text.TextUtils;

/**
 * The type Caller config.
 */
public class CallerConfig {
    private String countryCode;
    private String language;

    public CallerConfig(String countryCode, String language) {
        this.countryCode = countryCode;
        this.language = language;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Gets language enum.
     *
     * @return the language enum
     */
    public LanguageEnum getLanguageEnum() {
        // Covers a null language passed straight to the constructor as well as the Builder's empty
        // default.
        if (TextUtils.isEmpty(language)) {
            return LanguageEnum.UNKNOWN;
        }

        // The "ja", "ko" and "en" checks are case-sensitive prefix matches, so "ja-JP" gives JP
        // and "en-US" gives EN, but "EN" gives UNKNOWN. The Chinese tags must match whole,
        // ignoring case: "zh-hk" gives HK, while "zh" or "zh-Hans" gives UNKNOWN.
        if (language.startsWith("ja")) {
            return LanguageEnum.JP;
        } else if (language.startsWith("ko")) {
            return LanguageEnum.KO;
        } else if ("zh-HK".equalsIgnoreCase(language)) {
            return LanguageEnum.HK;
        } else if ("zh-TW".equalsIgnoreCase(language)) {
            return LanguageEnum.TW;
        } else if ("zh-MO".equalsIgnoreCase(language)) {
            return LanguageEnum.MO;
        } else if ("zh-CN".equalsIgnoreCase(language)) {
            return LanguageEnum.CN;
        } else if (language.startsWith("en")) {
            return LanguageEnum.EN;
        } else {
            return LanguageEnum.UNKNOWN;
        }
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        private String countryCode = "";
        private String language = "";

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public CallerConfig build() {
            return new CallerConfig(countryCode, language);
        }
    }
}
