/*
 * Checks and requests Android runtime permissions through a fluent builder: with() creates it,
 * permission() and callback() set the list and listener, and request() or requestOnlyOnce() run
 * the check. Each permission already granted is reported straight to the callback, and the rest
 * are passed together to PermissionActivity.request. Grant status is read by reflection from
 * whichever ContextCompat class is present. The callback must be set before a non-empty request
 * runs, because it is invoked directly.
 */
package com.jalrerex.sdk.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NEPermission {
    private final Context context;
    private String[] permissions;
    private IPermissionCallback callback;

    public NEPermission(Context context) {
        this.context = context;
    }

    public static NEPermission with(Context context) {
        return new NEPermission(context);
    }

    public NEPermission permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public NEPermission callback(IPermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install time, so nothing is checked and no
        // callback fires.
        if (sdk < 23) {
            return;
        }
        ArrayList<String> deniedPs = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            int check = checkPermissionGranted(permissions[i]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(permissions[i]);
            } else {
                deniedPs.add(permissions[i]);
            }
        }
        int size = deniedPs.size();
        if (size > 0) {
            String[] requestPs = new String[size];
            deniedPs.toArray(requestPs);
            PermissionActivity.request(context, requestPs, callback);
        }
    }

    public void requestOnlyOnce() {
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 23) {
            return;
        }
        ArrayList<String> deniedPs = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            int check = checkPermissionGranted(permissions[i]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(permissions[i]);
            } else {
                // A permission that PermissionUtil records as already asked is reported denied
                // without asking again; only permissions never asked before go to the request.
                if (PermissionUtil.checkPermissionRequested(context, permissions[i])) {
                    callback.onPermissionDenied(permissions[i]);
                } else {
                    deniedPs.add(permissions[i]);
                }
            }
        }
        int size = deniedPs.size();
        if (size > 0) {
            String[] requestPs = new String[size];
            deniedPs.toArray(requestPs);
            PermissionActivity.request(context, requestPs, callback);
        }
    }

    /**
     * Returns the result of ContextCompat.checkSelfPermission, trying the androidx class first and
     * then the support-library one. If neither class exists, the call throws, or it returns null,
     * the result is PERMISSION_GRANTED - 2, which is -2. That differs from both granted (0) and
     * denied (-1), and the request methods treat it as not granted.
     */
    public int checkPermissionGranted(String permission) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("androidx.core.content.ContextCompat");
        } catch (Exception e) {
        }
        if (clazz == null) {
            try {
                clazz = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
            }
        }
        if (clazz == null) {
            return PackageManager.PERMISSION_GRANTED - 2;
        }
        try {
            Method method = clazz.getMethod("checkSelfPermission", Context.class, String.class);
            Object obj = method.invoke(null, context, permission);
            if (obj == null) {
                return PackageManager.PERMISSION_GRANTED - 2;
            }
            return (int) obj;
        } catch (Exception e) {
            Log.i("NESH_permission", e.toString());
            return PackageManager.PERMISSION_GRANTED - 2;
        }
    }

}
