/*
 * Tries a token login with the cached user id and session as soon as the view exists, then routes
 * the result through handlerResponse. On success the account is stored and the
 * LoginSuccessChainManager chain runs. On a server error it shows a ban dialog or clears login
 * data and starts a fallback chosen by the stored login type, often SelectLoginFragment. On a
 * network failure it shows a toast and reports failure through WelsalixLoginUtils. mContext holds
 * the attached activity from onAttach until onDestroyView, and both login callbacks drop the
 * result once it is null.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.chain.LoginSuccessChainManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class AutoLoginTokenFragment extends BaseFragment {
    /**
     * Values for the what argument of handlerResponse: LOGIN_SUCCESS and LOGIN_ERROR come from
     * onSuccess with result 0 or non-zero, NETWORK_ERROR from onFailure.
     */
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    private static final int LOGIN_SUCCESS = 1;
    /**
     * Set by either onAttach overload and nulled in onDestroyView, so a tokenLogin response that
     * arrives after the view is gone finds null and returns before touching the UI or account
     * data.
     */
    Activity mContext;
    /**
     * The WeChat branch of handlerResponse passes no failure callback, so this action is the only
     * shown path by which that branch falls back to SelectLoginFragment.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_SILENT_LOGIN_FAILED"))) {//微信静默登录失败
                // The receiver is registered only between onCreateView and onDestroyView, and
                // mContext is set throughout that span, so it is non-null here.
                FragmentManager manager = mContext.getFragmentManager();
                SelectLoginFragment temp = new SelectLoginFragment();
                temp.showAllowingStateLoss(manager, SelectLoginFragment.class.getSimpleName());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                ResourceUtils.getLayoutId(getActivity(), "ne_sh_auto_login"), container);

        IntentFilter filter = new IntentFilter();
        filter.addAction(IUtils.transName("WX_SILENT_LOGIN_FAILED"));
        // Registered on the host activity, and onDestroyView unregisters it from the same activity,
        // so the two calls must stay paired.
        getActivity().registerReceiver(mReceiver, filter);

        return view;
    }

    /**
     * Both overloads store the host so mContext is set whichever one the platform calls; this one
     * casts and so needs the host to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The login starts without user input once the view exists, so the layout is only a
        // waiting screen.
        autoLogin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        // After this the pending tokenLogin callbacks see null and skip handlerResponse.
        mContext = null;
    }


    /**
     * Reads the id and session UserInfo holds now; if nothing is cached they are still sent as
     * they are, and the server's answer decides which branch runs.
     */
    public void autoLogin() {
        final long userid = UserInfo.getUserId();
        final String session = UserInfo.getSessionId();
        LoginApi.LoginReqParam reqParam = new LoginApi.LoginReqParam();
        reqParam.setUserId(userid);
        reqParam.setSession(session);
        Activity activity = getActivity();

        LoginApi.tokenLogin(activity, reqParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                if (mContext == null) {
                    return;
                }
                String errMsg = loginRespChunk.msg;
                int resultCode = loginRespChunk.result;
                // A result of 0 is the only success; setCurrentUser runs first, so the tracking
                // call, the guest record and the ids read afterwards all come from the new
                // response.
                if (resultCode == 0) {
                    UserInfo.setCurrentUser(loginRespChunk);
                    TrackingUtils.trackAutoLoginResult(true, UserInfo.getLoginType(), "");
                    if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
                        AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                    }
                    handlerResponse(LOGIN_SUCCESS, resultCode, ResourceUtils.getString(getActivity(), "np_a_user_logined_toastmsg"));
                } else {
                    // Any non-zero result keeps the server message and code, so handlerResponse
                    // can test for 3113 and show that message in the ban dialog.
                    TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), errMsg);
                    handlerResponse(LOGIN_ERROR, resultCode, errMsg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (mContext == null) {
                    return;
                }
                TrackingUtils.trackAutoLoginResult(false, UserInfo.getLoginType(), errMsg);
                // Status -1 marks a transport failure; the raw errMsg goes only to tracking, and
                // the user sees the localized network text.
                handlerResponse(NETWORK_ERROR, -1, ResourceUtils.getString(getActivity(), "np_u_network_error_toastmsg"));
            }
        });
    }

    protected int getResourceId(String name) {
        return ResourceUtils.getResourceId(getActivity(), name);
    }

    /**
     * @param what      LOGIN_SUCCESS, LOGIN_ERROR 或 NETWORK_ERROR
     * @param statuCode 服务端返回码
     * @param msg       提示信息
     */
    private void handlerResponse(int what, int statuCode, String msg) {
        // On success the account data is stored first, then NPUserInfo is built from UserInfo and
        // the success chain runs. The chain manager is handed to WelsalixLoginUtils before
        // process() starts.
        switch (what) {
            case LOGIN_SUCCESS:
                PushUtils.pushFCMToken(mContext);
                ToolUtils.upLoadInfo(mContext);
                AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
                AccountUtil.recordAccount(mContext, true);
                NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(),
                        UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                LoginSuccessChainManager manager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), getActivity(), userInfo);
                WelsalixLoginUtils.getInstance().setReqSuccessChainManager(manager);
                manager.process();
                break;
            case LOGIN_ERROR:
                // Code 3113 shows NeUserBannedTipFragment with the server message and skips all
                // clearing below, so the stored token and login flags stay as they were.
                if (statuCode == 3113) {
                    NeUserBannedTipFragment.newInstance(msg, "dialog_silent_login")
                            .showDialogFragment(getActivity().getFragmentManager());
                } else {
                    //清除无效的登录信息
                    msg = ResourceUtils.getString(getActivity(), "np_u_invalid_login");
                    // Every other error code replaces the server message with the generic
                    // invalid-login text before the toast.
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    // Login type -2 takes its own exit: token and flags are cleared, the fragment
                    // is dismissed and the listener gets loginFail with CustomerLoginTokenInvalid;
                    // the break leaves the switch, so clearAccount below does not run and no
                    // re-login starts.
                    if (UserInfo.getLoginType() == -2) {
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                        IUtils.setLoginFlag(false);
                        dismissAllowingStateLoss();
                        NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
                        break;
                    }
                    // Kept in a final local so the failure callbacks below can still show
                    // SelectLoginFragment after mContext has been nulled.
                    final FragmentManager fragmentManager = mContext.getFragmentManager();
                    // Phone and email password types get no silent retry and go straight to the
                    // selection screen.
                    if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_SMS ||
                            UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_PHONE_PSWD ||
                            UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD) {
                        SelectLoginFragment temp = new SelectLoginFragment();
                        temp.showAllowingStateLoss(fragmentManager, SelectLoginFragment.class.getSimpleName());
                    } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
                        // Visitors log in again through WelsalixLoginUtils with the stored guest
                        // password and type 5; only failure is handled here, by showing the
                        // selection screen.
                        String pwd = AccountUtil.getGuestPwd(mContext);
                        WelsalixLoginUtils.getInstance().onLogin(mContext, "", pwd, 5, new FailedCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                SelectLoginFragment temp = new SelectLoginFragment();
                                temp.showAllowingStateLoss(fragmentManager, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_FACEBOOK) {
                        // Facebook and Google retry through the BaseFragment helpers, and each
                        // falls back to SelectLoginFragment on failure.
                        onFacebookLogin(new FailedCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                SelectLoginFragment temp = new SelectLoginFragment();
                                temp.showAllowingStateLoss(fragmentManager, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_WX) {
                        WeiXinLogin weixin = new WeiXinLogin();
                        weixin.onLogin(mContext, "welsalix_sdk_silent_login");
                    } else if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_GOOGLE) {
                        onGoogleLoginSilent("dialog_login", new FailedCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                SelectLoginFragment temp = new SelectLoginFragment();
                                temp.showAllowingStateLoss(fragmentManager, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    }
                    // Runs right after any branch above returns, and also when the login type
                    // matches none of them, so every error other than 3113 and type -2 wipes the
                    // stored account, token and both login flags.
                    AccountUtil.clearAccount(mContext, "");
                    AccountUtil.setLoginToken(mContext, "");
                    AccountUtil.setLoginFlag(mContext, false);
                    IUtils.setLoginFlag(false);
                }
                break;
            case NETWORK_ERROR:
                // The fragment is not dismissed here; failure is reported with the fixed reason
                // "network error".
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                WelsalixLoginUtils.getInstance().callbackToLoginFailed(mContext, "network error");
                break;
        }
    }
}
