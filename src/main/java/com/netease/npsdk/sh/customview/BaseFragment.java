/*
 * Base dialog fragment that the login screens build on: it shows itself while allowing state loss,
 * closes every registered instance through an exit broadcast keyed by the middle app id, and runs
 * Facebook, Google, Twitter and guest logins. onCreateView registers the exit receiver and the
 * Facebook callback and builds two Google sign-in clients, so the login methods need the view to
 * have been created first; onAttach supplies display metrics and the loading dialog. Google and
 * Facebook results both come back through onActivityResult, which sends RC_SIGN_IN to the Google
 * handling and any other request code to the Facebook callback manager. Each of those paths hands
 * its token to WelsalixLoginUtils, and the per-platform failure listeners are one-shot fields that
 * are cleared after their first use. Guest login runs through quickLogin and handleResponse, which
 * on success broadcasts the exit action and runs the login-success chain.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.MoreLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeTakeOverLoginFragment;
import com.netease.npsdk.sh.login.NeUserBannedTipFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.chain.LoginSuccessChainManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends DialogFragment implements View.OnClickListener {
    private DisplayMetrics metrics;
    /**
     * Minimum gap in milliseconds that onClick requires between two consecutive clicks before it
     * forwards the later one to onNoDoubleClick.
     */
    private final int  MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * Values of the what argument of handleResponse, selecting its success, server-error and
     * network-error branches.
     */
    private static final int QUICK_LOGIN_SUCCESS = 1;
    private static final int QUICK_LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    private CallbackManager callbackManager;

    private FailedCallback facebookLoginListener;
    /**
     * Outcome codes for invokeGoogleLoginListener and invokeFacebookLoginListener; any value other
     * than THIRD_LOGIN_SUCCESS makes the listener's onFailed fire.
     */
    public static final int THIRD_LOGIN_SUCCESS = 0;
    public static final int THIRD_LOGIN_FAILED = 1;
    public static final int THIRD_CONNECT_FAILED = 2;

    /**
     * mGoogleSignInClient is built from the default sign-in options and used by onGoogleLogin;
     * mGoogleGameSignInClient is built from the games options and used by onGoogleLoginSilent.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInClient mGoogleGameSignInClient;
    private FailedCallback googleLoginListener;
    /**
     * Request code shared by both Google flows; onActivityResult treats this value as Google and
     * passes every other request code to the Facebook callback manager.
     */
    private int RC_SIGN_IN = 10;
    private Activity mActivity;
    /**
     * Activity the exit receiver was registered on, kept so onDestroyView unregisters from that
     * same context even if getActivity() has since changed; null means there is nothing to
     * unregister.
     */
    private Context mReceiverContext;
    /**
     * Scene passed on with the Google login request in handleSignInResult; only
     * onGoogleLoginSilent sets it, so the onGoogleLogin path sends whatever value was stored last,
     * null at first.
     */
    String mScene;
    /**
     * Created in onAttach; showLoading and dismissLoading check it for null before use.
     */
    LoadingDialog loadingDialog;

    /**
     * Tags the fragment with its runtime class name, so each subclass is added under its own tag.
     */
    public void showDialogFragment(FragmentManager manager) {
        showAllowingStateLoss(manager, getClass().getName());
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Sets DialogFragment's private dismissed and shown-by-me flags by reflection, mirroring
        // what show() sets, so later dismissal treats this custom add as a normal show; if a field
        // is missing the exception is printed and the fragment is still added.
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state
        // instead of throwing, at the cost that this addition can be lost if the activity is later
        // restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.log("BaseFragment+++++++onCreateView");
        //判断facebook sdk是否已初始化
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(getActivity());
        }

        //注册退出Fragment的广播
        IntentFilter filter = new IntentFilter();
        // Each instance that registers here is dismissed by a broadcast carrying the same middle
        // app id, as sent by close() and by the success branch of handleResponse.
        filter.addAction("ExitFragment_" + IUtils.getMiddleAppid());
        if(getActivity() != null){
            getActivity().registerReceiver(broadcastReceiver, filter);
            // Stored only when registration actually happened, so onDestroyView unregisters
            // exactly once per registration.
            mReceiverContext = getActivity();
        }


        // A fresh CallbackManager per view creation; onActivityResult forwards non-Google results
        // to it, which drives the FacebookCallback registered below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // On success the loading dialog is hidden and the one-shot Facebook
                        // listener is cleared without a failure call, then the app id and access
                        // token go as JSON to WelsalixLoginUtils.onLogin with type 8, the same
                        // value invokeLoginByType maps to Facebook.
                        dismissLoading();
                        invokeFacebookLoginListener(THIRD_LOGIN_SUCCESS);
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        AccessToken accessToken = loginResult.getAccessToken();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("appId",accessToken.getApplicationId());
                            object.put("code",accessToken.getToken());
                            WelsalixLoginUtils.getInstance().onLogin(getActivity(),"",object.toString(),8);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            invokeFacebookLoginListener(THIRD_LOGIN_FAILED);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both hide the loading dialog, show a localized toast
                        // and report failure to the Facebook listener if one is set.
                        dismissLoading();
                        Toast.makeText(
                                getActivity(),
                                ResourceUtils.getString(getActivity(),"np_a_toastmsg_facebook_login_cancle"),
                                Toast.LENGTH_SHORT
                        ).show();
                        invokeFacebookLoginListener(THIRD_LOGIN_FAILED);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        dismissLoading();
                        exception.printStackTrace();
                        Toast.makeText(
                                getActivity(),
                                ResourceUtils.getString(getActivity(),"np_a_toastmsg_facebook_login_error"),
                                Toast.LENGTH_SHORT
                        ).show();
                        invokeFacebookLoginListener(THIRD_LOGIN_FAILED);
                    }
                });


        // The random UUID is only written to the log.
        String uuid =  String.valueOf(UUID.randomUUID());
        LogHelper.log("uuid+++++++" + uuid);

        // Both option sets request an ID token for GoogleConfigs.CLIENT_ID and the email;
        // gGameOption starts from the default sign-in scope and gPlayOption from the games sign-in
        // scope.
        GoogleSignInOptions gGameOption =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(GoogleConfigs.CLIENT_ID)
                        .requestEmail()
                        .build();
        mGoogleSignInClient =  GoogleSignIn.getClient(getActivity(), gGameOption);

        GoogleSignInOptions gPlayOption =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestIdToken(GoogleConfigs.CLIENT_ID)
                        .requestEmail()
                        .build();
        mGoogleGameSignInClient =  GoogleSignIn.getClient(getActivity(), gPlayOption);

        // Applied only when shown as a dialog: touching outside and the framework's cancel cannot
        // close it, and the back key is routed to getKeyDownIntercept.
        if (getShowsDialog() && getDialog() != null) { //以Dialog方式显示时，设置如下
            getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable()); //把默认的Dialog的颜色和边框等设置清空。
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key is examined; every other key returns false and keeps its
                    // default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return getKeyDownIntercept();
                    }
                    return false;
                }
            });
        }
        // Because the instance is retained, fields such as the sign-in clients and listeners
        // survive a configuration change, while onCreateView runs again and rebuilds the receiver
        // and callbacks.
        setRetainInstance(true); //这个为横竖屏切换的时候不销毁这个Fragment
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Default consumes the back key so it cannot close the dialog; subclasses override this to
     * return false and let the key through.
     */
    public boolean getKeyDownIntercept(){
        return true;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++");
        // Both onAttach overloads perform the same setup, so metrics and loadingDialog are set
        // whichever overload the framework calls.
        metrics = activity.getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogHelper.log("onAttach+++++++++A");
        metrics = context.getResources().getDisplayMetrics();
        // The cast requires the attaching context to be an Activity; any other context throws
        // ClassCastException.
        loadingDialog = new LoadingDialog((Activity) context);
    }

    /**
     * 接收退出Fragment广播，关闭Dialog
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a matching action dismisses, and only when shown as a dialog;
            // dismissAllowingStateLoss avoids an exception if the broadcast arrives after the
            // activity has saved its state.
            if (action.equals("ExitFragment_" + IUtils.getMiddleAppid())) {
                if (getShowsDialog()) {
                    dismissAllowingStateLoss();
                }
            }

        }
    };

    /**
     * Closes this and every other registered instance with the same middle app id by broadcast
     * rather than dismissing directly; when detached nothing is sent.
     */
    public void close(){
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        if(getActivity() != null){
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销退出Fragment的广播 (on the activity that registered it)
        if(broadcastReceiver != null && mReceiverContext != null){
            // Unregisters on the stored context and clears it, so a second onDestroyView does not
            // unregister again, which would throw IllegalArgumentException.
            mReceiverContext.unregisterReceiver(broadcastReceiver);
            mReceiverContext = null;
        }
        //通过反射清空mChildFragmentManager
        try {
            // Clears Fragment's private child fragment manager so this retained instance does not
            // keep the one tied to the destroyed view; a missing field is only logged, while an
            // access failure is rethrown unchecked.
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);

        } catch (NoSuchFieldException e) {
            LogHelper.log("mChildFragmentManager NoSuchFieldException");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int dip2pixel(float dipValue) {
        // Rounds density times dp; with density 2.75, 10 dp gives round(27.5) = 28. metrics is set
        // in onAttach, so a call before attach throws NullPointerException.
        return Math.round(metrics.density * dipValue);
    }

    public int sp2pixel(float spValue) {
        // Applies the same density factor as dip2pixel, so 10 sp at density 2.75 also gives 28.
        return dip2pixel(spValue);
    }


    @Override
    public void onClick(View v) {
        // lastClickTime is updated on every click, including ignored ones, so each click is
        // measured from the previous click rather than the last forwarded one: clicks at 0, 400
        // and 800 ms forward only the first. The first click always passes because lastClickTime
        // starts at 0.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
        }
        lastClickTime = currentTime;
    }

    /**
     * Hook for subclasses; receives only clicks that passed the delay check in onClick, and does
     * nothing by default.
     */
    public void onNoDoubleClick(View view) {
    }

    /**
     * 点击google账号登录界面
     */
    public void onGoogleLogin() {
        // mActivity is refreshed on each call and used for both the availability check and the
        // error toast.
        mActivity = getActivity();
        int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++" + status);
        ConnectionResult cr = new ConnectionResult(status);
        LogHelper.log("status++++++" + cr.getErrorMessage());

        // When Play Services is unavailable this path only shows a toast; unlike
        // onGoogleLoginSilent it notifies no listener.
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(mActivity,status);
        } else {
            //google账号登陆之前先退出之前的账号
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Runs after sign-out completes whether or not it succeeded, since the task
                    // result is ignored; the sign-in result returns to onActivityResult under
                    // RC_SIGN_IN.
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });
        }

    }

    /**
     * 使用google play游戏登录选项发起登录
     * @param googleLoginListener 登录失败时回调
     */
    public void onGoogleLoginSilent(String scene, FailedCallback googleLoginListener) {
        // The listener and scene are stored before the sign-in starts, because onActivityResult
        // and handleSignInResult read them when the result arrives.
        this.googleLoginListener = googleLoginListener;
        mActivity = getActivity();
        mScene = scene;
        int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++" + status);
        ConnectionResult cr = new ConnectionResult(status);
        LogHelper.log("status++++++" + cr.getErrorMessage());

        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(mActivity,status);
        } else {
            // Starts the games-scope sign-in directly, without the sign-out that onGoogleLogin
            // performs first.
            Intent signInIntent = mGoogleGameSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }

        // Failure is reported here only when Play Services is unavailable, after the toast;
        // success and other failures are reported from onActivityResult.
        if(status != ConnectionResult.SUCCESS){
            invokeGoogleLoginListener(THIRD_CONNECT_FAILED);
        }
    }

    /**
     * Calls onFailed with an empty message for any non-success type, then drops the listener, so
     * each stored listener fires at most once and later calls do nothing until a new one is set.
     */
    private void invokeGoogleLoginListener(int type) {
        if(googleLoginListener != null){
            if(type != THIRD_LOGIN_SUCCESS){
                googleLoginListener.onFailed("");
            }

            googleLoginListener = null;
        }
    }

    /**
     * Same one-shot rule as invokeGoogleLoginListener, applied to the listener stored by
     * onFacebookLogin(FailedCallback).
     */
    private void invokeFacebookLoginListener(int type) {
        if(facebookLoginListener != null){
            if(type != THIRD_LOGIN_SUCCESS){
                facebookLoginListener.onFailed("");
            }

            facebookLoginListener = null;
        }
    }

    public void onFacebookLogin(FailedCallback facebookLoginListener) {
        // Stores the listener, then starts the same flow as the no-argument overload, which on its
        // own leaves any earlier listener in place.
        this.facebookLoginListener = facebookLoginListener;
        onFacebookLogin();
    }

    protected void showLoading(){
        // Skipped when onAttach has not run or the fragment is no longer attached.
        if(loadingDialog != null && getActivity() != null){
            loadingDialog.show();
        }
    }

    protected void dismissLoading(){
        // Also checks isShowing, so calling it when no dialog is visible does nothing.
        if(loadingDialog != null && getActivity() != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    /*
     * 点击facebook账号登录
     */
    public void onFacebookLogin() {
        // With a current token, its permissions are first revoked by a DELETE on /me/permissions/,
        // and only in that callback, whatever the response, is the user logged out and asked again
        // for public_profile; without a token the login starts at once. Either way the result
        // reaches callbackManager through onActivityResult.
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            showLoading();
                            LoginManager.getInstance().logOut();
                            // Passing the fragment makes the login result come back to this
                            // fragment's onActivityResult.
                            LoginManager.getInstance()
                                    .logInWithReadPermissions(
                                            BaseFragment.this,
                                            Arrays.asList("public_profile")
                                    );
                        }
                    }
            ).executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance()
                    .logInWithReadPermissions(
                            this,
                            Arrays.asList("public_profile")
                    );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        // Both Google clients use RC_SIGN_IN, so this branch handles the default and the games
        // flow alike.
        if (requestCode == RC_SIGN_IN) {

            try {
                // The intent is read twice: the GoogleSignInResult decides success and supplies
                // the Status, and on success the Task form of the same intent goes to
                // handleSignInResult. A null result makes res.getStatus throw, which lands in the
                // catch below with the generic toast and a listener failure.
                GoogleSignInResult res = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Status status = res.getStatus();
                LogHelper.log("GoogleSignIn isSuccess:" + res.isSuccess());
                LogHelper.log("GoogleSignIn status:" + res.getStatus() );
                if(res.isSuccess()) {
                    LogHelper.log("SignInAccount: " + res.getSignInAccount());
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task,status);
                }else{
                    // The status code string is only logged; toastGoogleLoginFail builds its own
                    // text from the Status.
                    String statusCodeString = GoogleSignInStatusCodes.getStatusCodeString(status.getStatusCode());
                    LogHelper.log("statusCodeString:" + statusCodeString);

                    toastGoogleLoginFail(status);
                    invokeGoogleLoginListener(THIRD_LOGIN_FAILED);
                }
            }catch(Exception ex){
                ex.printStackTrace();
                toastGoogleLoginFail(null);
                invokeGoogleLoginListener(THIRD_LOGIN_FAILED);
            }
        }
        else{
            // Every other request code, including the Facebook login's, is handed to the callback
            // manager created in onCreateView.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onGoogleLoginResultFail(){
        // Dismisses only when shown as a dialog, allowing state loss.
        if(getShowsDialog()){
            dismissAllowingStateLoss();
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask,Status status) {
        try {
            // getResult rethrows a failed task's ApiException, which the outer catch turns into a
            // toast and a listener failure; the account fields below are only logged.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            LogHelper.log("getId++++" + account.getId());
            LogHelper.log("getDisplayName++++" + account.getDisplayName());
            LogHelper.log("getEmail++++" + account.getEmail());
            LogHelper.log("getServerAuthCode++++" + account.getServerAuthCode());
            LogHelper.log("account++++" + account.getAccount());
            LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());
            try {
                JSONObject object = new JSONObject();
                // The configured client id and the account's ID token go as JSON to
                // WelsalixLoginUtils.onLogin with type 9, the value invokeLoginByType maps to
                // Google, together with mScene.
                object.put("clientId",GoogleConfigs.CLIENT_ID);
                object.put("idToken",account.getIdToken());
                WelsalixLoginUtils.getInstance().onLogin(
                        getActivity(),
                        "",
                        object.toString(),
                        9,
                        mScene,
                        new FailedCallback() {
                            @Override
                            public void onFailed(String msg) {
                                // Any failure from the login request maps to THIRD_CONNECT_FAILED,
                                // which invokeGoogleLoginListener treats like every other
                                // non-success type.
                                invokeGoogleLoginListener(THIRD_CONNECT_FAILED);
                            }
                        }
                );
                // Clears the one-shot listener as soon as the request is handed to
                // WelsalixLoginUtils. The FailedCallback above reaches the listener only if
                // onLogin fails before this line runs.
                invokeGoogleLoginListener(THIRD_LOGIN_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error toasts with the sign-in Status even though that Status reported
                // success, then fails the listener.
                toastGoogleLoginFail(status);
                invokeGoogleLoginListener(THIRD_LOGIN_FAILED);

            }
        }  catch (ApiException e) {
            LogHelper.log("statusCode+++++" + e.getStatusCode());
            e.printStackTrace();
            toastGoogleLoginFail(status);
            invokeGoogleLoginListener(THIRD_LOGIN_FAILED);
        }
    }

    private void toastGoogleLoginFail(Status status){
        // Builds the localized text followed by " {status:CODE msg:MESSAGE}", where the message is
        // the Status's own message, else the name from GoogleSignInStatusCodes, else omitted; code
        // 7 with message x gives the text then " {status:7 msg:x}". A null Status shows only the
        // text.
        String googleError = ResourceUtils.getString(getActivity(),"np_a_toastmsg_google_login_cancle");
        try {
            if (status != null) {
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append(googleError).append(" {status:");
                msgBuilder.append(status.getStatusCode());
                if (!TextUtils.isEmpty(status.getStatusMessage())) {
                    msgBuilder.append(" msg:").append(status.getStatusMessage());
                } else {
                    String queryMessage = GoogleSignInStatusCodes.getStatusCodeString(status.getStatusCode());
                    if (!TextUtils.isEmpty(queryMessage)) {
                        msgBuilder.append(" msg:").append(queryMessage);
                    }
                }
                msgBuilder.append("}");
                Toast.makeText(
                        getActivity(),
                        msgBuilder.toString(),
                        Toast.LENGTH_SHORT
                ).show();
            }else{
                Toast.makeText(
                        getActivity(),
                        googleError,
                        Toast.LENGTH_SHORT
                ).show();
            }
        }catch (Exception ex){
            // Any exception while building the message falls back to the plain localized text.
            Toast.makeText(
                    getActivity(),
                    googleError,
                    Toast.LENGTH_SHORT
            ).show();

        }
    }


    /**
     * 快速登录
     */

    public void onQuickLogin(){
        // Tracks the invocation with type 5, then runs guest login with no failure callback.
        TrackingUtils.trackLoginInvoke(5);
        onQuickLogin(null);
    }

    /**
     * 快速登录
     */
    public void onQuickLogin(FailedCallback visitorLoginCallback) {
        if(NPConst.IS_CCF_VISITOR){//ccf游客的话，直接回调登录失败并关闭，不走我们sdk登录流程。
            // The flag set by case -1 of invokeLoginByType is reset before reporting, so it
            // affects only this one call.
            NPConst.IS_CCF_VISITOR = false;
            NPUserCenter.instance().getLoginListener().loginFail("ccf_visitor");
            close();
            return;
        }
        // The stored guest id and password choose the path: both present gives a token login with
        // them, either empty gives a fresh type-5 request with an empty token. A stored id that is
        // not numeric makes Long.parseLong throw NumberFormatException.
        String userId = AccountUtil.getGuestAccount(getActivity());
        String session = AccountUtil.getGuestPwd(getActivity());
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(session)){
            quickLogin(Long.parseLong(userId),session,visitorLoginCallback);
        }else{
            WelsalixLoginUtils.getInstance().onLogin(getActivity(),"","",5,visitorLoginCallback);
        }
    }

    /**
     * 快速登录
     */
    public void quickLogin(long userid, String session,FailedCallback failedCallback) {
        // failedCallback hears about server errors and network failures but not success; every
        // outcome also goes through handleResponse.
        LoginApi.LoginReqParam reqParam = new LoginApi.LoginReqParam();
        reqParam.setSession(session);
        reqParam.setUserId(userid);
        LoginApi.tokenLogin(getActivity(), reqParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                String errMsg = loginRespChunk.msg;
                int resultCode = loginRespChunk.result;

                // Result 0 is success: the response becomes the current user, and a visitor
                // account has its id and session stored so the next onQuickLogin reuses them.
                if (resultCode == 0) {
                    UserInfo.setCurrentUser(loginRespChunk);
                    if(UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR){
                        AccountUtil.recordGuestAccount(getActivity(),String.valueOf(UserInfo.getUserId()),UserInfo.getSessionId());
                    }
                    handleResponse(QUICK_LOGIN_SUCCESS, resultCode, ResourceUtils.getString(getActivity(),"np_a_user_logined_toastmsg"),null);
                } else {
                    // On a server error failedCallback is called here and is also passed into
                    // handleResponse, which hands it to the fallback guest login.
                    if(failedCallback != null){
                        failedCallback.onFailed(errMsg);
                    }
                    handleResponse(QUICK_LOGIN_ERROR, resultCode, errMsg,failedCallback);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure toasts through handleResponse, then reports the fixed
                // message networkerror to the callback.
                handleResponse(NETWORK_ERROR, -1, ResourceUtils.getString(getActivity(),"np_u_network_error_toastmsg"),null);
                if(failedCallback != null){
                    failedCallback.onFailed("networkerror");
                }
            }
        });
    }

    /**
     * 登录结果统一处理
     */
    public void handleResponse(int what, int resultCode, String errorMsg, FailedCallback failedCallback) {
        // Success stores visitor credentials, pushes the FCM token, uploads info and records
        // account history, then broadcasts the exit action so every registered login dialog
        // closes; while attached it builds a LoginSuccessChainManager from the configured chains,
        // registers it with WelsalixLoginUtils and runs it.
        switch (what) {
            case QUICK_LOGIN_SUCCESS:
                if(UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR){
                    AccountUtil.recordGuestAccount(getActivity(),String.valueOf(UserInfo.getUserId()),UserInfo.getSessionId());
                }
                PushUtils.pushFCMToken(getActivity());
                ToolUtils.upLoadInfo(getActivity());
                AccountUtil.updateHistoryAccount(getActivity(), NPUserCenter.instance().accountList);
                AccountUtil.recordAccount(getActivity(), true);
                Intent intent_exi = new Intent();
                intent_exi.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                if(getActivity() != null){
                    getActivity().sendBroadcast(intent_exi);
                }

                if(getActivity() != null){
                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                    LoginSuccessChainManager chainManager = new LoginSuccessChainManager(LoginSuccessChainManager.getLoginChains(), getActivity(), userInfo);
                    WelsalixLoginUtils.getInstance().setReqSuccessChainManager(chainManager);
                    chainManager.process();
                }

                break;
            case QUICK_LOGIN_ERROR:
                // Result 3113 shows the banned-tip fragment with the server message; this needs an
                // attached activity, since getActivity() is dereferenced.
                if (resultCode == 3113) {
                    //有违规账号提示封禁信息
                    NeUserBannedTipFragment bannedTipFragment = NeUserBannedTipFragment.newInstance(errorMsg, "dialog_login");
                    FragmentManager manager = getActivity().getFragmentManager();
                    bannedTipFragment.showDialogFragment(manager);
                } else {
                    // A null or empty message gets the default text.
                    String msg = errorMsg;
                    if (msg == null || msg.isEmpty()) {
                        msg = ResourceUtils.getString(getActivity(),"np_u_invalid_login");
                    }
                    //登录失败后重新走游客登录
                    NPUserCenter.instance().getLoginListener().loginFail(msg);

                    // The fallback reuses the stored guest password as the token for a type-5
                    // request and passes the same failedCallback on.
                    String session = AccountUtil.getGuestPwd(getActivity());
                    WelsalixLoginUtils.getInstance().onLogin(getActivity(),"",session,5,failedCallback);
                }
                break;
            case NETWORK_ERROR:
                // Network errors only toast; quickLogin reports the failure to its callback
                // itself.
                Toast.makeText(getActivity(),
                        ResourceUtils.getString(getActivity(),"np_u_network_error_toastmsg"),
                        Toast.LENGTH_LONG
                ).show();
                break;
        }
    }


    /**
     * Dispatches on the numeric type: 8, 9 and 16 track and start Facebook, Google and Twitter
     * login; 3, 0 and 1 add the email, more-login and NeLoginFragment screens with their
     * arguments; 5 and -1 run guest login, -1 first setting the ccf visitor flag; 15 shows the
     * takeover fragment. Any other value does nothing.
     */
    protected void invokeLoginByType(LoginType type) {
        switch (type.getType()){
            case 8:
                TrackingUtils.trackLoginInvoke(type.getType());
                onFacebookLogin();
                break;
            case 9:
                TrackingUtils.trackLoginInvoke(type.getType());
                onGoogleLogin();
                break;
            case 3:
                // Each new fragment is added by tag with commitAllowingStateLoss, which needs an
                // attached activity for getFragmentManager().
                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("oType", 1);
                bundle.putBoolean("noShowNumber", true);
                emailLoginFragment.setArguments(bundle);
                FragmentTransaction transaction_email = getActivity().getFragmentManager().beginTransaction();
                transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
                transaction_email.commitAllowingStateLoss();
                break;
            case 16:
                TrackingUtils.trackLoginInvoke(type.getType());
                TwitterPlatform.getInstance().login(getActivity());
                break;
            case 0:
                MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                Bundle bundle_type = new Bundle();
                bundle_type.putInt("type",3);
                moreLoginFragment.setArguments(bundle_type);
                transaction.add(moreLoginFragment,"MoreLoginFragment");
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                NeLoginFragment mLoginFragment = new NeLoginFragment();
                Bundle bundleSms = new Bundle();
                bundleSms.putBoolean("islogin",false);
                bundleSms.putBoolean("isshow",true);
                bundleSms.putBoolean("issecond",true);
                bundleSms.putBoolean("noShowNumber",true);
                mLoginFragment.setArguments(bundleSms);
                FragmentTransaction transactionSms = getActivity().getFragmentManager().beginTransaction();
                transactionSms.add(mLoginFragment,"NeLoginFragment");
                transactionSms.commitAllowingStateLoss();
                break;
            case 5:
                onQuickLogin();
                break;
            case -1:
                NPConst.IS_CCF_VISITOR = true;//标识是ccf游客
                onQuickLogin();
                break;
            case 15:
                TrackingUtils.trackLoginInvoke(type.getType());
                NeTakeOverLoginFragment takeOverLoginFragment = new NeTakeOverLoginFragment();
                takeOverLoginFragment.showDialogFragment(getActivity().getFragmentManager());
                break;
        }
    }


    public boolean isActive() {
        // True only while the fragment is added to an activity and not detached.
        return isAdded() && !isDetached();
    }


}
