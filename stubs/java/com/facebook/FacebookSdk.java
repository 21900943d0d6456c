// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context and the app id (from
// setApplicationId, or the manifest meta-data com.facebook.sdk.ApplicationId as the SDK reads it).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        if (applicationId == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object id = info.metaData.get("com.facebook.sdk.ApplicationId");
                    // Any meta-data value is taken as it stands here; the SDK strips a leading
                    // "fb" from a string id and throws a FacebookException when the id is a
                    // number.
                    applicationId = id != null ? id.toString() : null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                applicationId = null;
            }
        }
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }
}
