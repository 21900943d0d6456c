/*
 * Runs the SDK login flow as one process-wide instance. It sends a LoginApi request and branches
 * on the server result code: success, a banned-user dialog, a captcha retry, or failure. On
 * success it stores the user in UserInfo and starts a LoginSuccessChainManager, kept in
 * mLoginChainManager so ReqSuccessChainsContinue can resume it. The shared flag
 * isPageLoginReqSuccess marks an in-page account switch. While it is set, callbackToLoginSuccess
 * saves history and reports changeAccount instead of loginSuccess, and callbackToLoginFailed
 * restores the archived user instead of reporting loginFail.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.chain.LoginSuccessChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 登录工具类
 * 该登录工具实现了单例模式，请求的处理方法和回调结果处理的方法
 * <p>
 * 方法说明
 * {@link #onLogin(Activity, String, String, int)}  请求登录的法
 * {@link #onLogin(Activity, String, String, int, FailedCallback)}  请求登录的法(包含登录失败信息)
 * {@link #onLogin(Activity, String, String, int, String, FailedCallback)}  请求登录的法
 * | @scene      登录的所属类型  包含 "dialog_login","page_login"
 */
public class WelsalixLoginUtils {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    public static volatile WelsalixLoginUtils INSTANCE;
    /**
     * Overwritten by every login entry point and by setCurrentContext. LoginApiSuccessOnPage
     * switches it to the main activity, so it always refers to the most recent caller.
     */
    private Activity mContext;
    /**
     * Holds the running success chain; callbackToLoginSuccess clears it.
     */
    LoginSuccessChainManager mLoginChainManager;
    /**
     * Set by a page login response for any result code and by onMailLoginSuccessOnPage. Cleared by
     * LoginApiSuccess and by the success, failure and logout callbacks.
     */
    public boolean isPageLoginReqSuccess = false;

    private WelsalixLoginUtils() {
    }

