/*
 * Holds client-side settings: whether payment is available, a havePass integer, and the SDK
 * display language. The language defaults to English and can be set directly or derived from a
 * Locale.
 */
package com.netease.npsdk.sh.config;

import com.netease.npsdk.helper.LanguageEnum;

import java.util.Locale;

public class LocalConfig {
    /**
     * Starts false; SDKConfig sets it after parsing the post-login pay types.
     */
    private boolean canPay;
    private int havePass = 0;

    private LanguageEnum sdkLanguage = LanguageEnum.EN;

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public int getHavePass() {
        return havePass;
    }

    public void setHavePass(int javePass) {
        this.havePass = javePass;
    }

    public void setLanguageEnum(LanguageEnum languageEnum) {
        sdkLanguage = languageEnum;
    }

    /**
     * Maps a Locale by its language code and, for Chinese, its country, ignoring case. zh with CN,
     * HK or MO gives that value, and any other Chinese country (including none) gives TW. ja gives
     * JP, ko gives KO, and any other language or a null locale gives EN. For example, zh_SG yields
     * TW.
     */
    public void setLanguageEnum(Locale locale) {
        if (locale == null) {
            sdkLanguage = LanguageEnum.EN;
            return;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equalsIgnoreCase(language)) {
            if ("CN".equalsIgnoreCase(country)) {
                sdkLanguage = LanguageEnum.CN;
            } else if ("HK".equalsIgnoreCase(country)) {
                sdkLanguage = LanguageEnum.HK;
            } else if ("MO".equalsIgnoreCase(country)) {
                sdkLanguage = LanguageEnum.MO;
            } else {
                sdkLanguage = LanguageEnum.TW;
            }
        } else if ("ja".equalsIgnoreCase(language)) {
            sdkLanguage = LanguageEnum.JP;
        } else if ("ko".equalsIgnoreCase(language)) {
            sdkLanguage = LanguageEnum.KO;
        } else {
            sdkLanguage = LanguageEnum.EN;
        }
    }

    public LanguageEnum getSdkLanguage() {
        return sdkLanguage;
    }
}
