package com.netease.nusdk.helper;

/**
 * Listener type taken by NEOnlineHelper.setPayResultExtendListener and handed to the channel's
 * IPayResultExpand. Each engine bridge passes its own subtype.
 */
public interface NEPayResultExtendListener {
}
