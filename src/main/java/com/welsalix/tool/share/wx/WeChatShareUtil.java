/*
 * Sends text, images and web pages to WeChat through one shared IWXAPI. Every getInstance call
 * re-registers: it unregisters any previous api, stores the application context, reads the app id
 * from resources into APP_ID, and creates and registers a new api. The public share methods each
 * build a media object and pass it through overloads to one five-argument share. That method
 * checks that WeChat is installed, fills in the title, description and thumbnail, and sends a
 * request for the given scene.
 */
package com.welsalix.tool.share.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.welsalix.tool.utils.ToolUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 封装微信分享函数
 * 
 */
public class WeChatShareUtil {
    private IWXAPI api;

    private Context context;

    private static WeChatShareUtil weChatShareUtil;

    private String mPkgName = "com.tencent.mm";


    public static String APP_ID;

    private WeChatShareUtil() {

    }

    public static WeChatShareUtil getInstance(Context context) {
        if (weChatShareUtil == null) {
            weChatShareUtil = new WeChatShareUtil();
        }
        // The old api is unregistered before regToWx replaces it, so repeated getInstance calls do
        // not leave earlier registrations behind.
        if (weChatShareUtil.api != null) {
            weChatShareUtil.api.unregisterApp();
        }
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        weChatShareUtil.context = context.getApplicationContext();
        weChatShareUtil.regToWx();
        return weChatShareUtil;
    }

    private void regToWx() {
        APP_ID = ResourceUtils.getString(context, "wx_app_id");
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    public boolean shareText(String text, int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // The same string is sent both as the text object and as the message description.
        return share(textObj, text, scene);
    }

    public boolean sharePic(Bitmap bmp, int scene) {
        WXImageObject imgObj;
        // The thumbnail path wins over bmp when it is non-empty. bmp must still be non-null,
        // because the thumbnail below is always scaled from it.
        if (!TextUtils.isEmpty(NeshShareTool.getInstance(context).getShareContent().getThumbmail())) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(NeshShareTool.getInstance(context).getShareContent().getThumbmail());
        }else{
            imgObj = new WXImageObject(bmp);
        }
        // The caller's bitmap is left as is; the 60x60 thumbnail is recycled while it is encoded.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true);
        return share(imgObj, thumb, scene);
    }

    public boolean shareUrl(String url, String title, Bitmap bmp, String description, int scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        // This bitmap becomes the thumbnail unscaled, and share() recycles it once it is encoded,
        // so callers cannot draw it afterwards.
        return share(webpageObject, title, bmp, description, scene);
    }

    private boolean share(WXMediaMessage.IMediaObject iMediaObject, Bitmap thumbBmp, int scene) {
        return share(iMediaObject, null, thumbBmp, null, scene);
    }

    private boolean share(WXMediaMessage.IMediaObject iMediaObject, String text, int scene) {
        return share(iMediaObject, null, null, text, scene);
    }



    private boolean share(WXMediaMessage.IMediaObject iMediaObject, String title, Bitmap thumbBmp, String text,
            int scene) {
        // Installation is checked by package name before anything is sent. Without WeChat the
        // method shows a toast, logs and returns false.
        if (ToolUtils.isInstall(context, mPkgName) == true) {
            WXMediaMessage msg = new WXMediaMessage(iMediaObject);
            if (title != null) {
                msg.title = title;
            }
            if (text != null) {
                msg.description = text;
            }
            if (thumbBmp != null) {
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            // The result is sendReq's boolean as is; the outcome of the share itself is not known
            // here.
            return api.sendReq(req);
        }
        Toast.makeText(context, R.string.not_install_wechat, Toast.LENGTH_SHORT).show();
        LogHelper.e("未安装微信");
        return false;
    }

    /**
     * 是否支持分享到朋友圈
     * 
     * @return true :支持
     */
    public boolean isSupportWX() {
        // Supported when the client's reported API level is at least TIMELINE_SUPPORTED_VERSION.
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // PNG is lossless, so Android ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        if (needRecycle) {
            // Recycling after compress is done does not affect the returned bytes, because they
            // are already in the stream.
            bmp.recycle();
        }

        byte[] imgBytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgBytes;
    }

}
