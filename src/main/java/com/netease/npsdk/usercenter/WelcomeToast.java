/*
 * Shows the current user's name and a login-type icon in a long toast pinned to the top of the
 * screen. Its switch button closes open fragments by broadcast, cancels the toast and reports a
 * failed login. The toast's window flags are rewritten through reflection before it is shown; a
 * reflection failure is only printed and the toast still appears. show stores the activity and the
 * toast in fields that the click handler, closeAllFragment and dismissView read later, so show
 * must be called first.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

public class WelcomeToast {

    private Activity mContext;
    private View mContentView;

    /**
     * Sets mContext and mToast, which the other methods depend on; the layout is inflated with no
     * parent, so the inflated view becomes the toast's root.
     */
    public void show(final Activity activity) {
        mContext = activity;
        int resourceId = ResourceUtils.getLayoutId(activity, "ne_sh_view_welcome");
        mContentView = LayoutInflater.from(activity).inflate(resourceId, null);

        TextView tvTitle = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "welcome_title"));
        TextView btn_switch = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "btn_switch"));
        tvTitle.setText(UserInfo.getUserName());
        ImageView im_icon = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
        // Picks the icon drawable by login type; a type with no case here, such as 0, leaves the
        // icon's background unset.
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
        // A new toast is created on each call and replaces the field, so dismissView cancels only
        // the most recent one.
        mToast = new Toast(mContext);
        btn_switch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The order is: broadcast so open fragments close, cancel this toast, then report
                // a login failure with an empty message.
                closeAllFragment();
                dismissView();
                WelsalixLoginUtils.getInstance().callbackToLoginFailed(activity, "");
            }
        });

        setToastClickable(mToast);
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mContentView);
        mToast.show();

    }

    // Adjusts the toast's hidden window params via reflection so it can receive touches
    private void setToastClickable(Toast toast) {
        try {
            Object mTN;
            mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // This is an assignment, not an OR, so any flags set before are dropped and
                    // only these two remain.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                }
            }
        } catch (Exception e) {
            // Any reflection error is printed and ignored; the toast is then shown with its params
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Reads a field declared on the object's exact runtime class, not an inherited one, after
     * making it accessible; a missing name throws NoSuchFieldException to the caller.
     */
    private static Object getField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Sends the action ExitFragment_ plus the middle app id, limited by setPackage to receivers in
     * this app's own package.
     */
    private void closeAllFragment() {
        Intent intentExit = new Intent();
        intentExit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        intentExit.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intentExit);
    }


    /**
     * Null until show runs, so calling dismissView before then does nothing.
     */
    Toast mToast;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };


    /**
     * Can be called more than once; cancel is invoked on the same toast each time.
     */
    public void dismissView() {
        if (mToast != null) {
            mToast.cancel();
        }
    }


}
