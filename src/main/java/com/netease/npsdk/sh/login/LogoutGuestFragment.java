/*
 * Confirmation dialog for logging out a guest. Cancel notifies the optional callback and
 * dismisses. Confirm reports the logout through WelsalixLoginUtils, notifies the callback,
 * dismisses, and then closes the hosting activity.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Description :游客退出确认弹窗
 */
public class LogoutGuestFragment extends BaseFragment {

    OnButtonCallback buttonCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_logout_guest_layout"), container);
        initView(v);
        return v;
    }

    private void initView(View v) {
        Button tvCancle = (Button) v.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        tvCancle.setOnClickListener(this);
        Button tvOk = (Button) v.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            if (buttonCallback != null) {
                buttonCallback.onCancel();
            }
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            // The logout is reported with an empty string argument before onConfirm runs.
            WelsalixLoginUtils.getInstance().callbackToLogout(getActivity(), "");
            if (buttonCallback != null) {
                buttonCallback.onConfirm();
            }
            // After dismissing, the host activity is cast to BaseActivity and closed. This dialog
            // must therefore be shown from a BaseActivity, or the cast throws ClassCastException.
            dismissAllowingStateLoss();
            ((BaseActivity) getActivity()).close();
        }

    }

    /**
     * Optional. Without it, confirm still logs out and closes the activity.
     */
    public void setOnButtonCallback(OnButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    /**
     * onConfirm runs after the logout has been reported. onCancel runs only for the cancel button.
     */
    public interface OnButtonCallback {

        /**
         * 点击确定
         */
        public void onConfirm();

        /**
         * 点击取消
         */
        public void onCancel();
    }
}
