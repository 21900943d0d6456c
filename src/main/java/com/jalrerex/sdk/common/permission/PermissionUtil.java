/*
 * Remembers which permissions have been asked for by storing true under each permission's name in
 * a private SharedPreferences file. checkPermissionRequested returns false for any name never
 * stored.
 */
package com.jalrerex.sdk.common.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionUtil {

    public static final String SP_PERMISSIONS = "NESH_PERMISSIONS";

    public static void setPermissionRequested(Context ctx, String permission) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_PERMISSIONS,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(permission, true).apply();
    }

    public static boolean checkPermissionRequested(Context ctx, String permission) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_PERMISSIONS,
                Context.MODE_PRIVATE);
        return sp.getBoolean(permission, false);
    }
}
