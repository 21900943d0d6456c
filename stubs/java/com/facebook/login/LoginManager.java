// Stand-in for the Facebook SDK's LoginManager. A login starts the login screen for result (request
// code 0xface, as the SDK's); its Intent already holds a fresh access token for the local user (an id
// made once per process; code among the tests may make a new one). Each token issued is kept with its
// user, so that the stand-in server finds whom a token belongs to, as Facebook's debug_token does. When that Intent comes back as the activity result, the caller's
// CallbackManager hands it here: RESULT_OK with the token makes it current and calls onSuccess,
// RESULT_CANCELED calls onCancel, and a result without a token calls onError.
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static LoginManager instance;
    private static String localUserId;
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The user an access token issued here belongs to; null for a token never issued. */
    public static String userOfToken(String token) {
        return token == null ? null : ISSUED.get(token);
    }

    /** Test hook, called by tests only: the sign-ins after it are of another local user. */
    public static synchronized void newUserForTests() {
        localUserId = null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String token = data != null ? data.getStringExtra("access_token") : null;
            if (resultCode != Activity.RESULT_OK || token == null) {
                callback.onError(new FacebookException("Login returned no access token (result " + resultCode + ")"));
                return;
            }
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("application_id"),
                    data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static synchronized Intent loginIntent(Collection<String> permissions) {
        if (localUserId == null) {
            localUserId = "10" + String.format("%013d", Math.abs(RANDOM.nextLong() % 10_000_000_000_000L));
        }
        StringBuilder token = new StringBuilder("EAA");
        for (int i = 0; i < 40; i++) {
            token.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        ISSUED.put(token.toString(), localUserId);
        return new Intent("com.facebook.sdk.LOGIN")
                .putExtra("access_token", token.toString())
                .putExtra("user_id", localUserId)
                .putExtra("application_id", FacebookSdk.getApplicationId())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
    }
}
