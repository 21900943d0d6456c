/*
 * Confirms and carries out removal of one linked sign-in method from the current user, given the
 * extras "maskAccount" and "accountType". On confirm, third-party types run a fresh sign-in with
 * Facebook, Google, WeiXinLogin or Twitter to obtain a credential, while other types open
 * NeWebViewActivity. Credentials come back through SDK callbacks, onActivityResult (which routes
 * by request code) or a broadcast receiver, and all of them flow into requestUnbind, which posts
 * to the server. The success and failure paths end in setUnbindResult, which returns result code
 * 14 with a boolean "unbindResult" extra and closes the screen. Facebook and Google clients are
 * prepared in onCreate, before any confirm click can start a sign-in.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.ThirdPartyCallback;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.encrypt.EncryptUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NeUnbindAccountActivity extends BaseActivity {

    /**
     * Receives the activity results that onActivityResult does not claim for another request code,
     * and passes them to the Facebook login callback registered in initFacebook.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    /**
     * Read from the "accountType" extra, defaulting to -1; it decides between the third-party path
     * and the web path and is compared with the current login type.
     */
    private int unbindType;
    /**
     * Shown on screen and sent as the "account" field of the unbind request.
     */
    private String maskAccount;
    LoadingDialog loadingDialog;
    private String unbindSuccessMsg;
    private String unbindFailedMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_unbind_account_activity"));
        loadingDialog = new LoadingDialog(this);

        unbindSuccessMsg = ResourceUtils.getString(this, "np_u_unbind_success");
        unbindFailedMsg = ResourceUtils.getString(this, "np_u_unbind_fail");
        // 构建GoogleSignInOptions对象
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(GoogleConfigs.CLIENT_ID).requestEmail().build();
        // 构建GoogleSignInClient对象
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Registers the Facebook callback on the LoginManager singleton before any login can
        // start.
        initFacebook();
        initView();

        // Both actions go through IUtils.transName, just as in onReceive, so the registered and
        // matched strings agree.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IUtils.transName("WX_BIND_SUCCESS"));
        intentFilter.addAction(IUtils.transName("WX_BIND_FAILED"));
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app or the system: from API 33
        // through the platform flag, before it through the app's own signature permission, which
        // ContextCompat picks.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Balances the registration made in onCreate.
            unregisterReceiver(mReceiver);
        }
    }

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The success broadcast carries a "credential" extra, which is sent with type 7, the
            // same type jumpThirdParty starts WeiXinLogin for. The failure broadcast finishes with
            // false.
            if (action.equals(IUtils.transName("WX_BIND_SUCCESS"))) {
                LogHelper.log("WX_BIND_SUCCESS+++++++++");
                String credential = intent.getStringExtra("credential");
                requestUnbind(credential, 7);
            } else if (action.equals(IUtils.transName("WX_BIND_FAILED"))) {
                Toast.makeText(NeUnbindAccountActivity.this, unbindFailedMsg, Toast.LENGTH_SHORT).show();
                setUnbindResult(false);
            }
        }
    };

    /**
     * On success, the access token's application id and token are wrapped as {"appId","code"} and
     * sent with type 8. Cancel and error show a toast and finish with false. Every branch
     * dismisses the loading dialog that onFacebookLogin showed.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogHelper.log("FacebookCallback onSuccess: " + loginResult.toString());
                dismissLoading();
                AccessToken accessToken = loginResult.getAccessToken();
                try {
                    JSONObject object = new JSONObject();
                    object.put("appId", accessToken.getApplicationId());
                    object.put("code", accessToken.getToken());
                    requestUnbind(object.toString(), 8);
                } catch (JSONException e) {
                    e.printStackTrace();
                    setUnbindResult(false);
                }

            }

            @Override
            public void onCancel() {
                LogHelper.log("FacebookCallback onCancel");
                dismissLoading();
                Toast.makeText(NeUnbindAccountActivity.this, ResourceUtils.getString(NeUnbindAccountActivity.this, "np_a_toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();
                setUnbindResult(false);
            }

            @Override
            public void onError(FacebookException exception) {
                LogHelper.log("FacebookCallback onError");
                dismissLoading();
                exception.printStackTrace();
                Toast.makeText(NeUnbindAccountActivity.this, ResourceUtils.getString(NeUnbindAccountActivity.this, "np_a_toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                setUnbindResult(false);
            }
        });
    }

    /**
     * The confirm button stays visible only when the region config's getUnBind() is 1 and the
     * user's current login type differs from unbindType. For example, with getUnBind() 1 and login
     * type 9, unbindType 9 hides it and unbindType 8 shows it. Back and confirm both route through
     * onNoDoubleClick.
     */
    public void initView() {
        View mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);
        TextView mAccount = findViewById(ResourceUtils.getResourceId(this, "account"));
        maskAccount = getIntent().getStringExtra("maskAccount");
        mAccount.setText(maskAccount);
        Button mConfirm = findViewById(ResourceUtils.getResourceId(this, "confirm"));
        mConfirm.setOnClickListener(this);
        unbindType = getIntent().getIntExtra("accountType", -1);
        int loginType = UserInfo.getLoginType();
        if (SDKConfig.getRegionConfig().getUnBind() == 1){
            if (loginType == unbindType){
                mConfirm.setVisibility(View.GONE);
            }
        }else{
            mConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * Types other than 8, 9, 7 and 16 do nothing here. The WeiXinLogin result arrives as the
     * broadcast handled by mReceiver, not through onActivityResult.
     */
    protected void jumpThirdParty(final int type) {
        if (type == 8){
            onFacebookLogin();
        }else if (type == 9){
            onGoogleLogin();
        }else if (type == 7){
            WeiXinLogin weixin = new WeiXinLogin();
            weixin.onLogin(this, "welsalix_sdk_bind");
        } else if (type == 16) {
            twitterAuthorize();
        }
    }

    /**
     * With an existing token, the app's permissions are first deleted through the Graph API and
     * the user is logged out, so the following login asks for authorization afresh. The Graph
     * response error is only logged, and login continues either way. The loading dialog is shown
     * just before login and dismissed in the initFacebook callbacks.
     */
    public void onFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            LogHelper.log(NeBindAccountActivity.class.getSimpleName() + graphResponse.getError());
                            showLoading();
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(NeUnbindAccountActivity.this, Arrays.asList("public_profile"));
                        }
                    }
            ).executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    /**
     * If Play services report anything other than SUCCESS, only a toast appears and the screen
     * stays open. Otherwise the previous account is signed out first, so the account chooser
     * appears instead of the last account being reused silently. The listener runs whether or not
     * sign-out succeeded, and request code 11 is what onActivityResult matches for Google.
     */
    public void onGoogleLogin() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        LogHelper.log("google+++++" + status);
        ConnectionResult result = new ConnectionResult(status);
        LogHelper.log("status++++++" + result.getErrorMessage());
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(this,status);
        } else {
            // 退出之前登录过的Google账号，并且跳转到登录界面
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // 获取用于启动登录界面的Intent
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            // 使用startActivityForResult启动授权界面
                            startActivityForResult(signInIntent, 11);
                        }
                    });
        }
    }

    public void twitterAuthorize(){
        TwitterPlatform.getInstance().authorize(this, new ThirdPartyCallback<Result<TwitterSession>>() {
            @Override
            public void onSuccess(Result<TwitterSession> resultData) {
                // The credential JSON carries appKey, token, tokenSecret and userId, plus "sign",
                // the lowercase SHA-1 hex of the fixed prefix "upc" followed by appKey, token,
                // secret and userId in that order. It is sent with type 16.
                TwitterSession result = resultData.data;
                TwitterAuthToken authToken = result.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                String userId = result.getUserId() + "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appKey", TwitterPlatform.APP_KEY);
                    jsonObject.put("token", token);
                    jsonObject.put("tokenSecret", secret);
                    jsonObject.put("userId", userId);
                    String signStr = "upc" + TwitterPlatform.APP_KEY + token + secret + userId;
                    String sign = EncryptUtils.encryptSHA1ToString(signStr).toLowerCase();
                    jsonObject.put("sign", sign);
                    String authorizeJson = jsonObject.toString();
                    requestUnbind(authorizeJson, 16);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Request code 11 is the Google sign-in started in onGoogleLogin, 13 is the web view started
     * in onConfirmClick, 140 is passed on to TwitterPlatform, and any other code goes to the
     * Facebook callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        if (requestCode == 11) {
            // The result is parsed only when the "googleSignInAccount" extra is present; otherwise
            // a cancel toast appears and the screen stays open without setting a result.
            if (data != null && data.getParcelableExtra("googleSignInAccount") != null) {
                LogHelper.log("data+++++++" + data.getParcelableExtra("googleSignInStatus"));
                LogHelper.log("account+++++++" + data.getParcelableExtra("googleSignInAccount"));
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                Toast.makeText(this, ResourceUtils.getString(this, "np_a_toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
            }

        } else if(requestCode == 13){
            if (resultCode == 14 && data != null){
                boolean b = data.getBooleanExtra("unbindResult", false);
                setUnbindResult(b);
            }
        } else if(requestCode == 140){
            TwitterPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        } else{
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, which finishes with false. The id token
     * is present because gso requested it for GoogleConfigs.CLIENT_ID, and it is sent together
     * with that client id as type 9.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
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
                jsonObject.put("clientId", GoogleConfigs.CLIENT_ID);
                jsonObject.put("idToken", account.getIdToken());
                requestUnbind(jsonObject.toString(), 9);
            } catch (JSONException e) {
                e.printStackTrace();
                setUnbindResult(false);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            setUnbindResult(false);
        }
    }

    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    private void showLoading() {
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through onBackClick, the same path as the on-screen
        // back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        } else if (id == ResourceUtils.getResourceId(this, "confirm")) {
            onConfirmClick();
        }
    }

    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Result code 14 is also the code onActivityResult accepts for request 13, so a result from
     * the web view is passed on to this screen's caller as the same boolean.
     */
    public void setUnbindResult(boolean b) {
        Intent intent = new Intent();
        intent.putExtra("unbindResult", b);
        setResult(14, intent);
        finish();
    }

    /**
     * Types 8, 9, 7 and 16 use third-party sign-in. Any other type opens the web view with the
     * unbind URL and device id, plus "type" set to "mobile" for 1 or 2 and "email" for 3 or 4;
     * other types get no "type" extra. Its result returns under request code 13.
     */
    public void onConfirmClick() {
        if(unbindType == 8 || unbindType == 9 || unbindType == 7 || unbindType == 16){
            jumpThirdParty(unbindType);
        }else{
            Intent intent = new Intent(this, NeWebViewActivity.class);
            intent.putExtra("url", NPConst.UNBIND_ACCOUNT);
            intent.putExtra("deviceId", GetDeviceId.getDeviceId());
            if (unbindType == 1 || unbindType == 2) {
                intent.putExtra("type", "mobile");
            } else if (unbindType == 3 || unbindType == 4) {
                intent.putExtra("type", "email");
            }
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Posts the masked account, the credential string, the numeric type and the device id as JSON.
     * Only a response whose "status" is 200 counts as success; a missing status reads as 0 through
     * optInt and counts as failure. An unparseable response finishes with false and shows no
     * toast.
     */
    public void requestUnbind(String credential, int type) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", maskAccount);
            jsonObject.put("credential", credential);
            jsonObject.put("type", type);
            jsonObject.put("deviceId", GetDeviceId.getDeviceId());
            HttpUtils.acAgentHttpPostAsync("/user/unBindArchive", jsonObject.toString(), new HttpCallback() {

                @Override
                public void onNetworkSuccess(String string) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            Toast.makeText(NeUnbindAccountActivity.this, unbindSuccessMsg, Toast.LENGTH_SHORT).show();
                            setUnbindResult(true);
                        } else {
                            Toast.makeText(NeUnbindAccountActivity.this, unbindFailedMsg, Toast.LENGTH_SHORT).show();
                            setUnbindResult(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setUnbindResult(false);
                    }

                }

                @Override
                public void onNetworkFailure(String ex) {
                    Toast.makeText(NeUnbindAccountActivity.this, unbindFailedMsg, Toast.LENGTH_SHORT).show();
                    setUnbindResult(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            setUnbindResult(false);
        }
    }
}
