/*
 * Shares the current content once, to either the Facebook app or Messenger, picked by the int
 * extra "facebook" (FACEBOOK or MESAGER), and reads that content from the NeshShareTool singleton.
 * onCreate initializes the Facebook SDK, creates a CallbackManager and registers a dialog callback
 * for the chosen target. It then checks that the target app is installed and dispatches on the
 * content's share type to exactly one share method. The result reaches the shared listener in one
 * of three ways: dialog callbacks routed through mCallbackManager, request code 1001 in
 * onActivityResult, or onResume after a pause. Each of these paths then finishes the activity.
 */
package com.welsalix.tool.share.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.netease.npsdk.utils.ResourceUtils;
import com.welsalix.tool.utils.ToolUtils;
import com.welsalix.tool.web.FileProvider7;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FacebookShareActivity extends BaseActivity {

    /**
     * Values of the "facebook" intent extra; MESAGER is 2.
     */
    public final static int FACEBOOK = 1;
    public final static int MESAGER = FACEBOOK + 1;
    private static final String TAG = "FacebookShareActivity";

    /**
     * With the value 0, no dialog is registered and both install checks are skipped. Each share
     * method then falls through its branches without sharing.
     */
    private int mFacebook = 0;//默认不分享
    /**
     * Gets the activity results forwarded from onActivityResult and passes them to whichever
     * dialog callback was registered.
     */
    private CallbackManager mCallbackManager;
    private MessageDialog mMessageDialog;
    /**
     * Package names used only by the install checks; shareText repeats them as literals in
     * setPackage.
     */
    private String mPkgName = "com.facebook.katana";
    private String mPkgNameMess = "com.facebook.orca";
    /**
     * Set by onPause; the next onResume reads it as a sign that the user has come back from the
     * share app.
     */
    private boolean isPause = false;
    private ShareDialog mShareDialog;
    private ShareContent mShareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareContent = NeshShareTool.getInstance(this).getShareContent();

        // The SDK is initialized and given the app id from the string resource named
        // facebook_app_id before any callback manager or dialog is built.
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setApplicationId(ResourceUtils.getString(this, "facebook_app_id"));
        mCallbackManager = CallbackManager.Factory.create();

        // A missing extra keeps the default 0.
        int facebook = getIntent().getIntExtra("facebook", mFacebook);
        mFacebook = facebook;
        if (facebook == MESAGER) {
            // Only the dialog for the chosen target is created, and the other dialog field stays
            // null. The share methods touch a dialog field only in the branch that matches
            // mFacebook.
            mMessageDialog = new MessageDialog(this);
            // Success reports onShareSuccess, while both cancel and error report onShareFail;
            // every outcome then closes the activity.
            mMessageDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                        NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareSuccess();
                    }
                    finish();
                }

                @Override
                public void onCancel() {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                        NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    }
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                        NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    }
                    finish();
                }
            });
        } else if (facebook == FACEBOOK) {
            mShareDialog = new ShareDialog(this);
            // Same mapping as the Messenger callback, plus logging of cancel and error.
            mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                        NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareSuccess();
                    }
                    finish();
                }

                @Override
                public void onCancel() {
                    Log.e(TAG,"onCancel");
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                        NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    }
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG,"onError:"+error.toString());
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                        NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    }
                    finish();
                }
            });

        }

        //判断没有安装facebook
        if (!ToolUtils.isInstall(this, mPkgName) && mFacebook == FACEBOOK) {
            // The install checks run after the callbacks are registered. A missing app shows a
            // toast and finishes without telling the share listener anything.
            Toast.makeText(this, R.string.not_install_facebook, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!ToolUtils.isInstall(this, mPkgNameMess) && mFacebook == MESAGER) {
            Toast.makeText(this, R.string.not_install_messenger, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A share type outside these four cases starts no share. The activity then stays open
        // until the pause-and-resume path closes it.
        switch (mShareContent.getShareType()){
            case SHARE_TYPE_BMP:
                sharePic(mShareContent.getImg());
                break;
            case SHARE_TYPE_TEXT:
                shareText(mShareContent.getDescription());
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                shareTextAndPic(mShareContent.getDescription(),mShareContent.getImg());
                break;
            case SHARE_TYPE_WEBPAGE:
                shareUrl(mShareContent.getUrl(),mShareContent.getTitle(),mShareContent.getThumbmail(),mShareContent.getDescription());
                break;
        }
    }

    /**
     * Text goes to the target package through a plain ACTION_SEND intent instead of an SDK dialog.
     * Its outcome therefore arrives only as request code 1001 in onActivityResult.
     */
    public void shareText(String text) {
        SharePhoto photo = new SharePhoto.Builder()
                .setCaption(text)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        if (mFacebook == FACEBOOK) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.katana");
            startActivityForResult(intent, 1001);
        } else if (mFacebook == MESAGER) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.orca");
            startActivityForResult(intent, 1001);

        }
    }


    /**
     * On Facebook the bitmap is shown through mShareDialog. On Messenger the bitmap argument is
     * not used; the file at the content's thumbmail path is shared instead.
     */
    public void sharePic(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        if (mFacebook == FACEBOOK) {
            mShareDialog.show(content);
        } else if (mFacebook == MESAGER) {
            File imgFile = new File(mShareContent.getThumbmail());
            Uri NewFileURI = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                NewFileURI = Uri.fromFile(imgFile);
            } else {
                NewFileURI = FileProvider7.getUriForFile(this, imgFile);
            }
            // Request code 1001 makes the result land in the 1001 branch of onActivityResult,
            // which reports success.
            MessengerUtils.shareToMessenger(
                    this,
                    1001,
                    ShareToMessengerParams.newBuilder(NewFileURI, "image/*")
                            .setMetaData(ResourceUtils.getString(this, "facebook_app_id"))
                            .build());


        }
    }

    /**
     * Same routing as sharePic: only the Facebook dialog receives the caption, and Messenger gets
     * only the image file from the thumbmail path.
     */
    public void shareTextAndPic(String text, Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder()
                .setCaption(text)
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        if (mFacebook == FACEBOOK) {
            mShareDialog.show(content);
        } else if (mFacebook == MESAGER) {
            File imgFile = new File(mShareContent.getThumbmail());
            Uri NewFileURI = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                NewFileURI = Uri.fromFile(imgFile);
            } else {
                NewFileURI = FileProvider7.getUriForFile(this, imgFile);
            }
            MessengerUtils.shareToMessenger(
                    this,
                    1001,
                    ShareToMessengerParams.newBuilder(NewFileURI, "image/*")
                            .setMetaData(ResourceUtils.getString(this, "facebook_app_id"))
                            .build());

        }
    }

    /**
     * The caller passes the thumbmail value as imgUrl, and it is parsed as a Uri just like the
     * link.
     */
    public void shareUrl(String url, String title, String imgUrl, String desTxt) {
        ShareLinkContent.Builder builder =   new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(url));
        builder.setContentTitle(title);
        builder.setContentDescription(desTxt);
        builder.setImageUrl(Uri.parse(imgUrl));
        ShareLinkContent content = builder.build();
        if (mFacebook == FACEBOOK) {
            mShareDialog.show(content);

        } else if (mFacebook == MESAGER) {
            // This uses the static MessageDialog.show, not the mMessageDialog built in onCreate.
            MessageDialog.show(this, content);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"onActivityResult,requestCode="+requestCode+"resultCode="+resultCode);
        // Any result carrying 1001 counts as success, whatever resultCode says, including a
        // cancel.
        if (requestCode == 1001) {
            if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener()!=null){
                NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareSuccess();
            }
            finish();
        }
        // Results with other request codes, such as those of the SDK dialogs, reach the registered
        // callbacks only through this forwarding.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate, isPause is still false. Once the activity has been
        // paused, for example while the share app is in front, coming back reports onFinish and
        // closes the activity. This also ends flows that never produced a callback.
        if (isPause) {
            if(NeshShareTool.getInstance(this).getShareListener()!=null){
                NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onFinish();
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }
}
