/*
 * Shows the signed-in user's linked accounts and starts linking or unlinking flows for phone,
 * email, Facebook, Google, WeChat and Twitter. onCreate prepares the Google client, the Facebook
 * callback, the list view and a WeChat result receiver, then getBindAccountList fetches a binary
 * reply and fills the adapter. Phone and email linking open a web page and unlinking opens
 * NeUnbindAccountActivity; their outcomes return through onActivityResult, which routes by request
 * code. Each third-party flow ends in a POST to /user/bindArchive whose success refreshes the list
 * and notifies NPUserCenter's bind status listener. The string fields bindSuccessMsg and
 * bindFailedMsg are loaded in onCreate before any request can finish, and every flow reads them.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.ThirdPartyCallback;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.encrypt.EncryptUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeBindAccountActivity extends BaseActivity {
    ImageView imBack;
    private GridView mListView;
    BindAccountAdapter mAdapter;
    private RelativeLayout mTimeoutLayout;
    public final static int GOOGLE_SIGN_IN = 11;//谷歌登录请求码
    /**
     * BIND_PHONE_RESULT and BIND_EMAIL_RESULT are request codes for the web-view bind page, and
     * onActivityResult tells the phone and email outcomes apart by them.
     */
    public final static int BIND_PHONE_RESULT = 20;
    public final static int BIND_EMAIL_RESULT = 21;
    /**
     * UNBIND_ACCOUNT_RESULT is compared with resultCode, not requestCode: the unbind screen must
     * return it, with a non-null Intent, for the list to refresh.
     */
    public final static int UNBIND_ACCOUNT_RESULT = 14;
    public final static int UNBIND_ACCOUNT_REQUEST = 13;
    public final static int BIND_ACCOUNT_RESULT = 12;
    /**
     * A resultCode of CP_BIND_RESULT after a successful phone or email bind makes this screen
     * report success to NPUserCenter and close, instead of refreshing the list.
     */
    public final static int CP_BIND_RESULT = 30;
    /**
     * Facebook login results reach the callback registered in initFacebook only because
     * onActivityResult passes unmatched request codes to this manager.
     */
    private CallbackManager callbackManager;
    /**
     * The list fetch and the Facebook login show this dialog; the list reply and the Facebook
     * callbacks dismiss it.
     */
    LoadingDialog loadingDialog;
    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * When true, leaving by back reports "bind_failure" to NPUserCenter, and the flag is passed on
     * to the phone and email bind page.
     */
    boolean hasBindCallback = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_bind_account_activity"));
        loadingDialog = new LoadingDialog(this);
        bindSuccessMsg = ResourceUtils.getString(this, "np_u_bind_result_success");
        bindFailedMsg = ResourceUtils.getString(this, "np_u_bind_result_failure");
        // The caller decides through this extra whether the screen must report a bind outcome when
        // it closes.
        hasBindCallback = getIntent().getBooleanExtra("hasBindCallback", false);
        // The ID token requested here, issued for GoogleConfigs.CLIENT_ID, is what
        // handleSignInResult sends to the server, so requestIdToken must stay.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // The Facebook callback is registered before the view exists, so no login can start before
        // it is in place.
        initFacebook();
        initView();
        // The action strings pass through IUtils.transName. The receiver compares against the same
        // transformed names, so both sides must keep using it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(IUtils.transName("WX_BIND_SUCCESS"));
        filter.addAction(IUtils.transName("WX_BIND_FAILED"));
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from the WeChat result
        // receiver: from API 33 through the platform flag, before it through the app's own
        // signature permission, which ContextCompat picks.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate. Without it the receiver
        // would outlive the activity.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        // LoginManager calls this once callbackManager has been fed the login's activity result
        // from onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogHelper.log("A+++++++++" + loginResult.toString());
                LogHelper.log("FacebookCallback onSuccess");
                dismissLoading();
                // The server gets the app id and token as a JSON string inside dynamicAuthCode,
                // not as a nested object. Channel 8 is the same code jumpThirdParty uses to start
                // the Facebook flow.
                AccessToken accessToken = loginResult.getAccessToken();
                try {
                    JSONObject obj = new JSONObject();
                    JSONObject json = new JSONObject();
                    json.put("appId", accessToken.getApplicationId());
                    json.put("code", accessToken.getToken());
                    obj.put("dynamicAuthCode", json.toString());
                    obj.put("channel", 8);
                    obj.put("platform", 2);
                    HttpUtils.acAgentHttpPostAsync("/user/bindArchive", obj.toString(), new HttpCallback() {
                        @Override
                        public void onNetworkSuccess(String ret) {
                            try {
                                JSONObject jsonObject = new JSONObject(ret);
                                int status = jsonObject.optInt("status");
                                String message = jsonObject.optString("message");
                                // Only status 200 in the reply body counts as success. Success
                                // shows a toast, reloads the list and reports "facebook" to the
                                // bind status listener if one is set.
                                if (status == 200) {
                                    Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                    getBindAccountList();
                                    if (NPUserCenter.instance().getBindStatusListener() != null)
                                        NPUserCenter.instance().getBindStatusListener().onSuccess("facebook");
                                } else {
                                    // The server's message is preferred. The generic failure text
                                    // appears only when the message is empty or missing.
                                    Toast.makeText(NeBindAccountActivity.this, !TextUtils.isEmpty(message) ? message : bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON only prints a stack trace, so the user
                                // sees no toast.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetworkFailure(String err) {
                            // A transport failure always gets the generic failure toast, whatever
                            // err says.
                            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                LogHelper.log("FacebookCallback onCancel");
                // Cancel and error dismiss the loading dialog that onFacebookLogin showed, so the
                // screen is not left blocked.
                dismissLoading();
                Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "np_a_toastmsg_facebook_login_cancle"),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                LogHelper.log("FacebookCallback onError");
                dismissLoading();
                e.printStackTrace();
                Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "np_a_toastmsg_facebook_login_error"),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mTimeoutLayout = findViewById(ResourceUtils.getResourceId(this, "time_out_layout"));
        mTimeoutLayout.setOnClickListener(this);
        imBack.setOnClickListener(this);
        mListView = findViewById(ResourceUtils.getResourceId(this, "bind_list"));
        // Landscape lays the accounts out in two columns, portrait in one.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter starts with a null list. It stays empty until the first reply from
        // getBindAccountList arrives.
        mAdapter = new BindAccountAdapter(this, null);
        mListView.setAdapter(mAdapter);
        getBindAccountList();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Back closes the screen. The timeout layout acts as a retry button that refetches the
        // list.
        int _showId = v.getId();
        if (ResourceUtils.getResourceId(this, "back") == _showId) {
            onBack();
        } else if (ResourceUtils.getResourceId(this, "time_out_layout") == _showId) {
            getBindAccountList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack so the failure callback fires. Returning false after
        // finish() stops default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    void onBack() {
        // Only a flow started with hasBindCallback expects a report. A phone or email success with
        // CP_BIND_RESULT reports true in onActivityResult instead and does not come through here.
        if (hasBindCallback) {
            NPUserCenter.instance().invokeBindListener(false, "bind_failure");
        }
        finish();
    }

    private void getBindAccountList() {
        // The request carries the current session id, and ComReq tags it with request and reply
        // protocol codes. The loading dialog is shown before the call and dismissed in the reply.
        GetBindAccountReqChunk reqChunk = new GetBindAccountReqChunk(UserInfo.getSessionId());
        ComReq cq = new ComReq();
        showLoading();
        cq.request(this, 1, false, reqChunk, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ, NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean b, IPR ipr, String s) {
                LogHelper.log("result++++++++" + b);
                // If the activity is no longer active, the reply is dropped before any view is
                // touched.
                if (!isActive()) {
                    return;
                }
                dismissLoading();
                mTimeoutLayout.setVisibility(View.GONE);
                if (b) {
                    // The reply reads in a fixed order: a U8 result code, a message string with a
                    // ULEB128 length, then, only when the result is 0, a U16 count and that many
                    // records of U32 type, U32 status and an account string. Reading out of order
                    // would misparse every later field.
                    int result = ipr.readU8();
                    String Msg = ipr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("result++++++++" + b + " Msg++++++++" + Msg);

                    if (result == 0) {
                        int size = ipr.readU16();
                        LogHelper.log("boundStatus size++++++++" + size);
                        List<BindAccountBean> boundaccount = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            BindAccountBean temp = new BindAccountBean();
                            temp.setType(ipr.readU32());
                            temp.setStatus(ipr.readU32());
                            temp.setAccount(ipr.readUTF8AsStringWithULEB128Length());
                            boundaccount.add(temp);
                            LogHelper.log("type:" + temp.getType() + " status:" + temp.getStatus() + " account:" + temp.getAccount());
                        }
                        // Only types 3, 1, 8, 9 and 16 are shown. For example, records of type 1,
                        // 7 and 9 yield a list of two, types 1 and 9.
                        ArrayList<BindAccountBean> list = new ArrayList<>();
                        for (BindAccountBean bean : boundaccount) {
                            long type = bean.getType();
                            if (type == 3 || type == 1 || type ==8 || type ==9 || type ==16) {
                                list.add(bean);
                            }
                        }
                        // The check is on the unfiltered count. A reply with zero records leaves
                        // the adapter's previous list unchanged, while records that all fail the
                        // filter set an empty list.
                        if (boundaccount.size() > 0) {
                            mAdapter.setList(list);
                        }
                    }
                } else {
                    // Only the "networkerror" failure string reveals the tap-to-retry timeout
                    // layout. Other failures leave the screen as it is.
                    if (s != null && s.equals("networkerror")) {
                        mTimeoutLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Opens the bind web page at NPConst.BIND_URL. Type 1 asks for a phone with template 3 and
     * type 3 for an email with template 4. Any other bindType starts nothing.
     */
    public void jumpBindWelsalixAccount(int bindType) {
        Intent intent = new Intent(this, NeWebViewActivity.class);
        // A shared static flag is reset before the page opens, so the page's later behaviour
        // depends on it being false here.
        NPConst.IS_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.BIND_URL);
        intent.putExtra("bind", 1);
        if (bindType == 1) {
            intent.putExtra("type", "mobile");
            intent.putExtra("template", 3);
            intent.putExtra("hasBindCallback", hasBindCallback);
            intent.putExtra("bindType", bindType);
            // The request code chosen here is what onActivityResult uses to separate phone results
            // from email results.
            startActivityForResult(intent, BIND_PHONE_RESULT);
        } else if (bindType == 3) {
            intent.putExtra("type", "email");
            intent.putExtra("template", 4);
            intent.putExtra("hasBindCallback", hasBindCallback);
            intent.putExtra("bindType", bindType);
            startActivityForResult(intent, BIND_EMAIL_RESULT);
        }
    }

    /**
     * 微信绑定结果回调
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_BIND_SUCCESS"))) {//微信授权成功
                LogHelper.log("WX_BIND_SUCCESS+++++++++");
                // The WeChat credential goes to the server as-is in dynamicAuthCode under channel
                // 7, unlike the Facebook and Google flows, which wrap their tokens in a JSON
                // string.
                final String credential = intent.getStringExtra("credential");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("dynamicAuthCode", credential);
                    jsonObject.put("channel", 7);
                    jsonObject.put("platform", 2);
                    HttpUtils.acAgentHttpPostAsync("/user/bindArchive", jsonObject.toString(), new HttpCallback() {
                        @Override
                        public void onNetworkSuccess(String ret) {
                            try {
                                JSONObject jsonObject = new JSONObject(ret);
                                int status = jsonObject.optInt("status");
                                String message = jsonObject.optString("message");
                                // Success is handled as in the other bind flows, with "wechat"
                                // passed to the bind status listener.
                                if (status == 200) {
                                    Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                    getBindAccountList();
                                    if (NPUserCenter.instance().getBindStatusListener() != null)
                                        NPUserCenter.instance().getBindStatusListener().onSuccess("wechat");
                                } else {
                                    Toast.makeText(NeBindAccountActivity.this, !TextUtils.isEmpty(message) ? message : bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetworkFailure(String err) {
                            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals(IUtils.transName("WX_BIND_FAILED"))) {
                // A failed WeChat authorization only shows the generic failure toast. No request
                // is sent.
                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * Both strings are set in onCreate from resources and are read by every bind callback when it
     * shows its result toast.
     */
    private String bindSuccessMsg;
    private String bindFailedMsg;

    /**
     * Maps account types to flows: 8 Facebook, 9 Google, 7 WeChat, 16 Twitter. Other types do
     * nothing. The WeChat result comes back as a broadcast to mReceiver rather than through
     * onActivityResult.
     */
    protected void jumpThirdParty(int type) {
        if (type == 8) {
            onFacebookLogin();
        } else if (type == 9) {
            onGoogleLogin();
        } else if (type == 7) {
            // The "welsalix_sdk_bind" argument is handed to WeiXinLogin, and the outcome arrives
            // later as a WX_BIND_SUCCESS or WX_BIND_FAILED broadcast.
            new WeiXinLogin().onLogin(this,"welsalix_sdk_bind");
        } else if (type == 16) {
            twitterAuthorize();
        }
    }

    /**
     * Twitter's result returns through onActivityResult's request-code-140 branch into
     * TwitterPlatform, which then calls this callback.
     */
    public void twitterAuthorize() {
        TwitterPlatform.getInstance().authorize(NeBindAccountActivity.this, new ThirdPartyCallback<Result<TwitterSession>>() {
            @Override
            public void onSuccess(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                String userId = result.data.getUserId() + "";
                try {
                    JSONObject twiterLoginParams = new JSONObject();
                    twiterLoginParams.put("appKey", TwitterPlatform.APP_KEY);
                    twiterLoginParams.put("token", token);
                    twiterLoginParams.put("tokenSecret", secret);
                    twiterLoginParams.put("userId", userId);
                    // The sign is the lowercase SHA-1 of "upc" followed by APP_KEY, token, secret
                    // and userId with no separators. For token "t", secret "s" and userId "42",
                    // the hashed text is "upc" + APP_KEY + "ts42".
                    String raw = "upc" + TwitterPlatform.APP_KEY + token + secret + userId;
                    String sign = EncryptUtils.encryptSHA1ToString(raw).toLowerCase();
                    twiterLoginParams.put("sign", sign);
                    String params = twiterLoginParams.toString();
                    requestBind(params, 16);
                } catch (Exception e) {
                    // Any failure while building the parameters, hashing included, ends in the
                    // generic failure toast. Nothing is sent.
                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a ready-made dynamicAuthCode string for the given channel. Its one caller in this
     * class is twitterAuthorize, which is why success reports "twitter" to the listener.
     */
    private void requestBind(String params, int channel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dynamicAuthCode", params);
            jsonObject.put("channel", channel);
            jsonObject.put("platform", 2);
            HttpUtils.acAgentHttpPostAsync("/user/bindArchive", jsonObject.toString(), new HttpCallback() {
                @Override
                public void onNetworkSuccess(String ret) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");
                        if (status == 200) {
                            Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                            getBindAccountList();
                            if (NPUserCenter.instance().getBindStatusListener() != null)
                                NPUserCenter.instance().getBindStatusListener().onSuccess("twitter");
                        } else {
                            Toast.makeText(NeBindAccountActivity.this, !TextUtils.isEmpty(message) ? message : bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetworkFailure(String err) {
                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // Unlike the other flows, a JSON build failure here also shows a failure toast.
            e.printStackTrace();
            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The unbind screen gets the account type and the masked account text. Its result is handled
     * under UNBIND_ACCOUNT_REQUEST in onActivityResult.
     */
    public void jumpUnbindAccount(int bindType, String account) {
        Intent intent2 = new Intent(this, NeUnbindAccountActivity.class);
        intent2.putExtra("accountType", bindType);
        intent2.putExtra("maskAccount", account);
        startActivityForResult(intent2, UNBIND_ACCOUNT_REQUEST);
    }

    /**
     * With an existing Facebook token, the app's permissions are first revoked with a DELETE on
     * /me/permissions and the local session is logged out. Only then is a fresh login run, so
     * linking always goes through a new authorization.
     */
    public void onFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/permissions",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            LogHelper.log(NeBindAccountActivity.class.getSimpleName() + response.getError());
                            // The login starts in the Graph callback whether or not the revoke
                            // succeeded. response.getError() is only logged.
                            showLoading();
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(
                                    NeBindAccountActivity.this, Arrays.asList("public_profile"));
                        }
                    }).executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(
                    this, Arrays.asList("public_profile"));
        }
    }

    // 谷歌登录
    public void onGoogleLogin() {
        // The Play services status is checked first. Any value other than SUCCESS shows a toast
        // through GoogleUtils and stops there.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        LogHelper.log("google+++++" + status);
        ConnectionResult connectionResult = new ConnectionResult(status);
        LogHelper.log("status++++++" + connectionResult.getErrorMessage());
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(this, status);
        } else {
            // Signing out before fetching the sign-in intent clears the cached Google account, so
            // the user picks an account each time.
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        if (requestCode == GOOGLE_SIGN_IN) {
            // A result without the "googleSignInAccount" extra, including a null Intent, is
            // treated as a cancelled sign-in.
            if (data != null && data.getParcelableExtra("googleSignInAccount") != null) {
                LogHelper.log("data+++++++" + String.valueOf(data.getParcelableExtra("googleSignInStatus")));
                LogHelper.log("account+++++++" + String.valueOf(data.getParcelableExtra("googleSignInAccount")));
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "np_a_toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == BIND_PHONE_RESULT || requestCode == BIND_EMAIL_RESULT) {
            // A phone or email result counts only when its extras hold bindSuccess true. Otherwise
            // nothing happens: no toast and no refresh.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    boolean bindSuccess = bundle.getBoolean("bindSuccess", false);
                    LogHelper.log("bindSuccess " + bindSuccess);
                    if (bindSuccess) {
                        Toast.makeText(this, ResourceUtils.getString(this, "np_u_bind_result_success"), Toast.LENGTH_SHORT).show();
                        if (requestCode == BIND_PHONE_RESULT) {
                            // CP_BIND_RESULT means the caller wants the success reported and the
                            // screen closed. Any other result code keeps the screen open and
                            // reloads the list.
                            if (resultCode == CP_BIND_RESULT) {
                                NPUserCenter.instance().invokeBindListener(true, "bind_success");
                                finish();
                            } else {
                                LogHelper.log("getBindAccountList()");
                                getBindAccountList();
                            }
                        } else if (requestCode == BIND_EMAIL_RESULT) {
                            if (resultCode == CP_BIND_RESULT) {
                                NPUserCenter.instance().invokeBindListener(true, "bind_success");
                                finish();
                            } else {
                                LogHelper.log("getBindAccountList()");
                                getBindAccountList();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == UNBIND_ACCOUNT_REQUEST) {
            // The list reloads only when the unbind screen returns UNBIND_ACCOUNT_RESULT with a
            // non-null Intent.
            if (resultCode == UNBIND_ACCOUNT_RESULT) {
                if (data != null) {
                    getBindAccountList();
                }
            }
        } else if (requestCode == 140) {
            // TwitterPlatform receives code 140 so its authorize callback in twitterAuthorize can
            // fire.
            TwitterPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            // This is the only path by which Facebook login results reach the FacebookCallback set
            // up in initFacebook.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult(ApiException.class) throws ApiException when sign-in failed. That case is only
     * printed, so the user sees no toast.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            //登录成功后获得资料
            LogHelper.log("getId++++" + account.getId());
            LogHelper.log("getDisplayName++++" + account.getDisplayName());
            LogHelper.log("getEmail++++" + account.getEmail());
            LogHelper.log("account++++" + account.getAccount());
            LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());
            try {
                JSONObject obj = new JSONObject();
                JSONObject json = new JSONObject();
                json.put("clientId", GoogleConfigs.CLIENT_ID);
                // The ID token exists only because gso asked for it with CLIENT_ID. It is sent
                // with that client id as a JSON string under channel 9.
                json.put("idToken", account.getIdToken());
                obj.put("dynamicAuthCode", json.toString());
                obj.put("channel", 9);
                obj.put("platform", 2);
                HttpUtils.acAgentHttpPostAsync("/user/bindArchive", obj.toString(), new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(String ret) {
                        try {
                            JSONObject jsonObject = new JSONObject(ret);
                            int status = jsonObject.optInt("status");
                            String message = jsonObject.optString("message");
                            // Success is handled as in the other bind flows, with "google" passed
                            // to the bind status listener.
                            if (status == 200) {
                                Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                getBindAccountList();
                                if (NPUserCenter.instance().getBindStatusListener() != null)
                                    NPUserCenter.instance().getBindStatusListener().onSuccess("google");
                            } else {
                                Toast.makeText(NeBindAccountActivity.this, !TextUtils.isEmpty(message) ? message : bindFailedMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkFailure(String err) {
                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace();
        }
    }

    /**
     * Both helpers act on the one LoadingDialog created in onCreate, so they may only be called
     * after onCreate has run.
     */
    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    private void showLoading() {
        loadingDialog.show();
    }

}
