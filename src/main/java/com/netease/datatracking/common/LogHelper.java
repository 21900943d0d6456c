/*
 * Routes tagged messages to the Android log at five levels. Each public method checks the static
 * enableLog flag, then log prefixes the tag with "DT_" and picks the matching Log call by level
 * code, so tag "DBHelper" appears as "DT_DBHelper".
 */
package com.netease.datatracking.common;

import android.util.Log;

public class LogHelper {

    /**
     * Private and never reassigned in this class, so every call here reaches the Android log.
     */
    private static boolean enableLog = true;
    private static final String TAG_PREFIX = "DT_";

    private static final int V = 0;
    private static final int D = 1;
    private static final int I = 2;
    private static final int W = 3;
    private static final int E = 4;

    public static void v(String tag, String msg) {
        if (enableLog) {
            log(tag, msg, V);
        }
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            log(tag, msg, D);
        }
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            log(tag, msg, I);
        }
    }

    public static void w(String tag, String msg) {
        if (enableLog) {
            log(tag, msg, W);
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            log(tag, msg, E);
        }
    }

    private static void log(String tag, String msg, int level) {
        tag = TAG_PREFIX + tag;
        // A level outside 0 to 4 matches no case and the message is dropped; only the private
        // constants above are passed in.
        switch (level) {
            case V:
                Log.v(tag, msg);
                break;
            case D:
                Log.d(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
            case E:
                Log.e(tag, msg);
                break;
        }
    }
}
