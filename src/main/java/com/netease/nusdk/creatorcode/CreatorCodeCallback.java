package com.netease.nusdk.creatorcode;

/**
 * detail holds the creator code when errorCode is 0 and a message otherwise.
 */
public interface CreatorCodeCallback {

    //errorCode取值范围：
    //   0: 正确
    //   1: 错误参数（ShortID不合法）
    //   2: 内部错误
    //  -1： 当前未支持创作者，只在查询接口中出现，UI上只需展示创作者输入框
    //  -2： 程序错误和异常错误
    void onResult(int errorCode, String detail);

}
