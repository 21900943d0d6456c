/*
 * Carries the data for one share request: a title, a description, a link, a bitmap, an image path
 * and a ShareType, each read and written through its own getter and setter with no checks between
 * fields. The popup passes one instance to the share call, and it reads the share type from that
 * same instance. toString prints all six fields for logging.
 */
package com.welsalix.tool.share;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;

public class ShareContent implements Serializable {
    private static final String TAG = "ShareContent";
    private String mDescription;
    private String mTitle;
    private Bitmap mImg;
    private String mUrl;
    private String mImgPath;
    private ShareType mShareType;

    public ShareType getShareType() {
        return mShareType;
    }

    public void setShareType(ShareType mShareType) {
        this.mShareType = mShareType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Bitmap getImg() {
        return mImg;
    }

    public void setImg(Bitmap mImg) {
        // A null bitmap is logged as an error but still stored, so passing null clears any earlier
        // image.
        if(mImg==null){
            Log.e(TAG, "bitmap is null" );
        }
        this.mImg = mImg;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * The thumbnail accessors read and write mImgPath, the path string, not the bitmap held in
     * mImg.
     */
    public String getThumbmail() {
        return mImgPath;
    }

    public void setThumbmail(String mImgPath) {
        this.mImgPath = mImgPath;
    }

    @Override
    public String toString() {
        return "ShareContent{" +
                "mDescription='" + mDescription + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mImg=" + mImg +
                ", mUrl='" + mUrl + '\'' +
                ", mImgPath='" + mImgPath + '\'' +
                ", mShareType=" + mShareType +
                '}';
    }
}
