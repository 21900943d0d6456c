// Stand-in for the Facebook SDK's ShareDialog. show() starts the Facebook app's share screen for result
// (request code 0xface + 1, as the SDK's) with the content; when the result comes back through the
// registered CallbackManager, RESULT_OK calls onSuccess and anything else onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private static final int SHARE_REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        registerShareCallback(callbackManager, SHARE_REQUEST_CODE, callback);
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(shareIntent("com.facebook.katana", content), SHARE_REQUEST_CODE);
    }

    static void registerShareCallback(CallbackManager callbackManager, int requestCode,
                                      final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra("postId") : null));
            } else {
                callback.onCancel();
            }
        });
    }

    /** An ACTION_SEND to the app's package: a link as text with its title, or photos with their captions. */
    static Intent shareIntent(String packageName, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(link.getContentUrl()));
            intent.putExtra(Intent.EXTRA_SUBJECT, link.getContentTitle());
        } else if (content instanceof SharePhotoContent) {
            List<String> captions = new ArrayList<>();
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getCaption() != null) {
                    captions.add(photo.getCaption());
                }
                if (photo.getBitmap() != null) {
                    bitmaps.add(photo.getBitmap());
                }
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", captions));
            intent.putParcelableArrayListExtra("photos", bitmaps);
        }
        return intent;
    }
}
