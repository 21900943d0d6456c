package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPInfoListener;

import java.util.Map;

/**
 * 用户中心, 账号相关最外层管理类。
 *
 */
public interface UserManager {

    /**
     * 初始化
     *
     * @param context
     */
    void init(Context context);

    /**
     * 登录用户中心。
     *
     * @param activity
     * @param loginMode     登录模式
     * @param loginListener 回调
     */
    void login(final Activity activity, NPLoginMode loginMode, NPLoginListener loginListener);

    /**
     * 退出登录
     *
     * @param activity
     */
    void logout(final Activity activity);

    /**
     * activity生命周期方法：onStart
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * activity生命周期方法：onResume
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * activity生命周期方法：onPause
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * activity生命周期方法：onStop
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * activity生命周期方法：onDestroy
     *
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * 进入用户平台
     *
     * @param activity
     */
    void enterUserPlatform(Activity activity);

    /**
     * 退出游戏
     *
     * @param activity
     */
    void exit(Activity activity);

    /**
     * 提交游戏角色信息
     *
     * @param activity
     * @param roleInfo
     * @param listener
     */
    void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener listener);

    /**
     * 切换账号
     *
     * @param activity
     */
    void switchAccount(Activity activity);

    /**
     * 防沉迷信息查询
     *
     * @param activity
     * @param listener
     */
    void antiAddictionQuery(Activity activity, NPInfoListener listener);

    /**
     * 实名注册
     *
     * @param activity
     * @param accId
     * @param name
     * @param id
     * @param callBack
     */
    void realNameRegister(Activity activity, String accId, String name, String id, NPRealNameRegListener callBack);

    /**
     * 判断是否曾经登录过
     *
     * @param activity
     * @return
     */
    boolean hasCustomLoginToken(Activity activity);

    /**
     * 保存用户的第三方登录token，游戏使用
     *
     * @param token
     */
    void saveCustomLoginInfo(String token, NPLoginListener listener);


    void extendFunction(Activity activity, Map<String, String> map);

    /**
     * 是否已登录
     *
     * @return
     */
    boolean isLogined();

    /**
     * 显示浮标
     *
     * @param activity
     * @param position  浮标位置
     */
    void showFloatView(Activity activity, int position);

    /**
     * 隐藏浮标
     *
     * @param activity
     */
    void hideFloatView(Activity activity);

    /**
     * 绑定账号
     *
     * @param activity
     * @param loginListener
     */
    void bindAccount(Activity activity, NPBindAccountListener loginListener);

    /**
     * 浮标是否打开。
     *
     * @return true 表示打开, false 表示关闭。
     */
    boolean isFloatOpen();

}
