package com.netease.npsdk.sh.tool;

/**
 * Receives the server's verdict on a business request, such as a purchase verification.
 */
public interface BusinessCallback {

    void onResult(BusinessResult businessResult);
}
