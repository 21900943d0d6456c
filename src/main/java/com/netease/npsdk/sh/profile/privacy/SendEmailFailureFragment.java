/*
 * Shows the page reporting that the email could not be sent: it inflates its layout by resource
 * name, and its one confirm button sends the hosting privacy activity back to its first page.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ResourceUtils;

public class SendEmailFailureFragment extends PageFragment {
    Button confirm;

    TextView content;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing null as the parent inflates the layout without attaching it, so the returned
        // view is what the fragment hands back.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_fragment_send_email_failure"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        content = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        confirm.setOnClickListener(this);

        return view;
    }


    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // The cast assumes the fragment is hosted by PrivacyManagerActivity; any other host
            // throws ClassCastException here.
            PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
            activity.jumpToFirstPage();
        }
    }

}
