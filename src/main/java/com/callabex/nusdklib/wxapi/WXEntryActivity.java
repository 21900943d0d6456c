package com.callabex.nusdklib.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The game's WeChat callback, which WeChat starts by this name in the game's package with its
 * answer. A sign-in answer goes to WeiXinLogin with the scene it was asked for.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXfg.APPID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            new WeiXinLogin().onLoginResult(this, auth.state, auth.errCode == BaseResp.ErrCode.ERR_OK ? auth.code : null);
        }
    }
}
