/*
 * Shows the address the user registered with. On confirm, it opens a web page for that address's
 * mail provider so the user can reach the activation mail. The address comes from the hosting
 * EmailRegisterActivity, and the provider URL is picked from the domain-to-URL map in ToolUtils.
 */
package com.netease.npsdk.sh.login.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Map;

public class EmailWaitActivationFragment extends PageFragment
{
    Button confirm;
    TextView content;
    String mEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity() , "ne_sh_fragment_email_wait_activation") , null);
        confirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity() , "confirm"));
        content = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity() , "content"));
        // The cast assumes this fragment is hosted by EmailRegisterActivity.
        mEmail = ((EmailRegisterActivity)getActivity()).sendMail;
        if(TextUtils.isEmpty(mEmail))
        {
            // A null address becomes an empty string because String.replace throws on a null
            // replacement.
            mEmail = "";
        }
        String textRefer = ResourceUtils.getString(getActivity() , "np_u_email_active_content_oversea");
        String format = textRefer.replace("${emailAddress}" , mEmail);
        content.setText(format);
        confirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if(id == ResourceUtils.getResourceId(getActivity() , "confirm"))
        {
            TrackingUtils.track(Events.register_mail_activate);
            Map<String, String> map = ToolUtils.getEmailMap();
            String url;
            try {
                String suffix = mEmail.split("@")[1];
                if (map.containsKey(suffix)) {
                    url = map.get(suffix);
                } else {
                    url = map.get("gmail.com");
                }
            } catch (Exception e) {
                url = map.get("gmail.com");
            }
            Intent intent = new Intent();
            // An implicit view intent lets any installed app that handles the URL open it.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getActivity().startActivity(intent);
        }
    }
}
