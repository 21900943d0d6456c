package com.netease.npsdk.tracking;

/**
 * 业务扩展：
 * <p/>
 * 业务跟踪预定义的业务基本字段。 此类中的字段，是专门用于在业务跟踪过程中记录业务属性的字段。
 */
public class BusinessKey {

    /**
     * 消息id的标识
     */
    public static final String MESSAGE_ID = "message_id";

}
