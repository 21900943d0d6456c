/*
 * Shows a captcha challenge for either the login or the register captcha ID and reports the
 * outcome through a caller-supplied Callback. A lazily created singleton offers two shortcut
 * methods that pass a fixed ID into showCaptcha. showCaptcha builds a listener, maps the
 * configured SDK language to a captcha language, builds a configuration and starts validation. The
 * listener sends a non-empty validate token to onSuccess, errors to onFailure and a user dismissal
 * to onClose; other outcomes are only logged.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.netease.npsdk.helper.LanguageEnum;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.utils.LogHelper;

public class CaptchaManager {
    /**
     * 海外：登录项目
     */
    public static final String BID_LOGIN_OVERSEA = "YOUR_LOGIN_CAPTCHA_ID";

    /**
     * 海外：注册项目
     */
    public static final String BID_REGISTER_OVERSEA = "YOUR_REGISTER_CAPTCHA_ID";
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private volatile static CaptchaManager instance;

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static CaptchaManager getInstance() {
        if (null == instance) {
            synchronized (CaptchaManager.class) {
                if (null == instance) {
                    instance = new CaptchaManager();
                }
            }
        }
        return instance;
    }

    private CaptchaManager() {

    }

    public void showRegisterCaptcha(Context context, Callback callback) {
        this.showCaptcha(context, BID_REGISTER_OVERSEA, callback);
    }

    public void showLoginCaptcha(Context context, Callback callback) {
        this.showCaptcha(context, BID_LOGIN_OVERSEA, callback);
    }

    /**
     * Each call builds a fresh listener that captures this call's captchaId and callback, so
     * onSuccess always reports the ID this call was given. callback is not null-checked, so a null
     * one fails only when a listener event reaches it.
     */
    public void showCaptcha(Context context, String captchaId, Callback callback) {
        CaptchaListener captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // A null or empty validate token is only logged, and none of the Callback methods
                // runs for it.
                if (!TextUtils.isEmpty(validate)) {
                    LogHelper.log("Captcha", "验证成功:" + "result:\n" + result + " validate:" + validate + "\nmsg:" + msg);
                    callback.onSuccess(captchaId, validate);
                } else {
                    LogHelper.log("Captcha", "验证失败");
                }
            }

            // Errors are logged and reported through Callback.onFailure.
            @Override
            public void onError(int code, String msg) {
                LogHelper.log("Captcha", "验证出错，错误码:" + code + " 错误信息:" + msg);
                callback.onFailure(msg);
            }

            @Override
            public void onClose(Captcha.CloseType closeType) {
                // Only USER_CLOSE reaches onClose. VERIFY_SUCCESS_CLOSE is only logged, and any
                // other close type is ignored.
                if (closeType == Captcha.CloseType.USER_CLOSE) {
                    LogHelper.log("Captcha", "用户关闭验证码");
                    callback.onClose();
                } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                    LogHelper.log("Captcha", "校验通过，流程自动关闭");
                }
            }
        };
        // CN maps to simplified Chinese and TW, HK and MO to traditional Chinese. JP and KO map to
        // their own languages. Anything else, including a null language, falls back to English.
        LanguageEnum language = SDKConfig.getLocalConfig().getSdkLanguage();
        CaptchaConfiguration.LangType langType;
        if (language == LanguageEnum.CN) {
            langType = CaptchaConfiguration.LangType.LANG_ZH_CN;
        } else if (language == LanguageEnum.TW || language == LanguageEnum.HK || language == LanguageEnum.MO) {
            langType = CaptchaConfiguration.LangType.LANG_ZH_TW;
        } else if (language == LanguageEnum.JP) {
            langType = CaptchaConfiguration.LangType.LANG_JA;
        } else if (language == LanguageEnum.KO) {
            langType = CaptchaConfiguration.LangType.LANG_KO;
        } else {
            langType = CaptchaConfiguration.LangType.LANG_EN;
        }

        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA) // 模式，滑块或者验证码
                .languageType(langType)    // 验证码语言
                .touchOutsideDisappear(false)    // 设置成false，点击灰色区域不关闭Dialog
                .listener(captchaListener)    // 验证码二次校验回调监听
                .build(context);
        // The library's shared Captcha instance is re-initialised with this call's configuration
        // every time, and validate() then opens the challenge.
        Captcha captcha = Captcha.getInstance().init(configuration);
        captcha.validate();
    }


    /**
     * onSuccess receives the captcha ID that was used and the validate token, onFailure receives
     * the error message, and onClose runs when the user dismisses the challenge.
     */
    public interface Callback {
        void onFailure(String msg);

        void onSuccess(String captchaId, String validate);

        void onClose();
    }

}
