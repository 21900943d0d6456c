package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * First page of the withdraw-consent flow: it explains what withdrawing means. Confirming moves on
 * to BackWithDrawFragment; cancel goes back. It only works inside GdprManagerActivity.
 */
public class ConfirmWithDrawFragment extends PageFragment {
    GdprManagerActivity mActivity;
    Button confirm;
    Button cancel;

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
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_confirm_withdraw_fragment"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        cancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(mActivity, "confirm")) {
            mActivity.jumpToBackWithDraw();
        } else if (id == ResourceUtils.getResourceId(mActivity, "cancel")) {
            // Through onBackClick so the title is popped along with the page.
            mActivity.onBackClick();
        }
    }
}
