/*
 * Shares text, an image, a webpage or text plus an image to the Weibo client, then closes.
 * onCreate checks that the client is installed, sets up the SDK, reads the pending ShareContent
 * from the NeshShareTool singleton and picks a builder from its share type. Each builder fills a
 * WeiboMultiMessage and passes it to share(). The result comes back through onActivityResult into
 * the WbShareCallback methods, which report to NeshShareTool's listener and finish. Separately,
 * onPause sets a flag so that the next onResume reports onFinish and closes the page.
 */
package com.welsalix.tool.share.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.netease.npsdk.utils.ResourceUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享及回调
 * 
 */
public class WBShareActivity extends BaseActivity implements WbShareCallback {
    /**
     * Created before the install check, so onActivityResult can use it on every path, but it is
     * registered only when the Weibo client is installed.
     */
    private WbShareHandler mWbShareHandler;

    // 微博Web授权回调地址
    public static final String REDIRECT_URL = "http://www.sina.com";

    /**
     * OAuth2.0 授权时请求的权限范围，多个 scope 以逗号分隔。
     */
    private static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    private ShareContent mShareContent;

    /**
     * Set by onPause and never reset, so any later onResume finishes the activity.
     */
    private boolean isPause = false;

    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWbShareHandler = new WbShareHandler(this);
        // When Weibo is missing, no message is built, mShareContent stays null and the activity
        // shows a toast and finishes at once.
        if (mWbShareHandler.isWbAppInstalled()) {
            // The app key is looked up by resource name at run time, and the SDK is installed
            // before registerApp below.
            WbSdk.install(this, new AuthInfo(this, ResourceUtils.getString(this,"weibo_app_key") , REDIRECT_URL,
                    SCOPE));
            

            mWbShareHandler.registerApp();
            mWbShareHandler.setProgressColor(0xff33b5e5);
            mShareContent = NeshShareTool.getInstance(this).getShareContent();
            // An unmatched share type sends nothing and does not finish here, so the page closes
            // only through the pause and resume check.
            switch (mShareContent.getShareType()) {
            case SHARE_TYPE_TEXT:
                shareText(mShareContent.getDescription());
                break;
            case SHARE_TYPE_BMP:
                sharePic(mShareContent.getImg());
                break;
            case SHARE_TYPE_WEBPAGE:
                // The builder takes its arguments in the order url, title, image, description.
                shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), mShareContent.getImg(),
                        mShareContent.getDescription());
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                shareTextAndPic(mShareContent.getDescription(), mShareContent.getImg());
                break;
            default:
                break;
            }
        }else{
            Toast.makeText(this, R.string.not_install_weibo, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * @see {@link Activity#onNewIntent(Intent)}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("sys", "onNewIntent+++++++++" + mShareContent.getShareType());
        super.onNewIntent(intent);
    }

    /**
     * @see {@link WbShareCallback#onWbShareSuccess}
     */
    @Override
    public void onWbShareSuccess() {
        Log.e("sys", "+++++++++onWbShareSuccess");
        // The listener is optional and is looked up again on each call, so a listener set after
        // onCreate is still notified.
        if (NeshShareTool.getInstance(this).getShareListener() != null) {
            NeshShareTool.getInstance(this).getShareListener().onShareSuccess();
        }
        finish();
    }

    /**
     * @see {@link WbShareCallback#onWbShareCancel}
     */
    @Override
    public void onWbShareCancel() {
        Log.e("sys", "+++++++++onWbShareCancel");
        if (NeshShareTool.getInstance(this).getShareListener() != null) {
            // Cancel and failure are not told apart here, because both report onShareFail.
            NeshShareTool.getInstance(this).getShareListener().onShareFail();
        }
        finish();
    }

    /**
     * @see {@link WbShareCallback#onWbShareFail}
     */
    @Override
    public void onWbShareFail() {
        Log.e("sys", "+++++++++onWbShareFail");
        if (NeshShareTool.getInstance(this).getShareListener() != null) {
            NeshShareTool.getInstance(this).getShareListener().onShareFail();
        }
        finish();
    }

    /**
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 将微博客户端返回的数据交给本类的 WbShareCallback 回调处理
        mWbShareHandler.doResultIntent(data, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从微博客户端返回后结束本页面
        if (isPause) {
            if (NeshShareTool.getInstance(this).getShareListener() != null) {
                NeshShareTool.getInstance(this).getShareListener().onFinish();
            }
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * 分享文字内容
     */
    public void shareText(String text) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        // The title comes from mShareContent, not from a parameter, so callers of shareText cannot
        // set it.
        textObject.title = mShareContent.getTitle();
        weiboMessage.textObject = textObject;

        share(weiboMessage);

    }

    /**
     * 分享图片内容
     */
    public void sharePic(Bitmap bitmap) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        Log.e("sys", "+++++++++sharePic");
        ImageObject imageObject = new ImageObject();
        // A non-empty thumbnail path wins over the bitmap, and TextUtils.isEmpty treats both null
        // and "" as empty. The bitmap is used only when no path is given. The same rule is
        // repeated in shareTextAndPic and shareUrl.
        if (!TextUtils.isEmpty(mShareContent.getThumbmail())) {
            imageObject.imagePath = mShareContent.getThumbmail();
        }else{
            imageObject.setImageObject(bitmap);
        }
        weiboMessage.imageObject = imageObject;
        share(weiboMessage);
    }

    /**
     * 
     * 分享文字和图片内容
     */
    public void shareTextAndPic(String text,Bitmap bitmap) {
        // 初始化微博的分享消息
        Log.e("sys", "+++++++++shareTextAndPic");
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        if (!TextUtils.isEmpty(mShareContent.getThumbmail())) {
            imageObject.imagePath = mShareContent.getThumbmail();
        }else{
            imageObject.setImageObject(bitmap);
        }
        weiboMessage.imageObject = imageObject;

        share(weiboMessage);
    }

    /**
     * 
     * 分享网页链接（文字加链接及图片）
     */
    public void shareUrl(String url,String title,Bitmap bitmap,String text) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();


        TextObject textObject = new TextObject();
        // The URL is appended to the text with no separator, so text "Look: " and url "u" give
        // "Look: u". A null text becomes the literal "null" before the URL.
        textObject.text = text + url;
        textObject.title = title;
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        if (!TextUtils.isEmpty(mShareContent.getThumbmail())) {
            imageObject.imagePath = mShareContent.getThumbmail();
        }else{
            imageObject.setImageObject(bitmap);
        }
        weiboMessage.imageObject = imageObject;

        share(weiboMessage);
    }

    /**
     * 
     * 第三方向微博分享消息，不强制授权
     * 
     * @param msg
     *            要分享到微博终端的消息
     */
    private void share(WeiboMultiMessage msg) {
        // The outcome is not returned here; it arrives later through onActivityResult and the
        // callbacks above.
        mWbShareHandler.shareMessage(msg, false);
    }
}
