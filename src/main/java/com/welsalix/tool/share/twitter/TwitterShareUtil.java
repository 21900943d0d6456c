/*
 * Process-wide singleton that shares text, an image, or a link with an image through the Twitter
 * app, using the Twitter Kit composer classes. The constructor initializes Twitter, creates an
 * auth client and registers a receiver for the composer's upload success and failure broadcasts on
 * the given context. onDestroy unregisters that receiver and clears the singleton, so the next
 * getInstance builds a fresh instance. Image sharing needs an active session and authorizes first
 * when there is none. That step depends on the host activity forwarding its results through
 * onActivityResult.
 */
package com.welsalix.tool.share.twitter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.utils.ToolUtils;
import com.welsalix.tool.web.FileProvider7;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShareUtil {
    /**
     * Holds the context from the first getInstance call. Later calls return this same instance,
     * still bound to that first context.
     */
    private static TwitterShareUtil sTwitterShareUtil;
    private Context mContext;
    TwitterAuthClient client;
    private TwitterShareReceiver receiver;
    private static final String TAG = "TwitterShareUtil";

    private String mPkgName = "com.twitter.android";

    private TwitterShareUtil(Context context) {
        this.mContext = context;
        Twitter.initialize(context);
        client = new TwitterAuthClient();
        receiver = new TwitterShareReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * The argument is used only when no instance exists, meaning on the first call or after
     * onDestroy.
     */
    public static TwitterShareUtil getInstance(Context context) {
        if (sTwitterShareUtil == null) {
            sTwitterShareUtil = new TwitterShareUtil(context);
        }
        return sTwitterShareUtil;
    }

    /**
     * Plain text uses TweetComposer, which needs no logged-in session.
     */
    public void shareText(String text) {
        if (ToolUtils.isInstall(mContext, mPkgName)) {
            TweetComposer.Builder builder = new TweetComposer.Builder(mContext)
                    .text(text);
            builder.show();
        } else {
            Toast.makeText(mContext, R.string.not_install_twitter, Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Finds the image in MediaStore by display name, taken as the part of the thumbmail path after
     * its last '/'. For example, "/sdcard/a/b.png" gives "b.png". The _ID of the first matching
     * row becomes the content Uri; with no match, uri stays null and null is handed to the
     * composer.
     */
    public void sharePic(ShareContent content) {
        if (ToolUtils.isInstall(mContext, mPkgName)) {

            Uri url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = mContext.getContentResolver().query(url,
                    null,
                    MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                    new String[]{content.getThumbmail().substring(content.getThumbmail().lastIndexOf("/") + 1)},
                    null);
            Uri uri = null;
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(url, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
            }
            cursor.close();

            final TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (activeSession != null) {
                final Intent intent = new ComposerActivity.Builder(mContext)
                        .session(activeSession)
                        .image(uri)
                        .createIntent();
                mContext.startActivity(intent);
            } else {
                // A failed authorization below sets client to null, so a new one is created here.
                if (client == null) {
                    client = new TwitterAuthClient();
                }
                final Uri finalUri = uri;
                // The cast means authorization works only when the singleton was created with an
                // Activity context. On success the session is read again from the SessionManager,
                // and the composer opens with the Uri captured before authorizing.
                client.authorize((Activity) mContext, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        Log.i(TAG, "Login worked");
                        TwitterSession session =
                                TwitterCore.getInstance().getSessionManager().getActiveSession();
                        final Intent intent = new ComposerActivity.Builder(mContext)
                                .session(session)
                                .image(finalUri)
                                .createIntent();
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Log.i(TAG, "Login worked");
                        client = null;
                    }

                });
            }


        } else {
            Toast.makeText(mContext, R.string.not_install_twitter, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The authorize callback fires only after the host activity passes its result here. After a
     * failed login client is null, so nothing is forwarded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (client != null) client.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Setting receiver to null makes a second onDestroy skip unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered. The singleton is cleared
     * only if it is still this instance.
     */
    public void onDestroy() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (sTwitterShareUtil == this) {
            sTwitterShareUtil = null;
        }
    }

    /**
     * Unlike sharePic, this reads the image straight from the thumbmail path as a file and needs
     * no session. Below Android N it uses a file Uri; from N on it uses a FileProvider7 content
     * Uri.
     */
    public void shareUrl(ShareContent content) {
        if (ToolUtils.isInstall(mContext, mPkgName)) {
            try {
                File imgFile = new File(content.getThumbmail());
                Uri NewFileURI = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    NewFileURI = Uri.fromFile(imgFile);
                } else {
                    NewFileURI = FileProvider7.getUriForFile(mContext, imgFile);
                }

                // The Uri built above for the image file goes to the composer; without a Uri it
                // logs and shares nothing. A malformed share URL is caught below, and nothing is
                // shared.
                if (NewFileURI != null) {

                    TweetComposer.Builder builder = new TweetComposer.Builder(mContext)
                            .text(content.getDescription())
                            .image(NewFileURI)
                            .url(new URL(content.getUrl()));
                    builder.show();
                } else {
                    Log.e(TAG, "only support DocumentsProvider（image、video、audio、document）");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(mContext, R.string.not_install_twitter, Toast.LENGTH_SHORT).show();

        }
    }
}
