package com.netease.nusdk.base;

/**
 * An order created by the order server.
 */
public class NEOrder {
    public String orderId;
}
