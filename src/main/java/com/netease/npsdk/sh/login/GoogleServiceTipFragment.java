package com.netease.npsdk.sh.login;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Shown by GooglePayTipChain when Google Play, the only pay type, is unavailable. The login chain
 * waits on this tip and goes on once it is confirmed or closed.
 */
public class GoogleServiceTipFragment extends TipDialogFragment {

    @Override
    protected void onPreInitView() {
        getConfig().setTextContent(ResourceUtils.getString(getActivity(), "np_a_you_no_have_google_framework"));
    }

    @Override
    protected void onConfirmClick() {
        dismissAllowingStateLoss();
        WelsalixLoginUtils.getInstance().ReqSuccessChainsContinue();
    }

    @Override
    protected void onCloseClick() {
        onConfirmClick();
    }
}
