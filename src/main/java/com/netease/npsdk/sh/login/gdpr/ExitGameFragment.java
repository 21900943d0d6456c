package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Last page after the account was deleted. Confirming logs the deleted account out to the game
 * and closes every SDK screen. It only works inside GdprManagerActivity.
 */
public class ExitGameFragment extends PageFragment {
    GdprManagerActivity mActivity;
    Button confirm;

    /**
     * The cast fails if the host is any other activity. Both overloads set the field so it is
     * filled on every API level.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GdprManagerActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_exit_game_fragment"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        confirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(mActivity, "confirm")) {
            // As LogoutGuestFragment does: report the logout, then close() finishes every
            // BaseActivity, the user center included.
            WelsalixLoginUtils.getInstance().callbackToLogout(mActivity, "");
            mActivity.close();
        }
    }
}
