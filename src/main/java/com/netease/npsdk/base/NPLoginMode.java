/*
 * Lists the four login modes the SDK can be set to use.
 */
package com.netease.npsdk.base;

public enum NPLoginMode {
    CUSTOM_LOGIN,                   // 自己登录方式
    WELSALIX_LOGIN,          // 默认登录方式(包含游客登录)
    WELSALIX_VIEW_LOGIN,            // 显示原生登录入口进webview
    /**
     * 无缝转移，用于原来老项目的urs账号登录
     */
    WELSALIX_TAKEOVER
}
