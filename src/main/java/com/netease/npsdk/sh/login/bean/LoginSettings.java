/*
 * Keeps one process-wide instance over a private preferences file; putLogin writes the "login"
 * flag there.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user chose to stay logged in, kept in the "LoginSettings" preferences.
 */
public class LoginSettings {

    private static LoginSettings instance;
    private final SharedPreferences mPreferences;

    private LoginSettings(Context context) {
        // The application context keeps the singleton from holding an activity; contexts passed to
        // later getInstance calls are ignored.
        mPreferences = context.getApplicationContext().getSharedPreferences("LoginSettings", Context.MODE_PRIVATE);
    }

    public static LoginSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LoginSettings(context);
        }
        return instance;
    }

    public void putLogin(boolean login) {
        mPreferences.edit().putBoolean("login", login).apply();
    }
}
