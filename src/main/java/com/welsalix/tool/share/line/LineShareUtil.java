package com.welsalix.tool.share.line;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welsalix.tool.web.FileProvider7;

import java.io.File;

/**
 * Shares to the Line app with plain send intents. The caller checks first that Line is installed.
 * Process-wide singleton that keeps the first context it is given.
 */
public class LineShareUtil {
    private static LineShareUtil sLineShareUtil;
    private final Context mContext;
    private final String mPkgName = "jp.naver.line.android";

    private LineShareUtil(Context context) {
        mContext = context;
    }

    public static LineShareUtil getInstance(Context context) {
        if (sLineShareUtil == null) {
            sLineShareUtil = new LineShareUtil(context);
        }
        return sLineShareUtil;
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(intent);
    }

    /**
     * Sends the image file at path; Line reads it through a content Uri from Android 7 on.
     */
    public void sharePic(String path) {
        File imgFile = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(imgFile);
        } else {
            uri = FileProvider7.getUriForFile(mContext, imgFile);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(intent);
    }

    /**
     * Line takes no link preview fields, so title, description and url go as lines of one text.
     */
    public void shareUrl(String url, String title, String description) {
        shareText(title + "\n" + description + "\n" + url);
    }

    private void send(Intent intent) {
        intent.setPackage(mPkgName);
        // The kept context may be the application, so the Line page opens in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
