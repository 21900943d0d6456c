package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * The announcement shown after init when LoginCommon.shouldPopAnnouncement says so: the page at
 * the region config's notice URL. Showing it records the time that shouldPopAnnouncement reads
 * for the once-a-day and show-once notice types.
 */
public class NeAnnouncementFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_announcement_fragment"), container);
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the announcement instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = SDKConfig.getRegionConfig().getNoticeUrl();
        LogHelper.log("announcement url: " + url);
        webView.loadUrl(url);
        View close = view.findViewById(ResourceUtils.getResourceId(getActivity(), "img_btn_close"));
        close.setOnClickListener(this);

        SharedPreferences sp = getActivity().getSharedPreferences("npsdk_announcement", Context.MODE_PRIVATE);
        sp.edit().putLong("npAnnouncementTimeMillis", System.currentTimeMillis()).commit();
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "img_btn_close")) {
            dismissAllowingStateLoss();
        }
    }
}
