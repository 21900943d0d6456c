/*
 * Routes SDK text to android.util.Log under the tag NPSDK, or NPSDK-<tag> when a tag is given, as
 * debug, info or error entries. The debug flag is static, so a single setDebug call covers every
 * caller in the process.
 */
package com.netease.npsdk.utils;

import android.util.Log;

/**
 * SDK log. log and i print only in debug mode (NPSDKHelper.setDebugMode); e always prints.
 */
public class LogHelper {

    private static final String TAG = "NPSDK";

    private static boolean debug = false;

    public static void setDebug(boolean open) {
        debug = open;
    }

    public static void log(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" instead of handing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(TAG + "-" + tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(TAG + "-" + tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + "-" + tag, String.valueOf(msg));
    }
}
