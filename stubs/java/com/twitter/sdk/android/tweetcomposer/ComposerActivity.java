// Stand-in for the Twitter Kit's ComposerActivity: the screen that posts a tweet for the session. Once
// started it posts the tweet with a new tweet id and, as the kit's upload service does, broadcasts
// com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS (extra EXTRA_TWEET_ID) to the app, then closes.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;

public class ComposerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long tweetId = new SecureRandom().nextLong() & Long.MAX_VALUE;
        sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                .setPackage(getPackageName())
                .putExtra("EXTRA_TWEET_ID", tweetId));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra("EXTRA_USER_TOKEN", session.getAuthToken().token)
                    .putExtra("EXTRA_IMAGE_URI", imageUri);
        }
    }
}
