/*
 * Shows the page confirming that the email was sent, filling the message template with the address
 * the hosting privacy activity keeps in its sendMail field, and finishes that activity when
 * confirm is pressed.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ResourceUtils;

public class SendEmailSuccessFragment extends PageFragment {
    Button confirm;

    TextView content;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_fragment_send_email_success"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        content = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        // Reading sendMail requires the host to be PrivacyManagerActivity; a null or empty value
        // becomes an empty string so the replace below never receives null.
        String sendMail = ((PrivacyManagerActivity) getActivity()).sendMail;
        if (TextUtils.isEmpty(sendMail)) {
            sendMail = "";
        }
        // Every ${emailAddress} placeholder in the localized template is replaced; with an empty
        // address the placeholder simply disappears from the text.
        String msg = ResourceUtils.getString(getActivity(), "np_u_personal_info_success_msg").replace("${emailAddress}", sendMail);
        content.setText(msg);
        confirm.setOnClickListener(this);

        return view;
    }


    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // Confirm finishes the whole activity, whereas the failure page only returns to the
            // first page.
            PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
            activity.finish();
        }
    }

}
