/*
 * Single-button notice shown when the server answers the pre-request with 40100. The email passed
 * to newInstance, which InputEmailFragment takes from the server reply, is put into the message
 * template. The notice is shown with the cancel button hidden, and the confirm click is forwarded
 * to the listener set by the caller.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.TextViewUtils;

/**
 * description：无法重复发送
 */
public class NoRepeatSendFragment extends TipDialogFragment {


    String mEmail;

    public static NoRepeatSendFragment newInstance(String email) {
        NoRepeatSendFragment fragment = new NoRepeatSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // A missing key gives an empty string, so the message simply leaves the address out.
        mEmail = getArguments().getString("email", "");
    }

    @Override
    protected void onPreInitView() {
        getConfig().setCancelVisible(false);
        getConfig().setConfirmText(ResourceUtils.getString(getActivity(), "np_u_confirm_btn"));

        String textRefer = ResourceUtils.getString(getActivity(), "np_u_personal_info_repeat_msg");
        // Every ${emailAddress} in the template is replaced before the text goes through
        // TextViewUtils.convertToSBC.
        textRefer = textRefer.replace("${emailAddress}", mEmail);
        String ContentInfo = TextViewUtils.convertToSBC(textRefer);
        getConfig().setTextContent(ContentInfo);
    }


    @Override
    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirmClick();
        }
    }
}
