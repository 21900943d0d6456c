package com.welsalix.tool.share;

/**
 * The places a share can go. TIMELINE is WeChat Moments and MESSAGER is Facebook Messenger.
 */
public enum PlatformType {
    PLATFORM_TYPE_WECHAT,
    PLATFORM_TYPE_TIMELINE,
    PLATFORM_TYPE_WEIBO,
    PLATFORM_TYPE_QQ,
    PLATFORM_TYPE_QQZONE,
    PLATFORM_TYPE_FACEBOOK,
    PLATFORM_TYPE_MESSAGER,
    PLATFORM_TYPE_TWITTER,
    PLATFORM_TYPE_LINE
}
