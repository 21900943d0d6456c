/*
 * Validates share content and routes it to a social platform, either through a picker popup (the
 * two shareWithUI overloads) or straight to one platform (shareToPlatform). A lazily created
 * singleton holds the context plus the listener and content of the most recent share call. Each
 * share method stores both before any checks, and results go back through that stored listener as
 * onShareSuccess, onShareFail or onFinish. getShareContent and getShareListener return whatever
 * the latest call stored, so they hold null until a share method has run. onActivityResult and
 * onDestroy only forward to the Twitter helper.
 */
package com.welsalix.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.share.PlatformType;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.share.SharePopUpWindow;
import com.welsalix.tool.share.ShareType;
import com.welsalix.tool.share.callback.WelsalixShareListener;
import com.welsalix.tool.share.facebook.FacebookShareActivity;
import com.welsalix.tool.share.line.LineShareUtil;
import com.welsalix.tool.share.qq.QQShareActivity;
import com.welsalix.tool.share.twitter.TwitterShareUtil;
import com.welsalix.tool.share.weibo.WBShareActivity;
import com.welsalix.tool.share.wx.WeChatShareUtil;
import com.welsalix.tool.utils.LogHelper;
import com.welsalix.tool.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享统一管理类
 */
public class NeshShareTool {

    /**
     * Context used for resources, toasts and starting activities. After creation it is replaced
     * only when getInstance receives an Activity, so a later non-Activity context never displaces
     * the stored one.
     */
    private Context mContext;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile NeshShareTool sNeshShareTool;
    /**
     * Listener from the latest share call. Every share method reassigns it first, even the
     * shareWithUI overload that then returns early on null content.
     */
    private WelsalixShareListener mShareListener;
    /**
     * Content from the latest share call, with its share type set to the type passed alongside it.
     */
    private ShareContent mShareContent;

    /**
     * The singleton keeps the latest Activity passed to getInstance.
     */
    private NeshShareTool(Context context) {
        mContext = context;
    }

    /**
     * Returns the shared instance, creating it on the first call with whatever context is given.
     * On later calls the context argument matters only if it is an Activity.
     */
    public static NeshShareTool getInstance(Context context) {
        if (sNeshShareTool == null) {
            synchronized (NeshShareTool.class) {
                if (sNeshShareTool == null) {
                    sNeshShareTool = new NeshShareTool(context);
                }
            }
        } else if (context instanceof Activity) {
            // Later calls with an Activity replace the context, so toasts and startActivity in the
            // share methods run from that Activity rather than from a context stored earlier.
            sNeshShareTool.mContext = context;
        }
        return sNeshShareTool;
    }

    /**
     * 带ui框选择分享平台
     */
    public void shareWithUI(ShareContent content, ShareType shareType, WelsalixShareListener welsalixShareListener) {
        mShareListener = welsalixShareListener;
        mShareContent = content;
        mShareContent.setShareType(shareType);
        // Candidate platforms come from the share_config string array resource rather than from
        // the caller. Every entry is kept unless shareType is SHARE_TYPE_TEXT.
        String[] platforms = mContext.getResources().getStringArray(R.array.share_config);
        List<String> stringList = new ArrayList<>();
        for (String s : platforms) {
            //过滤平台
            switch (shareType) {
                case SHARE_TYPE_TEXT: //QQ平台不分享纯文本
                    // Matching is case-insensitive, so entries such as "QQ" or "QQZone" are
                    // dropped for plain text. Every other entry, and every entry for other types,
                    // is kept in resource order.
                    if (!s.toLowerCase().equals("qq") && !s.toLowerCase().equals("qqzone"))
                        stringList.add(s);
                    break;
                default:
                    stringList.add(s);
                    break;
            }
        }
        // This overload does no content validation, and it opens the popup even when the filtered
        // list is empty.
        SharePopUpWindow sharePopUpWindow = new SharePopUpWindow();
        sharePopUpWindow.showShareView(stringList, content, mContext);
    }

