/*
 * Turns NPSDK login events into NUSDK game callbacks. yjLoginListener receives NPSDK login,
 * failure, logout and account-change events. It updates the cached user fields, builds an
 * NEOnlineUser, toggles the static sIsLogin flag, shows or hides the float view, and forwards each
 * event through this class's onXxx methods to the listener given to setUserListener. login and
 * logout record the calling Activity first, because the callbacks act on mActivity. The static
 * main-looper handler is also used by Extend to post UI work.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

public class UserManagerImpl implements IUserManager ,NEOnlineLoginListener {
    private static final String TAG = "NUSDK_npsdk_abroad";
    /**
     * Static login flag: true after a login or account switch succeeds, false after a logout.
     */
    public static boolean sIsLogin = false;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached from the most recent login or account switch.
     */
    long userId = 0;
    String userName ="";
    String sessionId = "";
    private NEOnlineLoginListener loginListener;

    private NEOnlineUser user;
    private Object loginCustomObject = null;
    /**
     * Activity the NPSDK callbacks use for the float view and user creation. It is set by login,
     * by logout, and by Extend before each login it starts.
     */
    private Activity mActivity = null;

    public NPLoginListener getNpLoginListener() {
        return yjLoginListener;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Every NPSDKHelper.login call here uses this listener, and Extend gets it through
     * getNpLoginListener, so all login routes end in the same callbacks.
     */
    NPLoginListener yjLoginListener = new NPLoginListener() {
        @Override
        public void loginSuccess(NPUserInfo userinfo) {
            //用户ID
            userId = userinfo.user_id;
            //用户昵称
            userName = userinfo.user_name;
            //会话ID
            sessionId = userinfo.session_id;

            String country = userinfo.country;
            String maskAccount = userinfo.maskAccount;
            int isNewUser = userinfo.isNewUser;
            int loginType = userinfo.loginType;

            Log.e(TAG, "登陆成功 : #userId=" + userId + " #userName=" + userName);

            //显示悬浮窗
            NPSDKHelper.showFloatView(mActivity);


            //通知游戏登录成功
            user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
            // The version loses its dots and is read as a number: "2.4.3" becomes 243, which meets
            // the threshold below.
            String nusdkVersion = NEOnlineHelper.getSdkVersion().replace(".","");
            int versionCode = Integer.parseInt(nusdkVersion);
            Log.e(TAG,"当前接入NUSDK版本号为：versionCode = "+versionCode);
            // The extra profile fields are copied only for NUSDK 243 and later; the real-name
            // result is always -1 here.
            if( versionCode >= 243){
                user.setCountry(country);
                user.setMaskAccount(maskAccount);
                user.setIsNewUser(isNewUser);
                user.setRealNameResult(-1);
                user.setLoginType(loginType);
            }

            onLoginSuccess(user, "LoginSuccess");
            // Set only after the game has been notified, so code running inside onLoginSuccess
            // still sees the previous value.
            sIsLogin = true;
        }

        @Override
        public void loginFail(String msg) {
            //登录失败的回调
            Log.e(TAG, "登录失败 : " + msg);
            //通知游戏登录失败
            onLoginFailed(msg, "LoginFailed");
        }

        @Override
        public void loginUiClose() {
            Log.e(TAG, "登录失败： 用户关闭登录窗口。");

            //通知游戏登录失败
            onLoginFailed("UserCloseUI", "LoginFailed");
        }

        @Override
        public void logoutSuccess(int resultCode, String msg) {
            //退出回调
            Log.e(TAG, "登出成功: code = " + resultCode + " msg = " + msg);
            //通知游戏登出
            sIsLogin = false;
            // Reported to the game as a logout carrying the switch-account message.
            onLogout(BoltrendResult.SWITCH_ACCOUNT_MSG);
            //切换账号要记得隐藏悬浮窗
            NPSDKHelper.hideFloatView(mActivity);

        }

        @Override
        public void changeAccount(NPUserInfo userinfo) {
            String nusdkVersion = NEOnlineHelper.getSdkVersion().replace(".","");
            int versionCode = Integer.parseInt(nusdkVersion);
            Log.e(TAG,"当前接入NUSDK版本号为：versionCode = "+versionCode);
            // Below NUSDK 220 an account change is reported as a logout and the float view is
            // hidden. From 220 on it is reported as a switch with the new user. For example,
            // "2.1.9" becomes 219 and takes the logout path.
            if( versionCode < 220){
                Log.e(TAG,"当前接入NUSDK版本不支持切换账号回调，给登出回调。");
                sIsLogin = false;
                onLogout(BoltrendResult.SWITCH_ACCOUNT_MSG);
                NPSDKHelper.hideFloatView(mActivity);
            }else{
                userId = userinfo.user_id;
                userName = userinfo.user_name;
                sessionId = userinfo.session_id;

                String country = userinfo.country;
                String maskAccount = userinfo.maskAccount;
                int isNewUser = userinfo.isNewUser;
                int loginType = userinfo.loginType;

                Log.e(TAG, "切换账号成功 : #userId=" + userId + " #userName=" + userName);
                //显示悬浮窗
                NPSDKHelper.showFloatView(mActivity);
                //通知游戏切换账号成功
                user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
                if( versionCode >= 243){
                    user.setCountry(country);
                    user.setMaskAccount(maskAccount);
                    user.setIsNewUser(isNewUser);
                    user.setRealNameResult(-1);
                    user.setLoginType(loginType);
                }
                onSwitchAccount(user, "SwitchAccount");
                sIsLogin = true;
            }
        }
    };

    public UserManagerImpl() {
    }

    @Override
    public void login(final Activity activity, final Object customData) {
        Log.e(TAG, "login");
        setActivity(activity);
        //匿名登录
        if (customData.toString().equalsIgnoreCase("enableCustomerLogin:true")) {
            // If NPSDK is not yet initialized, initConfig runs first and the same token check runs
            // in onInitSuccess. An init failure is reported as LoginFailed.
            if(NPSDKHelper.isInitSuccess()){
                boolean isCustomLoginExist = NPSDKHelper.hasCustomLoginToken(activity);
                if (isCustomLoginExist) {
                    //如果存在匿名登录信息，进行匿名登录处理
                    NPSDKHelper.login(mActivity, NPLoginMode.CUSTOM_LOGIN, yjLoginListener);
                } else {
                    // With no saved token, the game receives a success with an empty user, tagged
                    // CustomerLogin.
                    user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                    onLoginSuccess(user, "CustomerLogin");
                }
            }
            else{
                NPSDKHelper.initConfig(activity, new NeInitCallBack() {
                    @Override
                    public void onInitSuccess() {

                        boolean isCustomLoginExist = NPSDKHelper.hasCustomLoginToken(activity);
                        if (isCustomLoginExist) {
                            //如果存在匿名登录信息，进行匿名登录处理
                            NPSDKHelper.login(mActivity, NPLoginMode.CUSTOM_LOGIN, yjLoginListener);
                        } else {
                            user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                            onLoginSuccess(user, "CustomerLogin");
                        }

                    }

                    @Override
                    public void onInitFail(String msg) {
                        onLoginFailed(msg,"LoginFailed");
                    }
                });
            }
            // Returns so that the anonymous route never falls through to the normal login below.
            return;

        }
        //注册登录
        NPSDKHelper.login(mActivity, yjLoginListener);

    }

    @Override
    public void logout(final Activity activity, final Object customData) {
        Log.e(TAG, "logout");
        setActivity(activity);
        // Logout is handed to NPSDKHelper.switchAccount; this method does not notify the game
        // itself.
        NPSDKHelper.switchAccount(mActivity);
    }

    @Override
    public void setUserListener(Activity activity, NEOnlineLoginListener loginListener) {
        Log.e(TAG, "setUserListener");
        // Only one listener is kept, and a later call replaces it. Every onXxx method below drops
        // its event while this is null.
        this.loginListener = loginListener;
    }

    @Override
    public void onLogout(Object customParams) {
        if (loginListener != null) {
            loginListener.onLogout(customParams);
        }
    }

    @Override
    public void onLoginSuccess(NEOnlineUser user, Object customParams) {
        if (loginListener != null) {
            loginListener.onLoginSuccess(user, customParams);
        }
    }

    @Override
    public void onLoginFailed(String reason, Object customParams) {
        if (loginListener != null) {
            //匿名登录令牌失效时，按匿名登录成功处理
            if (reason.toString().equals("CustomerLoginTokenInvalid")) {
                user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                onLoginSuccess(user, "CustomerLogin");
            } else {
                loginListener.onLoginFailed(reason, customParams);
            }
        }
    }

    @Override
    public void onSwitchAccount(NEOnlineUser user, Object customParams) {
        if (loginListener != null) {
            loginListener.onSwitchAccount(user, customParams);
        }
    }

    /**
     * Last user built by a login, an anonymous login or an account switch; null before any of
     * these.
     */
    public NEOnlineUser getUser() {
        return user;
    }
}
