// Stand-in for the Facebook SDK's MessageDialog: like ShareDialog, for the Messenger app (request code
// 0xface + 2); the static show() uses the same request code, so a callback registered for it gets the result.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class MessageDialog {
    private static final int MESSAGE_REQUEST_CODE = 0xface + 2;

    public MessageDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ShareDialog.registerShareCallback(callbackManager, MESSAGE_REQUEST_CODE, callback);
    }

    public static void show(Activity activity, ShareContent content) {
        activity.startActivityForResult(ShareDialog.shareIntent("com.facebook.orca", content), MESSAGE_REQUEST_CODE);
    }
}
