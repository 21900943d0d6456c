// Stand-in for the WeChat Open SDK's BaseReq: a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Whether the request is complete enough to send. */
    public abstract boolean checkArgs();
}
