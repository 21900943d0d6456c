package com.netease.nusdk.base;

public interface IHttpListener {
    /**
     * result true gives reader over the reply body; false gives null.
     */
    void response(boolean result, IPR reader, String message);
}
