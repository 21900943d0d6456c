/*
 * Routes string-keyed commands from the game layer to NPSDKHelper. setData matches its key
 * case-insensitively and, depending on the key, shows user-center or float-view UI, sends tracking
 * events, switches server and web environments, sets the language or starts a login. getData
 * answers queries with a string, or with an "Error:" string when the key is null or unknown.
 * callCommonApi runs asynchronous account and product calls and reports back through
 * NECommonApiListener with code 0 for success, 1 for failure and 2 for logout. setData keeps the
 * last Context in mContext, and later branches cast it to Activity, so the context passed in must
 * be an Activity for those keys.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.common.ProductDetailsResponseListener;
import com.netease.npsdk.helper.CallerConfig;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.ProductDetails;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPBindListListener;
import com.netease.npsdk.usercenter.NPBindStatusListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.npsdk.resource.NpSDKData;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Extend implements IExtend {
    private static final String TAG = "NUSDK_npsdk_abroad";
    /**
     * Last context passed to setData. The user-center runnable and the language and login branches
     * read it, so it holds nothing until setData has run once.
     */
    private Context mContext;

    @Override
    public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        // Only logs the role values; nothing is forwarded to NPSDK.
        Log.e(TAG, "setRoleData: roleId = " + roleId + " roleName = " + roleName +
                " roleLevel = " + roleLevel + " zoneId = " + zoneId + " zoneName = " + zoneName);
    }

    @Override
    public void setData(Context context, String type, Object data) {
        // Non-String values (the Lua bridge passes int, boolean and float) are taken in their
        // string form, since every key below reads data as a String.
        if (data != null) {
            data = data.toString();
        }
        // data is now a String or null here, so the cast cannot fail; a null value prints as
        // "null".
        Log.e(TAG, "Is here :: set data with key = " + type + " and value = " + (String) data);
        // Stored before dispatch because the runnable posted below runs later on the UI thread and
        // reads this field rather than the argument.
        mContext = context;
        if (type.equalsIgnoreCase("userCenter")) {
            Log.d(TAG, "Is here :: show user center");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs through runOnUiThread on the passed context, which is cast to Activity
                    // and throws ClassCastException for any other Context.
                    NPSDKHelper.showUserCenter((Activity) mContext);
                }
            });
        }
        else if(type.equalsIgnoreCase("submitReg")){
            Log.d(TAG, "Is here :: submit reg info");


        }
        else if(type.equalsIgnoreCase("submitLogin")){
            Log.d(TAG, "Is here :: submit login info");
        }
        else if(type.equalsIgnoreCase("submitPayment")){
            Log.d(TAG, "Is here :: submit payment info");
            try{

                // getString and getDouble throw JSONException when a key is absent, so all four
                // fields are required. currencyAmount may be a JSON number or a numeric string.
                JSONObject jsonParams = new JSONObject((String)data);

                String transactionId = jsonParams.getString("transactionId");
                String paymentType = jsonParams.getString("paymentType");
                String orderCurrency = jsonParams.getString("currencyType");
                double orderAmount = jsonParams.getDouble("currencyAmount");

                //你们自己的提交信息出入参，这里自行测试


            }
            catch (JSONException e){
                e.printStackTrace();
                Log.e(TAG, "invalid parameters: " + (String) data);
            }

        }
        else if(type.equalsIgnoreCase("submitEvent")){
            Log.d(TAG, "Is here :: submit event info");
            try{
                JSONObject jsonParams = new JSONObject((String) data);
                // The whole parsed object is passed to trackEvent unchanged; a parse failure is
                // only logged.
                NPSDKHelper.trackEvent(jsonParams);

            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }

        }
        else if (type.equalsIgnoreCase("showFloatView")) {
            Log.e(TAG, "setData ==> show npsdk floatview.");

            // The new thread only posts to UserManagerImpl.mHandler, which is bound to the main
            // looper, so showFloatView still runs on the UI thread. It uses the context argument,
            // not mContext.
            new Thread() {
                @Override
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView((Activity)context);
                        }
                    });
                }
            }.start();

        }
        else if (type.equalsIgnoreCase("hideFloatView")) {
            Log.e(TAG, "setData ==> hide npsdk floatview");

            // Same posting pattern as showFloatView, so hideFloatView also runs on the main
            // thread.
            new Thread() {
                @Override
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.hideFloatView((Activity)context);
                        }
                    });
                }
            }.start();

        }
        else if (type.equalsIgnoreCase("setDebug")){
            String debugMode = (String) data;
            // Any value other than "true" in any case, including null, turns debug mode off.
            if("true".equalsIgnoreCase(debugMode)){
                NPSDKHelper.setDebugMode(true);
            }else{
                NPSDKHelper.setDebugMode(false);
            }
        }
        else if (type.equalsIgnoreCase("setEnvironment")){
            String env = (String) data;
            // Server and web environments are always switched together. A value other than DEV, QA
            // or FORMAL, or null, leaves both unchanged.
            if("DEV".equalsIgnoreCase(env)){
                NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.DEV);
                NPEnvironment.getInstance().setWebEnv(NPEnvironment.WebEnv.DEV);
            }else if("QA".equalsIgnoreCase(env)){
                NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.QA);
                NPEnvironment.getInstance().setWebEnv(NPEnvironment.WebEnv.QA);
            } else if("FORMAL".equalsIgnoreCase(env)){
                NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.FORMAL);
                NPEnvironment.getInstance().setWebEnv(NPEnvironment.WebEnv.FORMAL);
            }
        }
        else if (type.equalsIgnoreCase("setChannelCallbackURL")) {
            // Overwrites the callback URL on the shared NpSDKData instance.
            NpSDKData.instance().notifyURL = (String)data;
        }
        else if (type.equalsIgnoreCase("setLanguage")) {
            // The incoming code is mapped through LanguageItem first, then wrapped in a
            // CallerConfig that sets only the language.
            String language = LanguageItem.getLanguageByCode((String) data);
            CallerConfig callerConfig = new CallerConfig.Builder()
                    .setLanguage(language)
                    .build();
            NPSDKHelper.setLanguage((Activity) mContext,callerConfig);
        }
        else if(type.equalsIgnoreCase("showLoginView")){
            // The user manager from the adapter factory is cast to UserManagerImpl so that its
            // NPSDK login listener can be reused. When that listener is null, nothing happens.
            UserManagerImpl userManager = (UserManagerImpl)AdapterFatoryHolder.get().getAdapterFactory().userManager();
            NPLoginListener loginListener = userManager.getNpLoginListener();
            if(loginListener!=null){
                // Sets the activity first, because the login callbacks use it to create the user
                // and show the float view.
                userManager.setActivity((Activity)mContext);
                NPSDKHelper.login((Activity) mContext, NPLoginMode.WELSALIX_VIEW_LOGIN, loginListener);
            }
        }
        else if(type.equalsIgnoreCase("showTakeoverView") ){
            UserManagerImpl userManager = (UserManagerImpl)AdapterFatoryHolder.get().getAdapterFactory().userManager();
            NPLoginListener loginListener = userManager.getNpLoginListener();
            if(loginListener != null){
                userManager.setActivity((Activity)mContext);
                // Same as showLoginView, but with the takeover login mode.
                NPSDKHelper.login((Activity) mContext, NPLoginMode.WELSALIX_TAKEOVER, loginListener);
            }
        }
        else if(type.equalsIgnoreCase("cleanRegion")){
            // Replaces the stored region with an empty string.
            AccountUtil.setRegion(mContext,"");
        }
    }

    // 这里定制化数据
    @Override
    public String getData(Context context, String key, Object data) {
        Log.e(TAG, "getData : get data with key = " + key + " and value = " + data);
        // Any key not matched below returns this default message.
        String ret = "Error: unsupported key";
        // The null check comes first, so the equalsIgnoreCase calls below never run on a null key.
        if (key == null) {
            ret = "Error: key is null";
        } else if (key.equalsIgnoreCase("isUserCenterExist")) {
            // Both existence queries answer the constant "YES".
            ret = "YES";
        }
        else if (key.equalsIgnoreCase("isFloatWindowExist")) {
            ret = "YES";
        }
        else if (key.equalsIgnoreCase("userAvatar")) {
            Log.e(TAG, "userAvatar = " + UserInfo.getAvatarUrl());
            ret = UserInfo.getAvatarUrl();
        }
        else if(key.equalsIgnoreCase("userTicket")){
            Log.e(TAG,"userTicket requested");
            // Returns directly and skips the final log line, so the ticket value itself is never
            // logged.
            return UserInfo.getTicket();
        }
        else if(key.equalsIgnoreCase("getRegion")){
            ret = NPSDKHelper.getRegion();
        }
        Log.e(TAG, "getData : " + ret);
        return ret;
    }

    @Override
    public void callCommonApi(final Context context, final String apiName, String apiArgs, final NECommonApiListener listener) {
        Log.e(TAG,"callCommonApi: apiName = "+apiName+" apiArgs = "+apiArgs);
        // Each result arrives asynchronously through listener: 0 on success, 1 on failure. An
        // apiName that matches no branch gets no response at all.
        if(apiName.equalsIgnoreCase("getBindStatus")){

            NPSDKHelper.getBindList(new NPBindListListener() {

                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG,"callCommonApi: onResponse onSuccess "+" apiName:"+apiName+" msg:"+msg);
                    listener.onResponse( 0,apiName,msg);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG,"callCommonApi: onResponse onFailure "+" apiName:"+apiName+" msg:"+msg);
                    listener.onResponse( 1,apiName,msg);
                }
            });

        }else if(apiName.equalsIgnoreCase("setBindListener")){

            // Only a success callback is defined; each one is forwarded with code 0.
            NPSDKHelper.setBindStatusListener( new NPBindStatusListener(){
                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG,"callCommonApi: onResponse success "+" apiName:"+apiName+" msg:"+msg);
                    listener.onResponse( 0,apiName,msg);
                }
            });

        }else if(apiName.equalsIgnoreCase("BindAccount")){

            // The context is cast to Activity, so this call needs an Activity context.
            NPSDKHelper.bindAccount((Activity) context, new NPBindAccountListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG,"callCommonApi: onResponse success");
                    listener.onResponse( 0,apiName,msg);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG,"callCommonApi: onResponse failure");
                    listener.onResponse( 1,apiName,msg);
                }
            });

        }
        else if (apiName.equalsIgnoreCase("customerLoginResult")) { //渠道通知登录结果

            // apiArgs is passed to saveCustomLoginInfo without parsing. The listener reports fixed
            // strings instead of user data: 0 "loginSuccess", 1 "loginFail", and 2
            // "logoutSuccess". UI close and account change are ignored.
            NPSDKHelper.saveCustomLoginInfo((Activity)context, apiArgs, new NPLoginListener() {
                @Override
                public void loginSuccess(NPUserInfo userinfo) {
                    listener.onResponse( 0,apiName,"loginSuccess");
                }

                @Override
                public void loginFail(String msg) {
                    listener.onResponse( 1,apiName,"loginFail");
                }

                @Override
                public void loginUiClose() {

                }

                @Override
                public void logoutSuccess(int resultCode, String msg) {
                    //退出回调
                    Log.e(TAG, "登出成功: code = " + resultCode + " msg = " + msg);
                    // After the logout code 2 is sent, the float view is hidden on the same
                    // context.
                    listener.onResponse(2,apiName,"logoutSuccess");
                    //切换账号要记得隐藏悬浮窗
                    NPSDKHelper.hideFloatView((Activity) context);
                }

                @Override
                public void changeAccount(NPUserInfo userInfo) {

                }
            });

        }
        else if(apiName.equalsIgnoreCase("queryProductDetails")){

            try {
                JSONObject jsonParams = new JSONObject(apiArgs);
                // optJSONArray returns null when "ids" is missing. The resulting
                // NullPointerException at ids.length() is caught by the catch block below, and no
                // response is sent.
                JSONArray ids = jsonParams.optJSONArray("ids");
                ArrayList<String> param=new ArrayList<String>();
                for(int i=0;i<ids.length();i++){
                    // Each element must be a JSON string; a number makes this cast throw, and the
                    // catch block below handles it.
                    String sId = (String)ids.get(i);
                    param.add(sId);
                }
                // Copied into an array because queryProductDetails takes String[]. For
                // {"ids":["a","b"],"type":1}, params becomes [a, b] and type becomes 1.
                String[] params=new String[param.size()];
                param.toArray(params);
                // optInt returns 0 when "type" is absent.
                int type = jsonParams.optInt("type");
                NPSDKHelper.queryProductDetails(params, type, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(ArrayList<ProductDetails> productDetailsList) {
                        // The product list is serialized with Gson and returned with code 0 under
                        // the fixed name queryProductDetails.
                        Gson gson = new Gson();
                        String str = gson.toJson(productDetailsList);
                        listener.onResponse( 0,"queryProductDetails",str);
                    }
                });

                // Logged right after the query is issued; the product response may arrive later.
                Log.i(TAG, "queryProductDetails,ids="+ Arrays.toString(params));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }
}
