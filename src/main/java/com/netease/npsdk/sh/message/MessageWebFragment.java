/*
 * Shows one message as HTML in a closable popup and reports both the showing and the closing to
 * tracking with the message id. newInstance packs the HTML, id and title into the arguments, and
 * onCreateView reads them back. The close click dismisses the popup and then tells the login flow
 * to resume.
 */
package com.netease.npsdk.sh.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * The message popup that CustomerMessageChain shows after login. The login chain waits on it and
 * goes on when the popup is closed.
 */
public class MessageWebFragment extends BaseFragment {

    private String mMsgId;

    public static MessageWebFragment newInstance(String html, String msgId, String title) {
        // Arguments carry the data instead of fields because the framework restores them when it
        // recreates the fragment. Create the fragment only through this method, since onCreateView
        // needs non-null arguments.
        MessageWebFragment fragment = new MessageWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", html);
        bundle.putString("msgId", msgId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_webview_dialog_fragment"), container);
        String html = getArguments().getString("data");
        // Kept in a field because the close handler tracks the same id later.
        mMsgId = getArguments().getString("msgId");

        TextView tvTitle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tvTitle"));
        tvTitle.setText(getArguments().getString("title"));
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        View close = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        close.setOnClickListener(this);

        // Fires on every view creation, so a recreated popup is tracked again.
        TrackingUtils.track(Events.popup_message, messageBundle());
        return view;
    }

    private Bundle messageBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("message_id", mMsgId);
        return bundle;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            TrackingUtils.track(Events.popup_message_close, messageBundle());
            // The state-loss variant avoids an exception if the host has already saved its state.
            // The chain resumes only after this line, so the login flow waits until the user
            // closes the popup.
            dismissAllowingStateLoss();
            WelsalixLoginUtils.getInstance().ReqSuccessChainsContinue();
        }
    }
}
