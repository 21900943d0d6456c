package com.netease.npsdk.sh.tool;

/**
 * Outcome of a business request: accepted, refused by the server, or not answered at all.
 */
public class BusinessResult {

    public static final int BUSINESS_SUCCESS = 0;
    public static final int BUSINESS_FAILED = 1;
    public static final int NETWORK_ERROR = 2;

    private int resultCode;

    public BusinessResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
