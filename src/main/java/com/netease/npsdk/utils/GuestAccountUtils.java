package com.netease.npsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the guest account's "uid,token" text (see AccountInfoInSdcard) in the app's preferences.
 */
public class GuestAccountUtils {

    private static final String SP_NAME = "np_guest_account";
    private static final String KEY_TOKEN = "guest_token";

    /**
     * "" when no guest account was saved.
     */
    public static String readGuestToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_TOKEN, "");
    }

    public static void saveGuestToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_TOKEN, token).commit();
    }
}
