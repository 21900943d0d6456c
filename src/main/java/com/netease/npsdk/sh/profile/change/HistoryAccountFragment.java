/*
 * Lists earlier accounts, except the one currently logged in, in a grid of one or two columns and
 * lets the user switch to one of them. A row tap calls doLogin, which stores the user in mUser and
 * runs autoLogin, a token login with the saved uid and token shown behind a loading dialog. The
 * reply becomes one of three message types for handlerResponse. That method finishes the page
 * login on success, shows a ban tip for code 3113, or otherwise reopens the login flow that
 * matches the saved account's type. The host must be a NeChangeAccountActivity, whose page methods
 * this fragment calls.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountFragment extends PageFragment {
    /**
     * These are the message types passed to handlerResponse; they only need distinct values.
     */
    private final static int LOGIN_SUCCESS = 1;
    private final static int LOGIN_ERROR = 2;
    private final static int NETWORK_ERROR = 3;
    NeChangeAccountActivity mActivity;

    private GridView mListView;
    private HistoryAccountAdapter mAdapter;
    private TextView mOtherLogin;
    /**
     * The account being logged in. doLogin sets it, and handlerResponse reads it again when the
     * login fails.
     */
    User mUser;
    LoadingDialog mLoadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     super.onCreateView(inflater, container, savedInstanceState);
     View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_change_account_fragment"), null);
        mListView = (GridView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "listview"));
        // Two columns in landscape, one otherwise.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);

        //消除系统自带的点击背景色
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mOtherLogin = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "other_login"));
        mOtherLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Activity context = getActivity();
                // Because of the instanceof check, the tap does nothing when another kind of
                // activity hosts the fragment.
                if (context instanceof NeChangeAccountActivity) {
                    ((NeChangeAccountActivity) context).startToSelectLogin();
                }
            }
        });
        initAccountList();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads cast the host, so attaching to any other activity throws
        // ClassCastException. The Activity overload covers older platform versions that never call
        // the Context one.
        mActivity = (NeChangeAccountActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (NeChangeAccountActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity reference is dropped and a loading dialog that is still showing is
        // dismissed, so neither outlives the fragment.
        mActivity = null;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Copies the global account list, leaving out only the entry that matches both the current
     * user id and the current login type. For example, when logged in as uid 100 with type 7,
     * entry (100, 7) is dropped while (100, 1) and (200, 7) stay. Long.parseLong throws
     * NumberFormatException on a non-numeric uid.
     */
    private void initAccountList() {
        List<User> data = new ArrayList<>();
        for (User user : NPUserCenter.instance().accountList) {
            if (Long.parseLong(user.getUid()) == UserInfo.getUserId()) {
                if (user.getType() != UserInfo.getLoginType()) {
                    data.add(user);
                }
            } else {
                data.add(user);
            }
        }

        // The adapter gets this filtered copy, so its own removals change only this copy.
        mAdapter = new HistoryAccountAdapter(getActivity(), this, data);
        mListView.setAdapter(mAdapter);
    }

    void doLogin(User user) {
        mUser = user;
        autoLogin();
    }


    /**
     * mUser must be set first, as doLogin does. The saved token is sent as the session together
     * with the numeric uid.
     */
    public void autoLogin() {
        mLoadingDialog = new LoadingDialog(getActivity());
        long uid = Long.parseLong(mUser.getUid());
        String pwd = mUser.getToken();
        mLoadingDialog.show();
        LoginApi.LoginReqParam reqParam = new LoginApi.LoginReqParam();
        reqParam.setSession(pwd);
        reqParam.setUserId(uid);
        LoginApi.tokenLogin(getActivity(), reqParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk chunk) {
                // When isActive() reports false the reply is ignored, and onDestroy dismisses the
                // dialog instead.
                if (!isActive()) {
                    return;
                }
                mLoadingDialog.dismiss();
                int resCode = chunk.result;
                String result = chunk.msg;
                // This flag is set for every server reply, whatever resCode is; a network failure
                // does not set it.
                WelsalixLoginUtils.getInstance().setPageLoginReqSuccess(true);
                // Only result 0 counts as success; any other code goes to LOGIN_ERROR with the
                // server's message.
                if (resCode == 0) {
                    UserInfo.saveArchiveAndReset();
                    UserInfo.setCurrentUser(chunk);
                    handlerResponse(LOGIN_SUCCESS, resCode, ResourceUtils.getString(mActivity,
                            "np_a_user_logined_toastmsg"));
                } else {
                    handlerResponse(LOGIN_ERROR, resCode, result);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!isActive()) {
                    return;
                }
                mLoadingDialog.dismiss();
                // A network failure carries result code -1 and a local message in place of a
                // server one.
                handlerResponse(NETWORK_ERROR,-1, ResourceUtils.getString(mActivity,
                        "np_u_network_error_toastmsg"));
            }
        });
    }
    /**
     * The LOGIN_ERROR branch reads mUser, so it only makes sense after autoLogin has run for that
     * user.
     */
    public void handlerResponse(int msgType, int resultCode, String result) {
        switch (msgType) {
            case LOGIN_SUCCESS:
                WelsalixLoginUtils.getInstance().LoginApiSuccessOnPage(getActivity());
                break;
            case LOGIN_ERROR:
                // Code 3113 shows the ban tip with the server message and skips both the re-login
                // routing and the toast.
                if (resultCode == 3113) {
                    NeUserBannedTipFragment.newInstance(result,"page_login").showDialogFragment(mActivity.getFragmentManager());
                } else {
                    String retTip = ResourceUtils.getString(mActivity, "np_u_invalid_login");
                    // Other errors reopen the login path for the saved type. Types 1, 2 and 3 open
                    // the phone, phone-password or email page with the account filled in. Type 5
                    // logs in again as guest with the stored guest password. Types 7, 8, 9 and 16
                    // start the matching third-party login. Types with no case, such as 4 or 6,
                    // get only the toast.
                    switch (mUser.getType()) {
                        case 1:
                            //手机号登录
                            mActivity.startToPhoneLoginPage(mUser.getAccount());
                            break;
                        case 16:
                            //Twitter登录
                            TwitterPlatform.getInstance().login(getActivity(), true);
                            break;
                        case 5:
                            String pwd = AccountUtil.getGuestPwd(mActivity);
                            WelsalixLoginUtils.getInstance().onPageLogin(mActivity, "", pwd, 5);
                            break;
                        case 7:
                            WeiXinLogin wxLogin = new WeiXinLogin();
                            wxLogin.onLogin(getActivity(), "welsalix_sdk_change_account");
                            break;
                        case 8:
                            onFacebookLogin();
                            break;
                        case 9:
                            onGoogleLogin();
                            break;
                        case 2:
                            mActivity.startToPhonePasswordLoginPage(mUser.getAccount());
                            break;

                        case 3:
                            mActivity.startToEmailLoginPage(mUser.getAccount());
                            break;
                    }
                    // The invalid-login toast appears for every error except the ban, after any
                    // page switch.
                    Toast.makeText(mActivity, retTip, Toast.LENGTH_LONG).show();
                }
                break;
            case NETWORK_ERROR:
                Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
                break;
        }
    }

}
