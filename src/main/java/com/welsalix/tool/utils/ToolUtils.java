package com.welsalix.tool.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ToolUtils {

    /**
     * dp to pixels at the screen's density, rounded; e.g. 44dp at density 2.0 gives 88.
     */
    public static int dip2pixel(Context context, int dipValue) {
        return Math.round(context.getResources().getDisplayMetrics().density * dipValue);
    }

    /**
     * True when the active network is connected.
     */
    public static boolean existAvailableNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the package manager knows an app with this package name.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
