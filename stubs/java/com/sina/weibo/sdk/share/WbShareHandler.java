// Stand-in for the Weibo SDK's WbShareHandler. shareMessage() starts the Weibo app (com.sina.weibo) for
// result with the message, and its Intent holds the success code (extra _weibo_resp_errcode = 0) the
// app answers with; doResultIntent() reads the returned Intent: 0 success, 1 cancel, other codes
// failure, and no Intent (the app closed without answering) cancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int SHARE_REQUEST_CODE = 765;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /** The progress bar colour of the SDK's web share page; the app share shows no such page. */
    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            throw new IllegalStateException("Please call registerApp first");
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY")
                .setPackage(WEIBO_PACKAGE)
                .putExtra("_weibo_appKey", WbSdk.getAuthInfo().getAppKey())
                .putExtra("_weibo_resp_errcode", 0);
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
            intent.putExtra("_weibo_message_title", message.textObject.title);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image_path", message.imageObject.imagePath);
            intent.putExtra("_weibo_message_image_data", message.imageObject.imageData);
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null) {
            callback.onWbShareCancel();
            return;
        }
        int errorCode = data.getIntExtra("_weibo_resp_errcode", -1);
        if (errorCode == 0) {
            callback.onWbShareSuccess();
        } else if (errorCode == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
