/*
 * Holds the fixed strings the tracking library shares: a version label, production and test base
 * addresses for two reporting channels, and the event push path.
 */
package com.netease.datatracking.common;

public final class Constants {
    /**
     * Dt版本号
     */
    public static final String DT_VERSION = "1.0.0";

    /**
     * SDK 联网接口
     */
    public static final String SDK_BASE_URL_FORMAL = "https://sdk-report.example"; // 正式环境
    public static final String SDK_BASE_URL_QA = "http://qa-report.example"; // 测试环境

    /**
     * CP 内部联网接口
     */
    public static final String CP_BASE_URL_FORMAL = "https://cp-report.example"; // 正式环境
    public static final String CP_BASE_URL_QA = "http://qa-report.example"; // 测试环境

    /**
     * 数据上报路径
     */
    public static final String REPORT_URL = "/events/push";
}
