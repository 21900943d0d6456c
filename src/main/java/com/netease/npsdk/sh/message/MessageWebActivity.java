package com.netease.npsdk.sh.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Detail page of one message, opened from the message list with the extras "data" (the page's
 * HTML), "msgId" and "title". It uses the layout of the help page: a title, a back button and a
 * WebView.
 */
public class MessageWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_help"));

        String html = getIntent().getStringExtra("data");
        long msgId = getIntent().getLongExtra("msgId", 0);
        String title = getIntent().getStringExtra("title");

        TextView tvTitle = findViewById(ResourceUtils.getResourceId(this, "user_help"));
        tvTitle.setText(title);
        WebView webView = findViewById(ResourceUtils.getResourceId(this, "help_web"));
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        View back = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        back.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("message_id", String.valueOf(msgId));
        TrackingUtils.track(Events.user_center_message_page, bundle);
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(this, "rl_back")) {
            finish();
        }
    }
}
