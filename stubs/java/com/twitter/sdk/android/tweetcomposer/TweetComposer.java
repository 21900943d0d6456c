// Stand-in for the Twitter Kit's TweetComposer: show() hands the tweet (text, then the URL, and an
// image) to the Twitter app with an ACTION_SEND.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Shares the text, URL and image with the Twitter app only. When that app is missing, the Twitter
 * Kit falls back to a tweet web page in the browser, but this stub does not.
 */
public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri imageUri;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            StringBuilder tweet = new StringBuilder(text != null ? text : "");
            if (url != null) {
                tweet.append(tweet.length() > 0 ? " " : "").append(url);
            }
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage("com.twitter.android")
                    .setType(imageUri != null ? "image/jpeg" : "text/plain")
                    .putExtra(Intent.EXTRA_TEXT, tweet.toString());
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            context.startActivity(intent);
        }
    }
}
