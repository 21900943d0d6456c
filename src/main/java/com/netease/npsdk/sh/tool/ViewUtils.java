package com.netease.npsdk.sh.tool;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.utils.IUtils;

public class ViewUtils {

    /**
     * Every BaseFragment registered for this middle app id dismisses itself on this broadcast.
     */
    public static void closeAllFragment(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
