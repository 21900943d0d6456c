/*
 * Shows a non-focusable welcome popup at the top of the activity with the user's name and a
 * login-type icon, and closes it about five seconds later through a delayed handler message. show
 * sets mContext and mPopupWindow, which dismissView and closeAllFragment read, so show must run
 * first. The optional switch button cancels the timer, closes the popup and reports a logout. The
 * timer and the button both go through dismissView, which nulls the popup, so whichever path
 * closes it first makes the other a no-op.
 */
package com.netease.npsdk.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BasePopupWindow;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

public class WelcomeView {

    /**
     * Set by show and cleared by dismissView, so a second close request sees null and skips.
     */
    private BasePopupWindow mPopupWindow;
    private Activity mContext;
    private View mContentView;
    /**
     * Set to true by stopTimer when the switch button is used.
     */
    private boolean hasLogout = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this WelcomeView, so
     * the auto-close runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the auto-close posted by show; dismissView checks that the popup is
                // still showing, so a message that arrives after a manual close does nothing.
                case 1:
                    if (!hasLogout) {
                        WelcomeView.this.dismissView();
                    } else {
                        WelcomeView.this.dismissView();
                    }

                    break;
            }
        }
    };

    public void show(final Activity activity, boolean napActiveStatus) {
        mContext = activity;
        int resourceId;
        // true selects the layout with the switch button; false selects the no_switch layout,
        // which is why btn_switch may be null below.
        if (napActiveStatus) {
            resourceId = ResourceUtils.getLayoutId(activity, "ne_sh_view_welcome");
        } else {
            resourceId = ResourceUtils.getLayoutId(activity, "ne_sh_view_welcome_no_switch");
        }
        mContentView = LayoutInflater.from(activity).inflate(resourceId, null);

        TextView tvTitle = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "welcome_title"));
        TextView btn_switch = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "btn_switch"));
        tvTitle.setText(UserInfo.getUserName());
        ImageView im_icon = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
        if (btn_switch != null)
            btn_switch.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The timer is cleared first so the pending auto-close cannot fire after the
                    // logout callback.
                    stopTimer();
                    WelcomeView.this.dismissView();
                    WelsalixLoginUtils.getInstance().callbackToLogout(activity, "");
                }
            });

        int type = UserInfo.getLoginType();
        switch (type) {
            case 3:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                break;
            case 1:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_phone"));
                break;
            case 2:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                break;
            case 5:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                break;
            case 8:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                break;
            case 16:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_twitter"));
                break;
            case 4:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_ne_email"));
                break;
            case 9:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                break;
            case 6:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_se_login_vainglory"));
                break;
            case 7:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_se_login_wechat"));
                break;
            case -2:
                im_icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_no_welsalix"));
                break;
        }
        // The size of 303 by 52 dp is converted to pixels for the current screen.
        mPopupWindow = new BasePopupWindow(mContentView, ToolUtils.dip2pixel(activity, 303.0F), ToolUtils.dip2pixel(activity, 52.0F));
        // Not focusable and not dismissed by outside touches, so the window beneath keeps key
        // input while the banner stays touchable.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);

        mPopupWindow.setCustomDissmiss(false); //不能主动点击消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.TOP, 0, 0);
        // 5秒后自动关闭
        mHandler.sendEmptyMessageDelayed(1, 5000L);

    }


    private void closeAllFragment() {
        Intent intentExit = new Intent();
        intentExit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        intentExit.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intentExit);
    }


    /**
     * Closes the popup only when it exists, is visible and its activity is not destroyed; if the
     * activity is already destroyed, the reference is kept.
     */
    public void dismissView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()
                && !mContext.isDestroyed()) {
            LogHelper.log("dismissView");
            mPopupWindow.close();
            // Cleared so the timer and the button between them close the popup at most once.
            mPopupWindow = null;
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message on this handler, including the
     * five-second auto-close.
     */
    void stopTimer() {
        hasLogout = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
