// Stand-in for the NetEase captcha SDK's Captcha. There is no captcha to solve here: validate() passes at
// once with a fresh validate token for the configured captcha id, then closes as after a success. The
// listener is called on the main thread.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class Captcha {
    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    public enum CloseType {
        USER_CLOSE,
        VERIFY_SUCCESS_CLOSE
    }

    private Captcha() {
    }

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaConfiguration current = configuration;
        final String validate = Base64.getUrlEncoder().withoutPadding().encodeToString(
                (current.captchaId + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        new Handler(Looper.getMainLooper()).post(() -> {
            current.listener.onReady();
            current.listener.onValidate("true", validate, "");
            current.listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
        });
    }
}
