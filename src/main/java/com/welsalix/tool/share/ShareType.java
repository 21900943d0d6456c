package com.welsalix.tool.share;

/**
 * What a share carries: text, an image, text with an image, or a web page link.
 */
public enum ShareType {
    SHARE_TYPE_TEXT,
    SHARE_TYPE_BMP,
    SHARE_TYPE_TEXT_AND_BMP,
    SHARE_TYPE_WEBPAGE
}
