/*
 * Confirmation dialog for removing a stored account. It reads the User passed under the "index"
 * argument. On confirm it deletes that account from NPUserCenter's account list through
 * AccountUtil, then notifies the optional callback and dismisses. Cancel only notifies and
 * dismisses.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

public class DeleteAccountFragment extends BaseFragment {

    private User mUser;
    OnButtonCallback buttonCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_layout"), container);
        // The caller must put a Serializable User under "index". mUser is dereferenced only when
        // OK is pressed, so a missing user fails then rather than here.
        mUser = (User) getArguments().getSerializable("index");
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
        // The button IDs are resolved by name at click time, using the same names as the lookups
        // in initView.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            if (buttonCallback != null) {
                buttonCallback.onCancel();
            }
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            // onConfirm runs only after AccountUtil.deleteAccount has returned.
            AccountUtil.deleteAccount(getActivity(), NPUserCenter.instance().accountList, mUser.getAccount());
            if (buttonCallback != null) {
                buttonCallback.onConfirm();
            }
            dismissAllowingStateLoss();
        }

    }

    /**
     * Optional. If it is never set, both buttons still act and still dismiss the dialog.
     */
    public void setOnButtonCallback(OnButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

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
