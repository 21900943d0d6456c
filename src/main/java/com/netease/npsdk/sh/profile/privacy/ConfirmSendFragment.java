/*
 * Builds the second confirmation dialog that appears before a verification code is sent.
 * newInstance stores the email in the arguments, and initArguments copies it into mEmail.
 * onPreInitView then fills the dialog config with both buttons and a message that contains that
 * email. Button clicks go to the listeners the caller registered, and the close button reports as
 * a cancel.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.TextViewUtils;

/**
 * description：二次确认弹窗
 */
public class ConfirmSendFragment extends TipDialogFragment {
    String mEmail;

    public static ConfirmSendFragment newInstance(String email) {
        ConfirmSendFragment fragment = new ConfirmSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // If the "email" key is missing, this yields an empty string, so the placeholder becomes
        // empty text rather than "null". onPreInitView reads mEmail, so it depends on this having
        // run first.
        mEmail = getArguments().getString("email", "");

    }

    @Override
    protected void onPreInitView() {
        getConfig().setConfirmText(ResourceUtils.getString(getActivity(), "np_u_confirm_btn"));
        getConfig().setCancelText(ResourceUtils.getString(getActivity(), "np_u_cancle_btn"));
        getConfig().setCancelVisible(true);
        String textRefer = ResourceUtils.getString(getActivity(), "np_u_personal_info_confirm_msg");
        // String.replace swaps out every ${emailAddress} occurrence in the resource text, not only
        // the first.
        textRefer = textRefer.replace("${emailAddress}", mEmail);
        String ContentInfo = TextViewUtils.convertToSBC(textRefer);
        getConfig().setTextContent(ContentInfo);
    }

    @Override
    protected void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }

    @Override
    protected void onCloseClick() {
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }

    @Override
    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirmClick();
        }
    }

}
