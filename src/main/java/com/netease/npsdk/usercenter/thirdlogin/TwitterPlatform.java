/*
 * Wraps Twitter Kit login for the SDK behind a lazily created singleton. init reads the consumer
 * key and secret from application metadata and initializes Twitter only when both are present.
 * login authorizes through one reused TwitterAuthClient, then builds a signed credential JSON from
 * the returned session. It hands that JSON to WelsalixLoginUtils with login type 16. The hosting
 * activity must forward onActivityResult here, so the result reaches the same client that started
 * authorization.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.encrypt.EncryptUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

public class TwitterPlatform {
    /**
     * Static and shared by all callers. Set by init, and left empty when the metadata entries are
     * missing.
     */
    public static String APP_KEY = "";
    public static String APP_SECRET = "";

    /**
     * Created on demand by getTwitterAuthClient and kept, so authorize and onActivityResult use
     * the same client.
     */
    TwitterAuthClient mTwitterAuthClient;

    static TwitterPlatform instance;

    private TwitterPlatform() {
    }

    /**
     * The lock guards only creation. Later calls return the already-set field.
     */
    public static TwitterPlatform getInstance() {
        synchronized (TwitterPlatform.class) {
            if (instance == null) {
                instance = new TwitterPlatform();
            }
        }
        return instance;
    }

    public void init(Application application) {
        APP_KEY = IUtils.getMetaDataString(application, "com.npsdk.twitter.app_key");
        APP_SECRET = IUtils.getMetaDataString(application, "com.npsdk.twitter.app_secret");

        LogHelper.log("APP_KEY " + APP_KEY);
        // Returns without initializing Twitter when either value is empty.
        if (TextUtils.isEmpty(APP_KEY) || TextUtils.isEmpty(APP_SECRET)) {
            return;
        }


        TwitterConfig config = new TwitterConfig.Builder(application)
                .logger(new DefaultLogger(Log.DEBUG))//log at debug level
                .twitterAuthConfig(new TwitterAuthConfig(APP_KEY, APP_SECRET))//pass the created app Consumer KEY and Secret also called API Key and Secret
                .debug(true)//enable debug mode
                .build();

        //finally initialize twitter with created configs
        Twitter.initialize(config);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result to the login authClient.
        LogHelper.e("Twitter onActivityResult");
        // Creates a client if authorize has not run yet.
        getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    public void login(Activity activity) {
        login(activity, false);
    }

    /**
     * pageLogin chooses between onPageLogin and onLogin. Both receive an empty second argument and
     * login type 16.
     */
    public void login(final Activity activity, final boolean pageLogin) {
        LogHelper.log("TwitterLogin");
        authorize(activity, new ThirdPartyCallback<Result<TwitterSession>>() {

            @Override
            public void onSuccess(Result<TwitterSession> result) {

                TwitterAuthToken authToken = result.data.getAuthToken();
                String token = authToken.token;
                String tokenSecret = authToken.secret;

                String userName = result.data.getUserName();
                // The numeric id becomes a string through concatenation with an empty string.
                String userId = result.data.getUserId() + "";

                LogHelper.log("userName:" + userName);
                LogHelper.log("userId:" + userId);

                try {

                    JSONObject credentialjson = new JSONObject();
                    credentialjson.put("appKey", APP_KEY);
                    credentialjson.put("token", token);
                    credentialjson.put("tokenSecret", tokenSecret);
                    credentialjson.put("userId", userId);
                    // Concatenated without separators: key "K", token "T", secret "S" and userId
                    // "42" give "upcKTS42". The lowercase SHA-1 hex digest of this string is sent
                    // next to the same four values.
                    String signData = "upc" + APP_KEY + token + tokenSecret + userId;
                    String sign = EncryptUtils.encryptSHA1ToString(signData).toLowerCase();
                    LogHelper.log("sign:" + sign);
                    credentialjson.put("sign", sign);

                    if (pageLogin) {
                        WelsalixLoginUtils.getInstance().onPageLogin(activity, "",
                                credentialjson.toString(), 16);
                    } else {
                        WelsalixLoginUtils.getInstance().onLogin(activity, "",
                                credentialjson.toString(), 16);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String msg) {
                // The message here is the fixed "twitter authorization failed" text from
                // authorize.
                ToastUtils.showToast(activity, msg);
            }
        });
    }

    /**
     * Stores the client in the field before authorizing. A null callback is allowed, and the
     * outcome is then only logged.
     */
    public void authorize(final Activity activity, final ThirdPartyCallback<Result<TwitterSession>> thirdCallback) {
        LogHelper.log("Twitter Authorize");

        mTwitterAuthClient = getTwitterAuthClient();
        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // Success
                LogHelper.log("authorize success");
                if (thirdCallback != null) {
                    thirdCallback.onSuccess(twitterSessionResult);
                }
            }

            @Override
            public void failure(TwitterException e) {
                LogHelper.log("authorize failure");
                e.printStackTrace();
                if (thirdCallback != null) {
                    thirdCallback.onFailure("twitter authorization failed");
                }
            }
        });
    }


    public TwitterAuthClient getTwitterAuthClient() {
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        return mTwitterAuthClient;
    }

}
