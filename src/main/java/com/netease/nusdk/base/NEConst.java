/*
 * Endpoints and the SDK version string. The URLs are mutable statics, and ComReq derives further
 * endpoints by replacing "order" and "heartbeat" inside ORDER_URL and STATS_URL.
 */
package com.netease.nusdk.base;

/**
 * 一些配置常量
 */
public class NEConst {
    public static String STATS_URL = "https://nustat.sdk-service.example/online/time/heartbeat";
    public static String CAIS_URL = "https://npl.status-service.example/GameStatus";
    public static String PUSH_URL = "https://push.sdk-service.example";
    public static String ORDER_URL = "https://cliapi.sdk-service.example/fs/order";

    public static final String NUSDK_VERSION = "2.4.3";
}
