/*
 * Shows the GDPR overview page with a withdraw-consent button and a download entry, routing clicks
 * to GdprManagerActivity's navigation methods or to PrivacyManagerActivity. The host must be a
 * GdprManagerActivity, cast on attach and released on detach.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.profile.privacy.PrivacyManagerActivity;
import com.netease.npsdk.utils.ResourceUtils;

public class GdprManagerFragment extends PageFragment {
    GdprManagerActivity mActivity;
    Button withdrawConsent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    /**
     * Both attach overloads store the host, since older platform versions call only the Activity
     * form.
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
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied
        // when the view is created.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_gdpr_manager_fragment"), null);
        withdrawConsent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "withdraw_consent"));
        View download = view.findViewById(ResourceUtils.getResourceId(getActivity(), "download"));
        withdrawConsent.setOnClickListener(this);
        download.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(),"withdraw_consent")) {
            // Pushes the withdraw-consent title and shows the confirmation page on the back stack.
            mActivity.jumpToConfirmWithDraw();
        } else if(id == ResourceUtils.getResourceId(getActivity(), "delete_account")){
            mActivity.jumpToDeleteAccount(false);
        } else if(id == ResourceUtils.getResourceId(getActivity(),"download")){
            // Opens a separate activity, leaving this activity's title stack and fragment back
            // stack untouched.
            Intent intent = new Intent(mActivity, PrivacyManagerActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
