// Stand-in for the Twitter Kit's Twitter entry point: keeps the configuration it was initialized with.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(Context context) {
        config = new TwitterConfig.Builder(context).build();
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
