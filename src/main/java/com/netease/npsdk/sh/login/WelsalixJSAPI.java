/*
 * Receives completion callbacks from the web pages in NeWebViewActivity through the JavaScript
 * bridge and turns each into a native effect. Each callback updates the static UserInfo store or
 * the activity's own fields, then usually finishes the activity with a result Intent or hands
 * control to WelsalixLoginUtils. The two constructor flags are fixed per instance and choose the
 * branch taken after a bind or a mail registration.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.NPJSAPIManager;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WelsalixJSAPI {
    private NeWebViewActivity mActivity;
    /**
     * When true, a finished bind returns result code 30 and skips the bind-status listener.
     */
    private boolean hasBindCallback;
    /**
     * When true, a mail registration archives the current user before resetting and completes
     * through the page-login path instead of finishing this activity.
     */
    private boolean fromLoginPageEnter;

    public WelsalixJSAPI(NeWebViewActivity activity, boolean fromLoginPageEnter, boolean hasBindCallback) {
        this.mActivity = activity;
        this.hasBindCallback = hasBindCallback;
        this.fromLoginPageEnter = fromLoginPageEnter;
    }

    /**
     * Hands the page-supplied URL to whatever app handles a VIEW intent, then closes the web view.
     */
    @JavascriptInterface
    public void activateAccount(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Only code 1 marks the user as having a password, but mCanWebGoBack is cleared for every
     * code.
     */
    @JavascriptInterface
    public void resetPwdComplete(int code) {
        LogHelper.log("code++++++++++++" + code);
        if (code == 1) {
            UserInfo.setHasPswd(1);
        }
        mActivity.mCanWebGoBack = false;
    }

    @JavascriptInterface
    public void closeView() {
        mActivity.finish();
    }

    /**
     * The user_info payload is only logged. With hasBindCallback the caller gets result code 30;
     * otherwise it gets RESULT_OK and the bind-status listener, if set, gets "phone" for mBindType
     * 1, "email" for 3, or an empty string for any other value.
     */
    @JavascriptInterface
    public void bindAccountComplete(String user_info) {
        LogHelper.log("bindAccountComplete user_info++++++++++++" + user_info);
        mActivity.mCanWebGoBack = false;
        mActivity.finishAccountBind = true;
        if (hasBindCallback) {
            Intent intent = new Intent();
            intent.putExtra("bindSuccess", true);
            mActivity.setResult(30, intent);
            mActivity.finish();

        } else {
            Intent intent = new Intent();
            intent.putExtra("bindSuccess", true);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();

            if (NPUserCenter.instance().getBindStatusListener() != null) {
                String bindType = "";
                if(mActivity.mBindType==1){
                    bindType="phone";
                }else if(mActivity.mBindType==3){
                    bindType="email";
                }
                NPUserCenter.instance().getBindStatusListener().onSuccess(bindType);
            }
        }


    }

    /**
     * Missing JSON keys fall back to optString and optInt defaults, so absent fields become empty
     * strings or 0. Malformed JSON is caught before anything is reset, which leaves the previous
     * user untouched and runs no success path.
     */
    @JavascriptInterface
    public void mailRegisterComplete(String user_info) {
        LogHelper.log("mailRegisterComplete info++++++++++++" + user_info);
        try {
            JSONObject object = new JSONObject(user_info);
            // The archive saved here is what callbackToLoginFailed restores on a failed page
            // login.
            if (fromLoginPageEnter) {
                UserInfo.saveArchiveAndReset();
            } else {
                UserInfo.reset();
            }
            UserInfo.setLoginTime(System.currentTimeMillis());
            UserInfo.setCountry(object.optString("country"));
            UserInfo.setMaskAccount(object.optString("maskAccount"));
            UserInfo.setHasPswd(object.optInt("hasPswd"));
            UserInfo.setVerified(object.optInt("realAuth"));
            UserInfo.setTicket(object.optString("ticket"));
            UserInfo.setAvatarUrl(object.optString("avatarUrl"));
            UserInfo.setUserTag(object.optString("userTag"));
            UserInfo.setUserName(object.optString("nickName"));
            UserInfo.setSessionId(object.optString("sessionId"));
            UserInfo.setExpireAt(object.optLong("expireAt"));
            UserInfo.setUserId(object.optLong("userId"));
            UserInfo.setAccount(object.optString("account"));
            UserInfo.setAdult(object.optInt("isAdult"));
            // Login type and new-user flag are fixed here rather than read from the payload.
            UserInfo.setLoginType(3);
            UserInfo.setIsNewUser(1);
            if (fromLoginPageEnter) {
                WelsalixLoginUtils.getInstance().onMailLoginSuccessOnPage(mActivity);
            } else {
                mActivity.finish();
                WelsalixLoginUtils.getInstance().onMailLoginSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast appears only on code 1. In user-center mode a failure leaves the page open.
     * Otherwise success broadcasts the "Pay" action before closing, and failure reports
     * payFail(20, "Fail") while the page stays open.
     */
    @JavascriptInterface
    public void realNameSubmit(int code) {
        LogHelper.log("code++++++++++++" + code);
        if (code == 1) {
            Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "np_u_realname_verify_success_toastmsg"), Toast.LENGTH_LONG).show();
        }

        if (NPConst.IS_USER_CENTER) {
            if (code == 1) {
                UserInfo.setVerified(1);
                mActivity.finish();
            }
        } else {
            if (code == 1) {
                UserInfo.setVerified(1);
                Intent intent = new Intent();
                intent.setAction("Pay");
                mActivity.sendBroadcast(intent);
                mActivity.finish();
            } else {
                NPPayCenter.instance().getPayListener().payFail(20, "Fail");
            }
        }
    }

    /**
     * Returns the configuration string that NPJSAPIManager builds for the requested keys directly
     * to the page script.
     */
    @JavascriptInterface
    public String getConfig(String configs) {
        return NPJSAPIManager.getInstance().getConifg(mActivity,configs);
    }

    /**
     * Code 1 clears the recorded guest account, reports logout and closes through close(). Codes 2
     * and 3 only finish the activity, and any other code does nothing.
     */
    @JavascriptInterface
    public void cleanAccount(int code) {
        LogHelper.log("cleanAccount code++++++++++++" + code);
        if (code == 1) {
            AccountUtil.recordGuestAccount(mActivity, "", "");
            WelsalixLoginUtils.getInstance().callbackToLogout(mActivity,"");
            mActivity.close();
        } else if (code == 2) {
            mActivity.finish();
        } else if (code == 3) {
            mActivity.finish();
        }
    }

    /**
     * Always returns result code 14, and unbindResult is true only for code 1.
     */
    @JavascriptInterface
    public void unbind(int code){
        LogHelper.log("unbind code++++++++++++" + code);
        boolean result=false;
        if(code==1){
            result=true;
        }
        Intent intent=new Intent();
        intent.putExtra("unbindResult",result);
        mActivity.setResult(14,intent);
        mActivity.finish();
    }

}
