/*
 * Base login dialog that wires third-party sign-in and guest login for its subclasses. onAttach
 * builds the loading dialog and metrics, and onCreateView registers the Facebook callback and
 * builds the Google client, so the login entry points only work after the view is created. Google
 * results return through onActivityResult with request code RC_SIGN_IN. Every other result goes to
 * the Facebook CallbackManager, which calls the registered callback. Guest login tries a token
 * login with the stored guest id and password and, when the server refuses it, falls back to the
 * page login flow.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base dialog for login pages. Facebook, Google and guest logins all end in
 * WelsalixLoginUtils.onPageLogin, with the codes 8, 9 and 5 passed respectively.
 */
public class PageFragment extends DialogFragment implements View.OnClickListener {
    private DisplayMetrics metrics;
    private Activity mActivity;
    LoadingDialog loadingDialog;
    /**
     * Minimum gap in milliseconds between clicks that reach onNoDoubleClick.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    private CallbackManager callbackManager;// facebook

    //google
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from the
     * Facebook one.
     */
    private int RC_SIGN_IN = 10;
    /**
     * Internal command values that quickLogin passes to handleResponse to pick a branch.
     */
    private static final int QUICK_LOGIN_SUCCESS = 1;
    private static final int QUICK_LOGIN_ERROR   = 2;
    private static final int NETWORK_ERROR       = 3;

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // allowing state loss
        try {
            // Sets the same private DialogFragment flags that show() sets, so the dialog state
            // matches a normal show. If the fields cannot be found, the exception is only printed
            // and the fragment is still added.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Commits even after the host has saved its state, where commit() would throw
        // IllegalStateException; the transaction can then be lost on state restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.log("BaseFragment+++++++onCreateView");
        // Initializes the Facebook SDK only if it is not yet initialized in this process.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity());
        }
        // A new CallbackManager is created on each view creation and registered on the
        // LoginManager singleton, so Facebook results go to the latest fragment's callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        dismissLoading();
                        // The JSON passed on carries the Facebook app id, and the access token
                        // under the key "code".
                        AccessToken accessToken = loginResult.getAccessToken();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("appId", accessToken.getApplicationId());
                            jsonObject.put("code", accessToken.getToken());
                            //Facebook 联合登录
                            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", jsonObject.toString(), 8);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both hide the loading dialog shown by onFacebookLogin
                        // and only show a toast; the login listener is not told.
                        dismissLoading();
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_a_toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_a_toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                });
        String uuid = String.valueOf(UUID.randomUUID());
        LogHelper.log("uuid+++++++" + uuid);

        // Requests an ID token for GoogleConfigs.CLIENT_ID; handleSignInResult sends that token
        // with the same client id.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Applies only when shown as a dialog: transparent background, no title, and no dismissal
        // by the back key or an outside touch.
        if (getShowsDialog() && null != getDialog()) {
            getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        // Keeps this fragment instance, with its fields, across configuration changes of the host
        // activity.
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++");
        metrics = activity.getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach(Context) calls the Activity overload above when the host is an activity,
        // so both run and the dialog created here replaces that one. The cast requires the context
        // to be an Activity.
        super.onAttach(context);
        LogHelper.log("onAttach+++++++++A");
        metrics = context.getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog((Activity) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void close() {
        Intent intent = new Intent();
        // The action includes the middle app id, so only receivers registered with that id react;
        // this method does not dismiss the dialog itself.
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 通过反射清空子FragmentManager
        Class childFrag = Fragment.class;
        Field childFragmentManager = null;
        try {
            // Nulls the framework's private child FragmentManager field after the view is
            // destroyed. A missing field is only logged, while an access failure is rethrown as a
            // RuntimeException.
            childFragmentManager = childFrag.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            LogHelper.log("mChildFragmentManager NoSuchFieldException");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int dip2pixel(float px) {
        // Multiplies by density and rounds: density 3.0 and 12 give 36. metrics is set in
        // onAttach, so these helpers need an attached fragment.
        return Math.round(metrics.density * px);
    }

    public int sp2pixel(float sp) {
        float fontScale = metrics.scaledDensity;
        // Adding 0.5 before truncating rounds the result: scaledDensity 2.0 and 13.3 give 26.6 +
        // 0.5 = 27.1, truncated to 27.
        return (int) (sp * fontScale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        // Unlike the activity version, lastClickTime is updated on every click, accepted or not.
        // After a long pause, clicks at 1000, 1400 and 1800 let only the first through, because
        // each later one is 400 ms after the previous.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(view);
        }
        lastClickTime = currentTime;
    }

    /**
     * Empty hook for throttled clicks; subclasses override it.
     */
    public void onNoDoubleClick(View view) {

    }

    /**
     * goole 登录
     */
    public void onGoogleLogin() {
        // Keeps the host activity for the availability check and the error toast.
        mActivity = getActivity();
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++" + status);
        ConnectionResult result = new ConnectionResult(status);
        LogHelper.log("status++++++" + result.getErrorMessage());
        // When Play services are missing or unusable, only an error toast is shown and no sign-in
        // starts.
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(mActivity, status);
        } else {
            // Signs out first so the sign-in intent shows the account chooser instead of reusing
            // the last account. The intent is launched whether or not sign-out succeeded, and its
            // result comes back to onActivityResult.
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });
        }
    }

    /**
     * facebook登录
     */
    public void onFacebookLogin() {
        // With an existing token, the DELETE on the user's permissions revokes the earlier grant.
        // Only after that request completes does it log out and start a new login, so the user is
        // asked again.
        if (null != AccessToken.getCurrentAccessToken()) {

            new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    showLoading();
                    //清除facebook 登录信息
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(PageFragment.this, Arrays.asList("public_profile"));
                }
            }).executeAsync();
        } else {
            // Both paths show the loading dialog; the registered Facebook callback hides it on
            // success, cancel or error.
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        // Only the Google result is handled here. Every other request code, including Facebook's,
        // goes to the CallbackManager created in onCreateView.
        if (requestCode == RC_SIGN_IN) {
            try {
                // A null or malformed result intent throws here and is caught below, which shows
                // the generic failure toast with no status.
                GoogleSignInResult res = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Status status = res.getStatus();
                LogHelper.log("GoogleSignIn isSuccess:" + res.isSuccess());
                LogHelper.log("GoogleSignIn status:" + res.getStatus());
                if (res.isSuccess()) {
                    LogHelper.log("GoogleSignIn: " + res.getSignInAccount());

                    // The success path reads the account again through the Task API, whose
                    // getResult either returns the account or throws ApiException.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task, status);
                } else {
                    String statusCodeString = GoogleSignInStatusCodes.getStatusCodeString(status.getStatusCode());
                    LogHelper.log("statusCodeString:" + statusCodeString);
                    toastGoogleLoginFail(status);
                    onGoogleLoginInvokeFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastGoogleLoginFail(null);
                onGoogleLoginInvokeFail();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onGoogleLoginInvokeFail() {
        // Closes the page only when it is shown as a dialog; subclasses can override this to react
        // differently.
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
    }

    // google登录成功结果
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, Status status) {
        try {
            // Throws ApiException on failure. The toast then uses the status from the earlier
            // sign-in result, not the exception's own code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            LogHelper.log("getId++++" + account.getId());
            LogHelper.log("getDisplayName++++" + account.getDisplayName());
            LogHelper.log("getEmail++++" + account.getEmail());
            LogHelper.log("account++++" + account.getAccount());
            LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());
            try {
                JSONObject jsonObject = new JSONObject();
                // The payload pairs the client id with the ID token requested in onCreateView.
                jsonObject.put("clientId", GoogleConfigs.CLIENT_ID);
                jsonObject.put("idToken", account.getIdToken());
                //google 联合登录
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", jsonObject.toString(), 9);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (ApiException e) {
            e.printStackTrace();
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            toastGoogleLoginFail(status);
            onGoogleLoginInvokeFail();
        }
    }

    private void toastGoogleLoginFail(Status status) {
        // With a status, the text is the base string, then " {status:" and the code. Next comes "
        // msg:" with the status message, or with the code's name from GoogleSignInStatusCodes when
        // the message is empty, and finally "}". For code 10 with no message that is the base
        // text, then {status:10 msg: and the name returned for 10, then the closing brace. Any
        // exception while building it falls back to the base text.
        String googleError = ResourceUtils.getString(getActivity(), "np_a_toastmsg_google_login_cancle");
        try {
            if (status != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(googleError);
                stringBuilder.append(" {status:");
                stringBuilder.append(status.getStatusCode());
                if (!TextUtils.isEmpty(status.getStatusMessage())) {
                    stringBuilder.append(" msg:");
                    stringBuilder.append(status.getStatusMessage());
                } else {
                    String queryMessage = GoogleSignInStatusCodes.getStatusCodeString(status.getStatusCode());
                    if (!TextUtils.isEmpty(queryMessage)) {
                        stringBuilder.append(" msg:");
                        stringBuilder.append(queryMessage);
                    }
                }
                stringBuilder.append("}");
                Toast.makeText(getActivity(), stringBuilder.toString(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), googleError, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), googleError, Toast.LENGTH_SHORT).show();
        }
    }


    public void onQuickLogin() {
        // The visitor flag is used once: it is cleared before the failure "ccf_visitor" is
        // reported and close is broadcast, so the next call runs the normal path.
        if (NPConst.IS_CCF_VISITOR) {
            NPConst.IS_CCF_VISITOR = false;
            NPUserCenter.instance().getLoginListener().loginFail("ccf_visitor");
            this.close();
            return;
        }
        final String userId = AccountUtil.getGuestAccount(getActivity());
        final String session = AccountUtil.getGuestPwd(getActivity());
        // A stored guest id and password lead to a token login, and the id must be numeric or
        // parseLong throws. If either is missing, the page login flow runs with code 5 and the
        // possibly empty password.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(session)) {
            quickLogin(Long.parseLong(userId), session);
        } else {
            //快速登录
            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", session, 5);
        }
    }


    /**
     * The server reply comes back through the LoginApi callback and is dispatched to
     * handleResponse.
     */
    public void quickLogin(final long userid, final String session) {
        LoginApi.LoginReqParam reqParam = new LoginApi.LoginReqParam();
        reqParam.setSession(session);
        reqParam.setUserId(userid);
        final Activity activity = getActivity();
        LoginApi.tokenLogin(activity, reqParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk resp) {
                // Set on any server reply, including a refused login, but not in onFailure.
                WelsalixLoginUtils.getInstance().setPageLoginReqSuccess(true);
                final String msg = resp.msg;
                final int result = resp.result;
                // Result 0 means accepted: the previous user's data is archived and reset before
                // the response becomes the current user.
                if (result == 0) {
                    UserInfo.saveArchiveAndReset();
                    UserInfo.setCurrentUser(resp);
                    handleResponse(QUICK_LOGIN_SUCCESS, result, ResourceUtils.getString(getActivity(), "np_a_user_logined_toastmsg"));
                } else {
                    handleResponse(QUICK_LOGIN_ERROR, result, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Code -1 marks a transport failure. The NETWORK_ERROR branch does not use the
                // message passed here and reads the string again.
                handleResponse(NETWORK_ERROR, -1, ResourceUtils.getString(getActivity(), "np_u_network_error_toastmsg"));
            }
        });
    }

    private void handleResponse(int cmd, int code, String reason) {
        switch (cmd) {
            case QUICK_LOGIN_SUCCESS:
                WelsalixLoginUtils.getInstance().LoginApiSuccessOnPage(getActivity());
                break;
            case QUICK_LOGIN_ERROR:
                // Code 3113 shows the banned-user dialog with the server message and returns
                // without telling the login listener or retrying.
                if (code == 3113) {
                    NeUserBannedTipFragment.newInstance(reason, "page_login").showDialogFragment(getActivity().getFragmentManager());
                    return;
                }
                // A null or empty server message is replaced by the generic invalid-login text
                // before the listener is told.
                String msg = reason;
                if (msg == null || msg.isEmpty()) {
                    msg = ResourceUtils.getString(getActivity(), "np_u_invalid_login");
                }
                NPUserCenter.instance().getLoginListener().loginFail(msg);
                // After the failure is reported, login restarts through the page login flow with
                // code 5 and the stored guest password.
                String session = AccountUtil.getGuestPwd(getActivity());
                //快速登录
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", session, 5);
                break;
            case NETWORK_ERROR:
                // A network error only shows a toast; the listener is not told and no retry runs.
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_network_error_toastmsg"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    protected void showLoading() {
        // loadingDialog exists only after onAttach, and getActivity() is null once detached, so
        // both are checked before the dialog is touched.
        if (loadingDialog != null && getActivity() != null) {
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null && getActivity() != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 判断当前Activity是否存活
     *
     * @return true-存活
     */
    public boolean isActive() {
        // Alive means added to an activity and not detached.
        return isAdded() && !isDetached();
    }
}
