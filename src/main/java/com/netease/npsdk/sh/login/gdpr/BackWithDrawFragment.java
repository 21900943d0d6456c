/*
 * Shows a two-button page inside GdprManagerActivity: delete opens the account-deletion flow, and
 * cancel goes back through the activity's title-aware back handling. The host must be a
 * GdprManagerActivity, cast on attach and released on detach.
 */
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

public class BackWithDrawFragment extends PageFragment {
    GdprManagerActivity mActivity;
    Button cancel;
    Button delete;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    /**
     * Both attach overloads store the host, since older platform versions call only the Activity
     * form; any other host type throws ClassCastException here.
     */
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
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_back_withdraw_fragment"),null);
        delete = view.findViewById(ResourceUtils.getResourceId(getActivity(),"delete"));
        cancel = view.findViewById(ResourceUtils.getResourceId(getActivity(),"cancel"));
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // IDs are resolved by name at run time, matching the same names used when binding the
        // buttons in onCreateView.
        if(id == ResourceUtils.getResourceId(mActivity,"delete")){
            // false puts the deletion page on the back stack, so back returns to this page.
            mActivity.jumpToDeleteAccount(false);
        }
        else if(id == ResourceUtils.getResourceId(mActivity,"cancel")){
            mActivity.onBackClick();
        }
    }
}