    /**
     * The lock is taken only while INSTANCE is still null. The second check stops two racing
     * threads from each creating an instance.
     */
    public static WelsalixLoginUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (WelsalixLoginUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WelsalixLoginUtils();
                }
            }
        }
        return INSTANCE;
    }

    public void setCurrentContext(Activity context) {
        mContext = context;
    }


    /**
     * These overloads default the scene to "dialog_login" and protect to an empty string.
     */
    public void onLogin(Activity context, String account, String credential, int type) {
        onLogin(context, account, credential, type, "dialog_login", "", null);
    }

    public void onLogin(Activity context, String account, String credential, int type, FailedCallback resultCallback) {
        onLogin(context, account, credential, type, "dialog_login", "", resultCallback);
    }

    public void onLogin(Activity context, String account, String credential, int type, String scene, FailedCallback resultCallback) {
        onLogin(context, account, credential, type, scene, "", resultCallback);
    }

    public void onLogin(Activity context, String account, String credential, int type, String scene, String protect, FailedCallback resultCallback) {
        TrackingUtils.track(Events.login);
        TrackingUtils.trackLoginModule(Events.login_first);
        mContext = context;
        // Type 5 may send empty values. Any other type returns silently, with no dialog and no
        // callback, only when both account and credential are empty; one non-empty value is enough
        // to proceed.
        if (type != 5) {
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(credential)) {
                return;
            }
        }
        // Dismissed in both API callbacks. A captcha retry re-enters onLogin, which shows a fresh
        // dialog.
        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.show();
        LoginApi.LoginReqParam reqParam = new LoginApi.LoginReqParam();
        reqParam.setAccount(account);
        reqParam.setCredential(credential);
        reqParam.setType(type);
        reqParam.setProtect(protect);
        LoginApi.login(mContext, reqParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                mLoadingDialog.dismiss();
                int resultCode = loginRespChunk.result;
                String msg = loginRespChunk.msg;
                if (resultCode == 0) {
                    UserInfo.setCurrentUser(loginRespChunk);
                    TrackingUtils.trackLoginResult(type, true);
                    LoginApiSuccess(true);
                } else if (resultCode == 3113) {
                    // The scene is passed through so the banned-user dialog knows whether it came
                    // from the dialog or the page login.
                    NeUserBannedTipFragment.newInstance(msg, scene).showDialogFragment(mContext.getFragmentManager());
                } else if (resultCode == 3109 || resultCode == 3110) {
                    CaptchaManager.getInstance().showLoginCaptcha(context, new CaptchaManager.Callback() {
                        @Override
                        public void onSuccess(String captchaId, String validate) {
                            // Retries the same request with protect set to a JSON object such as
                            // {"provider":1,"captchaId":"…","validate":"…"}. If building the JSON
                            // throws, the exception is swallowed and no retry is sent.
                            try {
                                JSONObject json = new JSONObject();
                                json.put("provider", 1);
                                json.put("captchaId", captchaId);
                                json.put("validate", validate);
                                onLogin(context, account, credential, type, scene, json.toString(), resultCallback);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        // Closing the captcha reports a failure with an empty message, but
                        // resultCallback is not called on this path.
                        @Override
                        public void onClose() {
                            loginApiFailure(context, "");
                        }
                    });

                } else {
                    TrackingUtils.trackLoginResult(type, false, msg);
                    // resultCallback gets an empty string for a server rejection and
                    // "network_error" for a transport failure, while the toast and the listener
                    // get the actual message.
                    if (resultCallback != null) {
                        resultCallback.onFailed("");
                    }
                    loginApiFailure(context, msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mLoadingDialog.dismiss();
                if (resultCallback != null) {
                    resultCallback.onFailed("network_error");
                }
                TrackingUtils.trackLoginResult(type, false, errorMsg);
                loginApiFailure(context, errorMsg);
            }
        });
    }

    /**
     * These overloads default protect to an empty string.
     */
    public void onPageLogin(Activity context, String account, String credential, int type) {
        onPageLogin(context, account, credential, type, "", null);
    }

    public void onPageLogin(Activity context, String account, String credential, int type, FailedCallback callBack) {
        onPageLogin(context, account, credential, type, "", callBack);
    }

    /**
     * Unlike onLogin, success goes to LoginApiSuccessOnPage, which saves no account history
     * itself. That saving happens later in callbackToLoginSuccess because this method sets the
     * page flag. The banned dialog always uses the "page_login" scene.
     */
    public void onPageLogin(Activity context, String account, String credential, int type, String protect, FailedCallback callBack) {
        TrackingUtils.track(Events.login);
        TrackingUtils.track(Events.login_first);
        mContext = context;
        if (type != 5) {
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(credential)) {
                return;
            }
        }

        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.show();


        LoginApi.LoginReqParam reqParam = new LoginApi.LoginReqParam();
        reqParam.setAccount(account);
        reqParam.setCredential(credential);
        reqParam.setType(type);
        reqParam.setProtect(protect);
        LogHelper.log(reqParam.toString());

        LoginApi.login(mContext, reqParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                mLoadingDialog.dismiss();
                int resultCode = loginRespChunk.result;
                String msg = loginRespChunk.msg;
                // Set before the result code is checked, so the flag is true after any server
                // response.
                setPageLoginReqSuccess(true);
                if (resultCode == 0) {
                    UserInfo.setCurrentUser(loginRespChunk);
                    LoginApiSuccessOnPage();
                } else if (resultCode == 3113) {
                    NeUserBannedTipFragment.newInstance(msg, "page_login").showDialogFragment(mContext.getFragmentManager());
                } else if (resultCode == 3109 || resultCode == 3110) {
                    CaptchaManager.getInstance().showLoginCaptcha(context, new CaptchaManager.Callback() {
                        @Override
                        public void onSuccess(String captchaId, String validate) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("provider", 1);
                                json.put("captchaId", captchaId);
                                json.put("validate", validate);
                                onPageLogin(context, account, credential, type, json.toString(), callBack);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void onClose() {
                            loginApiFailure(context, "");
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onFailed(msg);
                    }
                    loginApiFailure(context, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mLoadingDialog.dismiss();
                // The raw error is replaced with the localized network-error text, so the
                // callback, the toast and the listener all see that text.
                msg = ResourceUtils.getString(context, "np_u_network_error_toastmsg");
                if (callBack != null) {
                    callBack.onFailed(msg);
                }

                loginApiFailure(context, msg);
            }
        });

    }


    /**
     * Shows the message as a toast and forwards the same text to the game's loginFail.
     */
    private void loginApiFailure(Context context, String msg) {
        ToastUtils.showToast(context, msg);

        NPUserCenter.instance().getLoginListener().loginFail(msg);
    }


    /**
     * Posted to the main handler because WebView calls JavascriptInterface methods on a background
     * thread. The success path then runs on the UI thread with the mContext left by the last call.
     */
    public void onMailLoginSuccess() {
        IUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LoginApiSuccess(true);
            }
        });


    }

    /**
     * The activity becomes mContext, so LoginApiSuccessOnPage can close it before switching to the
     * main activity.
     */
    public void onMailLoginSuccessOnPage(final Activity activity) {
        IUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setPageLoginReqSuccess(true);
                LoginApiSuccessOnPage(activity);
            }
        });
    }

    /**
     * Passes false so the history account list is left unchanged.
     */
    public void onCustomLoginSuccess(Activity context) {
        mContext = context;
        LoginApiSuccess(false);
    }

    /**
     * Clears the page flag so callbackToLoginSuccess reports a plain loginSuccess. Guests are
     * recorded under their user id and session, and the history list is filtered and saved only
     * when saveToAccountList is true.
     */
    private void LoginApiSuccess(boolean saveToAccountList) {
        isPageLoginReqSuccess = false;
        PushUtils.pushFCMToken(mContext);
        ToolUtils.upLoadInfo(mContext);
        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR)
            AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
        if (saveToAccountList) {
            filterInvalidAccounts();
            AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
        }
        AccountUtil.recordAccount(mContext, true);
        NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
        BaseChainManager.Params params = new BaseChainManager.Params();
        params.setSaveToAccountList(true);
        LoginSuccessChainManager manager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), mContext, userInfo);
        // Registered before process() so that ReqSuccessChainsContinue can find this chain if a
        // step pauses and resumes it later.
        getInstance().setReqSuccessChainManager(manager);
        manager.process();
    }

    public void LoginApiSuccessOnPage(Activity baseActivity) {
        setCurrentContext(baseActivity);
        LoginApiSuccessOnPage();
    }


    /**
     * Closes the current page when it is a BaseActivity. It then runs the success chain against
     * the main activity, since the closed page can no longer host any UI the chain shows.
     */
    public void LoginApiSuccessOnPage() {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).close();
        }
        setCurrentContext(NPUserCenter.instance().getMainActivity());
        NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
        LoginSuccessChainManager manager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), mContext, userInfo);
        getInstance().setReqSuccessChainManager(manager);
        manager.process();

    }

    /**
     * 登录成功通知游戏方
     *
     * @param activity
     */
    public void callbackToLoginSuccess(Activity activity, NPUserInfo userInfo) {
        // Clearing the chain manager here makes later ReqSuccessChainsContinue calls do nothing.
        TrackingUtils.trackLoginModule(Events.login_true);
        setReqSuccessChainManager(null);
        IUtils.setLoginFlag(true);
        NPUserCenter.instance().queryInventory();
        // Page flow: this branch does the history and guest saving and the push-token and info
        // uploads that LoginApiSuccess skipped, broadcasts the account change with the login type,
        // and resets the flag so the next login is treated as a first login.
        if (isPageLoginReqSuccess) {
            if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR)
                AccountUtil.recordGuestAccount(activity, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
            WelsalixLoginUtils.filterInvalidAccounts();
            AccountUtil.updateHistoryAccount(activity, NPUserCenter.instance().accountList);
            AccountUtil.recordAccount(activity, true);
            PushUtils.pushFCMToken(activity);
            ToolUtils.upLoadInfo(activity);
            NPUserInfo user = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            Intent intent = new Intent();
            intent.setAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
            intent.putExtra("loginType", UserInfo.getLoginType());
            activity.sendBroadcast(intent);
            NPUserCenter.instance().getLoginListener().changeAccount(user);
            isPageLoginReqSuccess = false;
        } else {
            // Falls back to the current UserInfo values when the chain supplied no user.
            if (userInfo == null) {
                userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            }
            NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);
        }
        // Runs on both branches so that every open login fragment is dismissed.
        closeAllFragment(activity);
    }

    /**
     * 登录失败通知游戏方
     */
    public void callbackToLoginFailed(Activity activity, String msg) {
        TrackingUtils.track(Events.login_false);
        // A failed page switch restores the archived previous user and keeps the game logged in.
        // Only a first login clears the login flag, records the failure and calls loginFail.
        if (isPageLoginReqSuccess) {
            UserInfo.recoverArchive();
            isPageLoginReqSuccess = false;
        } else {
            IUtils.setLoginFlag(false);
            if (activity != null) {
                AccountUtil.recordAccount(activity, false);
            }
            NPUserCenter.instance().getLoginListener().loginFail(msg);
        }
    }

    /**
     * 登出通知游戏方
     */
    public void callbackToLogout(Activity activity, String msg) {
        // Clears the page flag, the global and stored region, and both login flags before the
        // game's listener hears of the logout.
        isPageLoginReqSuccess = false;
        SDKConfig.instance().setGlobalRegion("");
        AccountUtil.setRegion(activity, "");
        AccountUtil.setLoginFlag(activity, false);
        IUtils.setLoginFlag(false);
        // The user center shows the player who logged out, so it closes.
        Intent finishProfile = new Intent("FinishProfile");
        finishProfile.setPackage(activity.getPackageName());
        activity.sendBroadcast(finishProfile);
        NPUserCenter.instance().getLoginListener().logoutSuccess(90881, msg);
    }

    /**
     * The action is suffixed with the middle app id and limited to this package, so only this
     * app's fragments with that id receive it.
     */
    public void closeAllFragment(Activity mContext) {
        Intent intentExit = new Intent();
        intentExit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        intentExit.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intentExit);
    }

    /**
     * 过滤历史帐号记录：游客登录时移除其他游客账号，否则移除同账号同类型但uid不同的记录
     */
    public static void filterInvalidAccounts() {
        if (NPUserCenter.instance().accountList == null || NPUserCenter.instance().accountList.size() <= 0) {
            return;
        }
        LinkedList<User> list = new LinkedList<>();
        for (User user : NPUserCenter.instance().accountList) {
            if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
                if (user.getType() == LoginConst.LOGIN_TYPE_VISITOR && !String.valueOf(UserInfo.getUserId()).equals(user.getUid()))
                    continue;
                list.add(user);
            } else {
                if (user.getAccount().equals(UserInfo.getAccount()) && user.getType() == UserInfo.getLoginType() && !String.valueOf(UserInfo.getUserId()).equals(user.getUid()))
                    continue;
                list.add(user);
            }
        }
        NPUserCenter.instance().accountList = list;
    }

    public void setPageLoginReqSuccess(boolean pageLoginReqSuccess) {
        isPageLoginReqSuccess = pageLoginReqSuccess;
    }

    public void setReqSuccessChainManager(LoginSuccessChainManager manager) {
        this.mLoginChainManager = manager;
    }

    public LoginSuccessChainManager getReqSuccessChainManger() {
        return mLoginChainManager;
    }

    /**
     * Does nothing when no chain is registered.
     */
    public void ReqSuccessChainsContinue() {
        if (getReqSuccessChainManger() != null) {
            getReqSuccessChainManger().continueProcess();
        }
    }
}