    /**
     * 带ui框选择分享平台
     */
    public void shareWithUI(List<String> platforms, ShareContent content, ShareType shareType, WelsalixShareListener welsalixShareListener) {
        Log.i("neshare","sharelist="+platforms.toString());
        Log.i("neshare","content="+content);
        Log.i("neshare","shareType="+shareType);
        mShareListener = welsalixShareListener;
        // With null content the listener is still stored, but nothing else happens: no toast, no
        // callback and no popup.
        if (content == null) {
            return;
        }
        mShareContent = content;
        mShareContent.setShareType(shareType);
        // Each case sets the flag on its own. Only SHARE_TYPE_WEBPAGE can show several toasts, one
        // per missing field, because its checks are separate ifs that can only clear the flag. For
        // example, a webpage share with a URL but no title and no image shows the title and img
        // toasts and ends with isCanShare false.
        boolean isCanShare = true;
        //检查参数是否满足分享要求
        switch (shareType) {
            case SHARE_TYPE_TEXT:
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    Toast.makeText(mContext, "Property text is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                } else {
                    isCanShare = true;
                }
                break;
            case SHARE_TYPE_BMP:
                // This fails whenever img is null.
                if (mShareContent.getImg() == null) {
                    Toast.makeText(mContext, "Property img is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                } else {
                    isCanShare = true;
                }
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                if (TextUtils.isEmpty(mShareContent.getDescription())
                        || mShareContent.getImg() == null) {
                    Toast.makeText(mContext, "Property img or text is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                } else {
                    isCanShare = true;
                }
                break;
            case SHARE_TYPE_WEBPAGE:
                if (TextUtils.isEmpty(mShareContent.getUrl())) {
                    Toast.makeText(mContext, "Property url is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                } else {
                    isCanShare = true;
                }
                if (TextUtils.isEmpty(mShareContent.getTitle())) {
                    Toast.makeText(mContext, "Property title is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                }
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    Toast.makeText(mContext, "Property text is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                }
                if (mShareContent.getImg() == null) {
                    Toast.makeText(mContext, "Property img is must", Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                }
                break;
            default:
                isCanShare = true;
                break;
        }
        List<String> stringList = new ArrayList<>();
        for (String s : platforms) {
            //过滤平台
            switch (shareType) {
                case SHARE_TYPE_TEXT: //QQ、Facebook平台不分享纯文本
                    // Unlike the resource-driven overload, this filter drops "qq" and "facebook"
                    // for plain text but keeps "qqzone". For example, ["QQ", "QQZone", "Twitter"]
                    // becomes ["QQZone", "Twitter"].
                    if (!s.toLowerCase().equals("qq") && !s.toLowerCase().equals("facebook"))
                        stringList.add(s);
                    break;
                default:
                    stringList.add(s);
                    break;
            }
        }
        // The popup opens only when the content passed validation and at least one platform
        // survives filtering. Otherwise the listener, if set, gets onShareFail at once.
        // getInstance(mContext) returns this same instance, so that listener is the one stored
        // above.
        if (isCanShare && stringList.size()>0) {
            SharePopUpWindow sharePopUpWindow = new SharePopUpWindow();
            sharePopUpWindow.showShareView(stringList, content, mContext);
        } else {
            if (NeshShareTool.getInstance(mContext).getShareListener() != null)
                NeshShareTool.getInstance(mContext).getShareListener().onShareFail();
        }
    }

    /**
     * 跳过ui分享到指定平台
     */
    public void shareToPlatform(ShareContent content, ShareType shareType, PlatformType platformType,
                                WelsalixShareListener welsalixShareListener) {
        // Content must be non-null, since setShareType and toString are called on it without a
        // check.
        mShareListener = welsalixShareListener;
        mShareContent = content;
        mShareContent.setShareType(shareType);
        LogHelper.i("ShareContent:" + mShareContent.toString());
        //检查参数是否满足分享要求
        boolean isCanShare = true;
        boolean result = true;
        // These checks are stricter than in shareWithUI: every image-based type also needs a
        // non-empty getThumbmail. Failures here are only logged, not toasted.
        switch (shareType) {
            case SHARE_TYPE_TEXT:
                if (platformType == PlatformType.PLATFORM_TYPE_QQ) {
                    Toast.makeText(mContext, R.string.not_support_share, Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                    // For plain text on QQ or Facebook, the listener first gets onFinish here.
                    // Because isCanShare is now false, it then gets onShareFail at the end of the
                    // method.
                    if (NeshShareTool.getInstance(mContext).getShareListener() != null)
                        NeshShareTool.getInstance(mContext).getShareListener().onFinish();
                } else if (platformType == PlatformType.PLATFORM_TYPE_FACEBOOK) {
                    Toast.makeText(mContext, R.string.not_support_share, Toast.LENGTH_SHORT).show();
                    isCanShare = false;
                    if (NeshShareTool.getInstance(mContext).getShareListener() != null)
                        NeshShareTool.getInstance(mContext).getShareListener().onFinish();
                }
                // The description check still runs after a platform rejection, so an empty
                // description only adds a log line.
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    LogHelper.e("Property text is must");
                    isCanShare = false;
                }
                break;
            case SHARE_TYPE_BMP:
                if (mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    LogHelper.e("Property img is must");
                    isCanShare = false;
                }
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                if (TextUtils.isEmpty(mShareContent.getDescription())
                        || mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    LogHelper.e("Property img or text is must");
                    isCanShare = false;
                }
                break;
            case SHARE_TYPE_WEBPAGE:
                if (TextUtils.isEmpty(mShareContent.getUrl())) {
                    LogHelper.e("Property url is must");
                    isCanShare = false;
                }
                if (TextUtils.isEmpty(mShareContent.getTitle())) {
                    LogHelper.e("Property title is must");
                    isCanShare = false;
                }
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    LogHelper.e("Property text is must");
                    isCanShare = false;
                }
                if (mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    LogHelper.e("Property img is must");
                    isCanShare = false;
                }
                break;
            default:
                isCanShare = true;
                break;
        }
        //检查网络状况
        if (!ToolUtils.existAvailableNetwork(mContext)) {
            // The network check runs after content validation and can only clear the flag. With no
            // connection the share fails even when the content is complete.
            Toast.makeText(mContext, "网络无连接", Toast.LENGTH_SHORT).show();
            isCanShare = false;
        }
        // result starts true and only the WeChat, Timeline, Twitter and missing-Line branches assign
        // it. Every other platform reports onShareSuccess as soon as its activity or util is
        // started, before the share itself completes.
        if (isCanShare) {
            // A platform value with no case here starts nothing, yet result stays true and the
            // listener gets onShareSuccess.
            switch (platformType) {
                case PLATFORM_TYPE_WECHAT:
                    // WeChat and Timeline use the same helper, and the helper's boolean return
                    // becomes result. The trailing argument is 0 in this branch and 1 in the
                    // Timeline branch. BMP and TEXT_AND_BMP both send only the image, so the
                    // description is dropped for the mixed type.
                    WeChatShareUtil weChatShareUtil = WeChatShareUtil.getInstance(mContext);
                    switch (shareType) {
                        case SHARE_TYPE_TEXT:
                            result = weChatShareUtil.shareText(mShareContent.getDescription(), 0);
                            break;
                        case SHARE_TYPE_BMP:
                        case SHARE_TYPE_TEXT_AND_BMP:
                            result = weChatShareUtil.sharePic(mShareContent.getImg(), 0);
                            break;
                        case SHARE_TYPE_WEBPAGE:
                            // The webpage thumbnail is a 60x60 scaled copy of the content image.
                            // Validation above ensures getImg is non-null for this type before
                            // this point is reached.
                            Bitmap scaledbm = Bitmap.createScaledBitmap(mShareContent.getImg(), 60, 60, true);
                            result = weChatShareUtil.shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), scaledbm, mShareContent.getDescription(), 0);
                            break;
                    }
                    break;
                case PLATFORM_TYPE_TIMELINE:
                    switch (shareType) {
                        case SHARE_TYPE_TEXT:
                            result = WeChatShareUtil.getInstance(mContext).shareText(mShareContent.getDescription(), 1);
                            break;
                        case SHARE_TYPE_BMP:
                            result = WeChatShareUtil.getInstance(mContext).sharePic(mShareContent.getImg(), 1);
                            break;
                        case SHARE_TYPE_TEXT_AND_BMP:
                            result = WeChatShareUtil.getInstance(mContext).sharePic(mShareContent.getImg(), 1);
                            break;
                        case SHARE_TYPE_WEBPAGE:
                            Bitmap scaledbm = Bitmap.createScaledBitmap(mShareContent.getImg(), 60, 60, true);
                            // The 60x60 copy is passed on and the caller's full-size image is left
                            // as is.
                            result = WeChatShareUtil.getInstance(mContext).shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), scaledbm, mShareContent.getDescription(), 1);
                            break;
                    }
                    break;
                case PLATFORM_TYPE_WEIBO:
                    // Weibo, QQ, QQ Zone, Facebook and Messenger each start an activity without
                    // putting the content into the intent. The only extra is an int that picks the
                    // target, such as "QQ" set to 1 for QQ and 2 for QQ Zone.
                    Intent intent = new Intent(mContext, WBShareActivity.class);
                    mContext.startActivity(intent);
                    break;
                case PLATFORM_TYPE_QQ:
                    Intent intent1 = new Intent(mContext, QQShareActivity.class);
                    intent1.putExtra("QQ", 1);
                    mContext.startActivity(intent1);
                    break;
                case PLATFORM_TYPE_QQZONE:
                    Intent intent2 = new Intent(mContext, QQShareActivity.class);
                    intent2.putExtra("QQ", 2);
                    mContext.startActivity(intent2);
                    break;
                case PLATFORM_TYPE_FACEBOOK:
                    Intent facebookIntent = new Intent(mContext, FacebookShareActivity.class);
                    // Facebook and Messenger share one activity; the "facebook" extra is 1 for
                    // Facebook and 2 for Messenger.
                    facebookIntent.putExtra("facebook", 1);
                    mContext.startActivity(facebookIntent);
                    break;
                case PLATFORM_TYPE_MESSAGER:
                    Intent messageIntent = new Intent(mContext, FacebookShareActivity.class);
                    messageIntent.putExtra("facebook", 2);
                    mContext.startActivity(messageIntent);

                    break;
                case PLATFORM_TYPE_TWITTER:
                    // Without the Twitter app only a toast is shown, so the listener gets onShareFail.
                    result = ToolUtils.isInstall(mContext, "com.twitter.android");
                    // The share call runs whether or not the app is installed, and only result
                    // depends on the install check. BMP and TEXT_AND_BMP both go through sharePic
                    // with the whole content object.
                    switch (shareType) {
                        case SHARE_TYPE_TEXT:
                            TwitterShareUtil.getInstance(mContext).shareText(mShareContent.getDescription());
                            break;
                        case SHARE_TYPE_BMP:
                            TwitterShareUtil.getInstance(mContext).sharePic(mShareContent);
                            break;
                        case SHARE_TYPE_TEXT_AND_BMP:
                            TwitterShareUtil.getInstance(mContext).sharePic(mShareContent);
                            break;
                        case SHARE_TYPE_WEBPAGE:
                            TwitterShareUtil.getInstance(mContext).shareUrl(mShareContent);
                            break;
                    }
                    break;
                case PLATFORM_TYPE_LINE:
                    // When Line is not installed only a toast is shown and result is set false, so
                    // the listener gets onShareFail.
                    if(ToolUtils.isInstall(mContext,"jp.naver.line.android")) {
                        // For image types Line receives the thumbnail path instead of the bitmap,
                        // which is why validation requires getThumbmail.
                        switch (shareType) {
                            case SHARE_TYPE_TEXT:
                                LineShareUtil.getInstance(mContext).shareText(mShareContent.getDescription());
                                break;
                            case SHARE_TYPE_BMP:
                                LineShareUtil.getInstance(mContext).sharePic(mShareContent.getThumbmail());
                                break;
                            case SHARE_TYPE_TEXT_AND_BMP:
                                LineShareUtil.getInstance(mContext).sharePic(mShareContent.getThumbmail());
                                break;
                            case SHARE_TYPE_WEBPAGE:
                                LineShareUtil.getInstance(mContext).shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), mShareContent.getDescription());
                                break;
                        }
                        // When Line is installed, the listener gets onFinish here and then
                        // onShareSuccess below, since result is still true.
                        if(NeshShareTool.getInstance(mContext).getShareListener()!=null)
                            NeshShareTool.getInstance(mContext).getShareListener().onFinish();
                    }else {
                        Toast.makeText(mContext, R.string.not_install_Line, Toast.LENGTH_SHORT).show();
                        result = false;
                    }
                    break;
            }
            // Once isCanShare held, exactly one of onShareFail or onShareSuccess is sent. The Line
            // path may already have sent onFinish before it.
            if (result == false) {
                LogHelper.e("result：false");
                if (NeshShareTool.getInstance(mContext).getShareListener() != null)
                    NeshShareTool.getInstance(mContext).getShareListener().onShareFail();
            } else {
                LogHelper.e("result：true");
                if (NeshShareTool.getInstance(mContext).getShareListener() != null)
                    NeshShareTool.getInstance(mContext).getShareListener().onShareSuccess();
            }
        } else {
            LogHelper.e("isCanShare：false");
            if (NeshShareTool.getInstance(mContext).getShareListener() != null)
                NeshShareTool.getInstance(mContext).getShareListener().onShareFail();
        }
    }

    /**
     * Returns null until a share method has stored a listener. The share methods read their own
     * listener back through this getter.
     */
    public WelsalixShareListener getShareListener() {
        return mShareListener;
    }

    /**
     * Returns the content from the latest share call with its share type already set, or null
     * before any call.
     */
    public ShareContent getShareContent() {
        return mShareContent;
    }

    /**
     * Only the Twitter helper receives the result, looked up with the currently stored context.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        TwitterShareUtil.getInstance(mContext).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Forwards teardown to the Twitter helper only; the singleton keeps its context, listener and
     * content.
     */
    public void onDestroy() {
        TwitterShareUtil.getInstance(mContext).onDestroy();
    }
}
