/*
 * Shows a notice that the user is banned, using text from the arguments, then leaves the login
 * path in a way chosen by the scene string. newInstance stores the content and scene,
 * initArguments reads them back, and onPreInitView puts the text into the dialog config. The close
 * button runs the same branch as confirm.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.os.Bundle;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.sh.login.silent.SelectLoginFragment;
import com.netease.npsdk.sh.tool.AccountUtil;

public class NeUserBannedTipFragment extends TipDialogFragment {
    String reason;
    String freezeEndTime;
    String textContent;
    String mScene;

    public static NeUserBannedTipFragment newInstance(String content, String scene){
        NeUserBannedTipFragment banedTipFragment = new NeUserBannedTipFragment();

        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("scene", scene);
        banedTipFragment.setArguments(bundle);

        return banedTipFragment;
    }
    @Override
    public void initArguments(Bundle arguments) {
        textContent = getArguments().getString("content");
        mScene = getArguments().getString("scene");
    }

    @Override
    protected void onCloseClick() {
        onConfirmClick();
    }

    @Override
    protected void onPreInitView() {
        getConfig().setTextContent(textContent);
    }

    @Override
    protected void onConfirmClick() {
        // Token login clears the saved login flag. Silent login replaces the loading state with
        // the login selection dialog. Page login, and any other scene including a null one, report
        // a login failure with the ban message; the last branch calls close() instead of
        // dismissing.
        if ("dialog_ui_token_login".equals(mScene)) {
            AccountUtil.setLoginFlag(getActivity(), false);
            dismissAllowingStateLoss();

        } else if ("dialog_silent_login".equals(mScene)) {
            dismissLoading();

            FragmentManager fragmentManager = getActivity().getFragmentManager();
            SelectLoginFragment mFragment = new SelectLoginFragment();
            mFragment.showAllowingStateLoss(fragmentManager, SelectLoginFragment.class.getSimpleName());
            dismissAllowingStateLoss();
        } else if ("page_login".equals(mScene)) {
            dismissAllowingStateLoss();

            WelsalixLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "user has been banned");
        } else {
            close();

            WelsalixLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "user has been banned");
        }
    }
}
