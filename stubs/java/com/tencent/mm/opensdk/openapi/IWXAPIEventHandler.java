// Stand-in for the WeChat Open SDK's IWXAPIEventHandler: what the app's WeChat callback does with a request
// or an answer that WeChat hands it.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
