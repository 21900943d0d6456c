/*
 * Answers configuration queries that web pages send through CommonJSAPI.getConfig: the argument is
 * JSON whose "key" picks what to return, and the reply is a string drawn from the language
 * setting, the logged-in user, the region config or device details. Two keys also open the
 * agreement or privacy page in the built-in web view as a side effect. An unknown key, unparsable
 * JSON or a user who is not logged in yields an empty string.
 */
package com.netease.npsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NPJSAPIManager {


    private NPJSAPIManager() {

    }

    /**
     * The instance is created when SingletonHolder is first loaded, which the JVM does once and
     * thread-safely on the first call here.
     */
    public static final NPJSAPIManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getConifg(Activity activity, String configs) {

        String result = "";

        String  code = "";
        LogHelper.log("configs++++" + configs);

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(configs);
            code = jsonObject.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString gives an empty string for an absent key, so code is never null here and the
        // String switch cannot throw; for example {"key":"lang"} returns NPConst.LANG as it
        // stands.
        switch (code) {
            //切换语言后的语言代码
            case "lang":
                result = NPConst.LANG;
                LogHelper.log("LANG++++++" + result);
                break;
            //登陆凭证
            case "auth":
                // auth returns a JSON object of user id, ticket, password flag and login type only
                // when logged in; otherwise the result stays empty.
                if (IUtils.getLoginFlag()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("userId", UserInfo.getUserId());
                        object.put("ticket", UserInfo.getSessionId());
                        object.put("hasPassword", UserInfo.getHasPswd());
                        object.put("loginType",UserInfo.getLoginType());
                        result = object.toString();
                        LogHelper.log("auth++++++ userId=" + UserInfo.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            //手机号（基本都有）
            case "account":
                LogHelper.log("getLoginFlag++++++" + IUtils.getLoginFlag());
                LogHelper.log("getAccount++++++" + UserInfo.getAccount());
                //普通登录没有手机号
                if(UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_WX){

                } else {
                    if(IUtils.getLoginFlag()){
                        result = UserInfo.getAccount();
                    }
                }
                break;
            case "areaCode":
                // Starts from the region's phone code and overrides it only for a logged-in phone
                // login with a non-empty account: "852-5550000" gives "852", while an account
                // without a hyphen gives "86".
                result = SDKConfig.getRegionConfig().getPhoneCode();
                if(IUtils.getLoginFlag()){
                    //手机登录方式才有区号
                    if(UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS || UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_PSWD){
                        String account = UserInfo.getAccount();
                        if (!TextUtils.isEmpty(account)) {
                            if (account.contains("-")) {
                                String[] arr = account.split("-");
                                if (arr != null && arr.length > 0) {
                                    result = arr[0];
                                }
                            }else {
                                result = "86";
                            }
                        }
                    }
                }
                break;
            //一些界面的路由的委托
            case "agreementUrl":
                result = SDKConfig.getRegionConfig().getAgreementUrl();
                Intent intent = new Intent(activity, NeWebViewActivity.class);//使用内置webview
                // These global flags are set before launching the page and stay set for other
                // screens that read them; the URL is both returned to the page and passed to the
                // new activity.
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = false;
                intent.putExtra("url",SDKConfig.getRegionConfig().getAgreementUrl());
                activity.startActivity(intent);
                break;
            case "privacyUrl":
                //隐私协议
                result = SDKConfig.getRegionConfig().getPrivacyUrl();
                Intent intent_private = new Intent(activity, NeWebViewActivity.class);//使用内置webview
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = false;
                intent_private.putExtra("url",SDKConfig.getRegionConfig().getPrivacyUrl());
                activity.startActivity(intent_private);
                break;
            // platformVersion is sent as a string while the other values go in as DeviceInfo
            // returns them; a JSONException leaves the result empty.
            case "deviceInfo":{
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("channelId", IUtils.getMiddleChannelId());
                    jsonObject1.put("imei", DeviceInfo.getIMEI());
                    jsonObject1.put("mac",DeviceInfo.getMacAddress());
                    jsonObject1.put("platform",2);
                    jsonObject1.put("platformVersion",String.valueOf(DeviceInfo.getAndroidVersion()));
                    jsonObject1.put("model",DeviceInfo.getModel());
                    jsonObject1.put("memory",DeviceInfo.getMemory());
                    jsonObject1.put("screenHeight",DeviceInfo.getScreenHeight());
                    jsonObject1.put("screenWidth",DeviceInfo.getScreenWidth());
                    jsonObject1.put("manuFacturer",DeviceInfo.getManufacturer());
                    result = jsonObject1.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
        return result;
    }

    private static class SingletonHolder {
        private static final NPJSAPIManager INSTANCE = new NPJSAPIManager();
    }

}
