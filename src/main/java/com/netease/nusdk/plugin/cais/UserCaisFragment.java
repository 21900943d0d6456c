/*
 * Shows a CAIS notice dialog whose text is a string resource, named by the targetContent argument,
 * rendered as HTML. The agree button sends the exit broadcast first and then tells the login
 * listener. When loginState is true, the user is logged out with nu_cais_time_out and the
 * heartbeat timer is stopped; otherwise the login fails with nu_cais_limited_time.
 * UserCaisKeyListener consumes the back key and outside touches are ignored, so the button is the
 * only way to close the dialog.
 */
package com.netease.nusdk.plugin.cais;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.utils.RequestSession;

public final class UserCaisFragment extends CaisBaseFragment {

    private static String TAG2 = "NUSDK_Heartbeat";
    private Button agreeButton;
    private String targetContent;
    private boolean loginState;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A missing targetContent reads as null. A missing loginState reads as false, which
        // chooses the login-failed path.
        targetContent = getArguments().getString("targetContent");
        loginState = getArguments().getBoolean("loginState");
        View view = inflater.inflate(RequestSession.getLayoutId(getActivity(),
                "nusdk_cais_user_cais_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new UserCaisKeyListener(this));
        getDialog().setCanceledOnTouchOutside(false);
        TextView textView = (TextView) view.findViewById(RequestSession.getViewId(getActivity(), "content"));
        // targetContent is a resource name, not the text itself, and is resolved through
        // RequestSession.getString.
        String content = RequestSession.getString(getActivity(), targetContent);
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(content));
        }
        agreeButton = (Button) view.findViewById(RequestSession.getViewId(getActivity(), "btn_agree"));
        agreeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onViewClick(View view) {
        int agree = view.getId();
        if (agree == RequestSession.getViewId(getActivity(), "btn_agree")) {
            sendExitBroadcast();
            NEOnlineLoginListener loginListener = NEOnlineHelperImpl.getInstance().loginListener;
            if (loginListener != null) {
                if (loginState) {
                    loginListener.onLogout("nu_cais_time_out");
                    // The heartbeat timer is stopped only when a listener exists; with no
                    // listener, it is not stopped here whether or not the user is logged in.
                    CaisManager.getInstance().stopHeartbeatTimer();
                } else {
                    loginListener.onLoginFailed("login failed", "nu_cais_limited_time");
                }
            } else {
                Log.e(TAG2, "NeUserCaisFragment: loginListener is null.");
            }
        }
    }
}
