/*
 * Requests an SMS verification code for an account, shows a loading dialog while waiting, and
 * reports the outcome to an NPInfoListener. One lazily created instance serves all callers. The
 * reply carries a result code, a message, a resend interval and a has-password flag, which is
 * stored in SDKConfig. For codes 3109 and 3110 it opens a captcha. A solved captcha is sent back
 * by calling getVerifyCode again with the captcha data as the protect string, so one user action
 * can lead to two requests and two dialogs.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONObject;

public class VerifyCodeProtocol {

    /**
     * Created on the first call to instance(); the object holds no other state, so every call
     * works from its own arguments.
     */
    private static VerifyCodeProtocol instance;

    public static VerifyCodeProtocol instance() {
        if (instance == null) {
            instance = new VerifyCodeProtocol();
        }
        return instance;
    }

    /**
     * First-attempt form: passes an empty protect string, meaning no captcha data.
     */
    public void getVerifyCode(final Activity activity, int registFlag, String account, final NPInfoListener infoListener) {
        getVerifyCode(activity, registFlag, account, "", infoListener);
    }

    public void getVerifyCode(final Activity activity, final int registFlag, final String account, String protect, final NPInfoListener infoListener) {
        LogHelper.log("account=" + account);
        LogHelper.log("protect=" + protect);
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        final LoadingDialog fLoadingDialog = loadingDialog;
        IPW pw = new IPW();
        // Body order: registFlag as a U8, then account and protect as length-prefixed UTF-8
        // strings.
        pw.writeU8(registFlag);

        pw.writeUTF8WithULEB128Length(account);
        pw.writeUTF8WithULEB128Length(protect);
        ComReq cq = new ComReq();
        cq.request(activity, 1, false, pw, NPSdkProtocol.GET_SMS_CODE_REQ, NPSdkProtocol.GET_SMS_CODE_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR pr, String networkerror) {
                // Dismissed first so the dialog closes on every path, including captcha and
                // transport failure.
                fLoadingDialog.dismiss();
                LogHelper.log("getVerifyCode: " + "result=" + result);
                int checkResult;
                String msg = ResourceUtils.getString(activity, "np_a_toastmsg_getcaptcha_error");
                if (result) {
                    checkResult = pr.readU16();
                    msg = pr.readUTF8AsStringWithULEB128Length();
                    // The interval is reported as a decimal string on success, e.g. a byte of 60
                    // gives "60".
                    int intervalTime = pr.readU8();
                    int isHavePass = pr.readU8();
                    // Stored for every parsed reply, even when the code is nonzero.
                    SDKConfig.getLocalConfig().setHavePass(isHavePass);
                    LogHelper.log("getVerifyCode response: " + "#checkResult=" + checkResult + " #msg=" + msg + " #intervalTime="
                            + intervalTime + " #mHavePass=" + isHavePass);

                    if (checkResult == 0) {
                        // 发送回调
                        infoListener.onCallBack(0, "" + intervalTime);
                    } else if (checkResult == 3109 || checkResult == 3110) {
                        // For these two codes the listener is not called yet; it hears only
                        // through the retried request or the captcha close.
                        CaptchaManager.getInstance().showRegisterCaptcha(activity, new CaptchaManager.Callback() {
                            @Override
                            public void onSuccess(String captchaId, String validate) {
                                try {
                                    // The protect string becomes e.g.
                                    // {"provider":1,"captchaId":...,"validate":...}, and the retry
                                    // reuses the original flag, account and listener.
                                    JSONObject json = new JSONObject();
                                    json.put("provider", 1);
                                    json.put("captchaId", captchaId);
                                    json.put("validate", validate);
                                    getVerifyCode(activity, registFlag, account, json.toString(), infoListener);
                                } catch (Exception e) {
                                    // ignore
                                }
                            }

                            @Override
                            public void onFailure(String message) {

                            }

                            @Override
                            public void onClose() {
                                // Closing the captcha reports code 21 with an empty message.
                                infoListener.onCallBack(21, "");
                            }
                        });
                    } else {
                        // Any other code is forwarded unchanged with the server message.
                        infoListener.onCallBack(checkResult, msg);
                    }
                } else {
                    // Any transport failure reports code 10 with the network error text, whatever
                    // networkerror holds.
                    infoListener.onCallBack(10, ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                }
            }
        });
    }
}
