package com.netease.npsdk.usercenter.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in. The scene goes to WeChat as the request state and comes back with the
 * authorisation code, which WeChat hands to the app's WeChat callback; that callback passes it to
 * onLoginResult. When WeChat cannot be asked or gives no code, the page that started the sign-in
 * is told by the failure broadcast of its scene.
 */
public class WeiXinLogin {
    private static final String TAG = "WeiXinLogin";
    public static final String SCENE_LOGIN = "welsalix_sdk_login";
    public static final String SCENE_BIND = "welsalix_sdk_bind";
    public static final String SCENE_CHANGE_ACCOUNT = "welsalix_sdk_change_account";
    public static final String SCENE_SILENT_LOGIN = "welsalix_sdk_silent_login";

    public void onLogin(Activity activity) {
        onLogin(activity, SCENE_LOGIN);
    }

    public void onLogin(Activity activity, String scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXfg.APPID, true);
        api.registerApp(WXfg.APPID);
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = scene;
            if (api.sendReq(req)) {
                return;
            }
        }
        LogHelper.log(TAG, "WeChat sign-in not started, scene = " + scene);
        onLoginFailed(activity, scene);
    }

    /**
     * WeChat's answer for a scene, given to the activity WeChat started; code is null when the user
     * cancelled or denied. A bind hands the code to the bind pages as their credential; the other
     * scenes log in with it (type 7) on the game's activity, as a page login for a change of
     * account.
     */
    public void onLoginResult(Activity activity, String scene, String code) {
        if (code == null) {
            onLoginFailed(activity, scene);
        } else if (SCENE_BIND.equals(scene)) {
            Intent intent = new Intent(IUtils.transName(NPConst.WX_BIND_SUCCESS));
            intent.setPackage(activity.getPackageName());
            intent.putExtra("credential", code);
            activity.sendBroadcast(intent);
        } else if (SCENE_CHANGE_ACCOUNT.equals(scene)) {
            WelsalixLoginUtils.getInstance().onPageLogin(NPUserCenter.instance().getMainActivity(), "", code, 7);
        } else {
            WelsalixLoginUtils.getInstance().onLogin(NPUserCenter.instance().getMainActivity(), "", code, 7);
        }
    }

    private void onLoginFailed(Activity activity, String scene) {
        String action;
        if (SCENE_BIND.equals(scene)) {
            action = NPConst.WX_BIND_FAILED;
        } else if (SCENE_CHANGE_ACCOUNT.equals(scene)) {
            action = NPConst.WX_CHANGE_LOGIN_FAILED;
        } else if (SCENE_SILENT_LOGIN.equals(scene)) {
            action = NPConst.WX_SILENT_LOGIN_FAILED;
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "np_a_toastmsg_wechatlogin_fail"),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(IUtils.transName(action));
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
