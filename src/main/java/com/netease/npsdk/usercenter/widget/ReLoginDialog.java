/*
 * Shows a no-title, non-cancelable dialog and at once retries the stored session with a token
 * login, then acts on the result. The constructor starts the request through LoginApi.tokenLogin.
 * Its callback sorts the response into LOGIN_SUCCESS, LOGIN_ERROR or NETWORK_ERROR and passes it
 * to handlerResponse, which first dismisses the dialog. On success the account is recorded,
 * "AutoLoginSuccess" is broadcast and the login-success chain runs; a rejected token opens a login
 * route chosen by the stored login type; a network failure only shows a toast.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NePhonePassWordFragment;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.chain.LoginSuccessChainManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.sh.tool.ViewUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class ReLoginDialog extends Dialog{
    /**
     * Activity used for resources, fragment managers, broadcasts and account storage; set once in
     * the constructor.
     */
    Activity mContext;
    /**
     * Read by handlerResponse after the dismiss; when true the result is dropped. reLogin resets
     * it to false before each request.
     */
    boolean interruptAuto = false;
    /**
     * elapsedRealtime taken just before a successful result is handed on; used only to log how
     * long handlerResponse took to reach the success case.
     */
    private long sendSuccessTime;

    private static final int AUTO_LOGIN_TIME = 1000;
    /**
     * Result kinds passed as the first argument of handlerResponse; the server's own result code
     * travels separately in its second argument.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;

    public ReLoginDialog(Activity context) {
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mContext = context;
        // requestFeature must run before any content is set, so it happens here, ahead of
        // onCreate's setContentView, which runs later when the dialog is shown.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The login request starts as soon as the dialog is constructed, whether or not show() is
        // ever called; handlerResponse dismisses it only if it is showing.
        reLogin();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(
                getContext(),
                ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
        // The layout is looked up by name at runtime through ResourceUtils, so a missing resource
        // shows up here rather than at compile time.
        setContentView(contentView);
    }

    /**
     * Sends the cached user id and session from UserInfo; result 0 counts as success, any other
     * code as a login error, and a transport failure as a network error with result -1.
     */
    public void reLogin(){
        TrackingUtils.track(Events.login_auto);
        interruptAuto = false;
        long userId = UserInfo.getUserId();
        String session = UserInfo.getSessionId();

        LoginApi.LoginReqParam param = new LoginApi.LoginReqParam();
        param.setUserId(userId);
        param.setSession(session);

        LoginApi.tokenLogin(mContext, param, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk respChunk) {
                String msg = respChunk.msg;
                int result = respChunk.result;

                if (result==0){
                    // Stores the response as the current user first, so the login type, id and
                    // session read below come from the new response.
                    UserInfo.setCurrentUser(respChunk);
                    TrackingUtils.trackAutoLoginResult(true, UserInfo.getLoginType(), "");
                    // Visitor accounts also store their id and new session locally.
                    if (UserInfo.getLoginType()==LoginConst.LOGIN_TYPE_VISITOR) {
                        AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()),
                                UserInfo.getSessionId());
                    }
                    sendSuccessTime = SystemClock.elapsedRealtime();
                    handlerResponse(LOGIN_SUCCESS, result, ResourceUtils.getString(
                            getContext(), "np_a_user_logined_toastmsg"));
                }else {
                    TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), msg);
                    handlerResponse(LOGIN_ERROR, result, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), msg);
                // -1 marks that there is no server result code; the NETWORK_ERROR branch ignores
                // it.
                handlerResponse(NETWORK_ERROR, -1, msg);
            }
        });

    }

    protected int getResourceId(String name) {
        return ResourceUtils.getResourceId(getContext(), name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is swallowed, so the user cannot dismiss the dialog with
        // back; repeated events fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches on what; result is inspected only for LOGIN_ERROR. The dismiss comes before the
     * interrupt check, so the dialog closes even when the result is dropped.
     */
    private void handlerResponse(int what, int result, String msg) {

        if(isShowing()){
            this.dismiss();
        }
        if (interruptAuto) return;

        switch (what) {
            case LOGIN_SUCCESS:
                long entime = SystemClock.elapsedRealtime();
                // Milliseconds since sendSuccessTime; e.g. set at 50000 and read at 50004 gives 4,
                // logged at error level under the tag below.
                long debugtime = entime - sendSuccessTime;
                Log.e("sendMessageDuration", String.valueOf(debugtime));
                PushUtils.pushFCMToken(mContext);
                ToolUtils.upLoadInfo(mContext);
                // Account history and the current account are stored before the broadcast and the
                // chain run, so both see the updated records.
                AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
                AccountUtil.recordAccount(mContext, true);
                Intent intent = new Intent();
                intent.setAction("AutoLoginSuccess");
                mContext.sendBroadcast(intent);
                NPUserInfo loginPlatformUserInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(),UserInfo.getExtend());
                LoginSuccessChainManager loginSuccessChainManager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), mContext, loginPlatformUserInfo);
                // The manager is registered before process() so it can be reached from
                // WelsalixLoginUtils while the chain runs.
                WelsalixLoginUtils.getInstance().setReqSuccessChainManager(loginSuccessChainManager);
                loginSuccessChainManager.process();
                break;
            case LOGIN_ERROR:
                // Result code 3113 shows a ban notice with the server message instead of a login
                // screen, and the saved account is left untouched.
                if (result==3113){
                    NeUserBannedTipFragment fragment_user = NeUserBannedTipFragment.newInstance(msg, "dialog_ui_token_login");
                    fragment_user.showDialogFragment(mContext.getFragmentManager());
                }else {
                    // For login type -2 the saved token and login flag are wiped, every fragment
                    // is closed and the login listener receives "CustomerLoginTokenInvalid"; no
                    // login screen opens.
                    if (UserInfo.getLoginType() == -2) {
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                        ViewUtils.closeAllFragment(mContext);
                        NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
                    }else {
                        final FragmentManager fragmentManager;
                        String toast_str = ResourceUtils.getString(getContext(), "np_u_invalid_login");

                        Toast.makeText(mContext, toast_str, Toast.LENGTH_LONG).show();
                        fragmentManager = mContext.getFragmentManager();
                        FragmentTransaction secTransaction = fragmentManager.beginTransaction();

                        // SecondLoginFragment is added once, in its own committed transaction,
                        // then a fresh transaction is begun so the login fragment below commits
                        // separately. When the tag already exists, the first transaction is used
                        // as is.
                        if (null == (mContext.getFragmentManager().findFragmentByTag("SecondLoginFragment"))) {
                            SecondLoginFragment secFragment = new SecondLoginFragment();
                            secTransaction.add(secFragment, "SecondLoginFragment");
                            secTransaction.commitAllowingStateLoss();
                            secTransaction = fragmentManager.beginTransaction();
                        }
                        if ((UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS) || (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_PSWD) || (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD)){
                            // Switches on the raw login-type values 3, 1 and 2. Case 3 picks one
                            // of two fragments by region UI type, and both of its branches end in
                            // break, so nothing falls through.
                            switch (UserInfo.getLoginType()){
                                case 3:
                                    // UI type 3 opens NeWelsalixLoginFragment with isshow true and
                                    // issecond false; any other UI type opens NeEmailLoginFragment
                                    // with oType 1.
                                    if (SDKConfig.getRegionConfig().getUiType()==3) {
                                        Bundle bundle_welsalix;
                                        NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                                        bundle_welsalix = new Bundle();
                                        bundle_welsalix.putBoolean("isshow",true);
                                        bundle_welsalix.putBoolean("issecond",false);
                                        LogHelper.log("+++++++++++");
                                        mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                                        secTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
                                        secTransaction.commitAllowingStateLoss();
                                        break;
                                    }else {
                                        NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                        Bundle bundleemail = new Bundle();
                                        bundleemail.putInt("oType", 1);
                                        emailLoginFragment.setArguments(bundleemail);
                                        secTransaction.add(emailLoginFragment, "NeEmailLoginFragment");
                                        secTransaction.commitAllowingStateLoss();
                                        break;
                                    }
                                case 1:
                                    NeLoginFragment loginFragment = new NeLoginFragment();
                                    Bundle bundleLogin = new Bundle();
                                    int pageLevel = 1;

                                    bundleLogin.putBoolean("islogin", false);
                                    bundleLogin.putBoolean("isshow", true);
                                    bundleLogin.putInt("PageLevel", pageLevel);

                                    // issecond is false only for UI type 0 and true for every
                                    // other value.
                                    if (SDKConfig.getRegionConfig().getUiType()==0) {
                                        bundleLogin.putBoolean("issecond",false);
                                    }else {
                                        bundleLogin.putBoolean("issecond",true);
                                    }
                                    loginFragment.setArguments(bundleLogin);
                                    secTransaction.add(loginFragment, "NeLoginFragment");
                                    secTransaction.commitAllowingStateLoss();
                                    break;
                                case 2:
                                    // This fragment shows itself through its own helper with the
                                    // stored account, so secTransaction is left uncommitted on
                                    // this path.
                                    NePhonePassWordFragment mPhoneFragment = NePhonePassWordFragment.newInstance(true, UserInfo.getAccount(), false);
                                    mPhoneFragment.showAllowingStateLoss(fragmentManager, "NePhonePassWordFragment");
                                    break;
                            }
                        }else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
                            // The guest password is read before the account data is cleared at the
                            // end of this branch, then passed to WelsalixLoginUtils with an empty
                            // account name and the value 5.
                            String pwd = AccountUtil.getGuestPwd(mContext);
                            WelsalixLoginUtils.getInstance().onLogin(mContext,"",pwd, 5);
                        }else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_FACEBOOK) {
                            // These login types open no fragment; each sends a broadcast whose
                            // action is a provider prefix plus the middle app id, e.g. with app id
                            // 1001 the action ends in "_1001".
                            Intent plat = new Intent();
                            plat.setAction("Facebook_" + IUtils.getMiddleAppid());
                            mContext.sendBroadcast(plat);
                        }else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_WX) {
                            Intent plat = new Intent();
                            plat.setAction("WeChat_" + IUtils.getMiddleAppid());
                            mContext.sendBroadcast(plat);
                        }else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_GOOGLE) {
                            Intent plat = new Intent();
                            plat.setAction("Google_" + IUtils.getMiddleAppid());
                            mContext.sendBroadcast(plat);
                        }else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_TWITTER) {
                            Intent plat = new Intent();
                            plat.setAction("Twitter_" + IUtils.getMiddleAppid());
                            plat.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(plat);
                        }
                        // Runs after whichever route was taken, including types that matched none
                        // of the checks above: the saved account, token and login flag are reset.
                        AccountUtil.clearAccount(mContext, "");
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                    }

                }
                break;
            case NETWORK_ERROR:
                // Only a toast with the failure message; the dialog is already dismissed and no
                // retry or login screen follows.
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

}
