package com.netease.nusdk.base;

/**
 * Outcome of order creation.
 */
public interface DoAfter {
    void afterFailed(String reason, Exception e);

    void afterSuccess(NEOrder order);
}
