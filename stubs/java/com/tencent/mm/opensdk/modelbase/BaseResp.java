// Stand-in for the WeChat Open SDK's BaseResp: the WeChat app's answer to a request, with its error code.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    /** The kind of request answered (1: sign-in). */
    public abstract int getType();
}
