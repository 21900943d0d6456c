// Stand-in for the Twitter Kit's TwitterAuthClient. authorize() starts the sign-in screen for result
// (request code 140, as the kit's) with an Intent that already holds a fresh token for the local user
// (an id made once per process). When the host passes that result to onActivityResult, RESULT_OK with
// the token makes the session active and calls success; anything else calls failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long localUserId;

    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
        long userId = localUserId();
        Intent intent = new Intent("com.twitter.sdk.android.AUTHORIZE")
                .putExtra("tk", userId + "-" + randomText(40))
                .putExtra("ts", randomText(45))
                .putExtra("screen_name", "player_" + (userId % 1_000_000))
                .putExtra("user_id", userId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("tk")) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts")),
                    data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    private static synchronized long localUserId() {
        if (localUserId == 0) {
            localUserId = 1_000_000_000_000_000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 8_000_000_000_000_000_000L;
        }
        return localUserId;
    }

    private static String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return text.toString();
    }
}
