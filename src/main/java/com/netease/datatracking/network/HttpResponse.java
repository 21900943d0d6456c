package com.netease.datatracking.network;

/**
 * One HTTP answer: the status code (or a negative error code), the body text, and the exception
 * that ended the request, if any.
 */
public class HttpResponse {

    private final int responseCode;
    private final String responseMsg;
    private final Exception exception;

    public HttpResponse(int responseCode, String responseMsg, Exception exception) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
        this.exception = exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
