/*
 * Builds the profile screen from UserInfo. initView wires the back and change-avatar clicks and
 * fills in the avatar and name. onNoDoubleClick either closes the screen or starts the picker for
 * a result, and onActivityResult redraws the avatar from UserInfo. The name is set only once, at
 * creation.
 */
package com.netease.npsdk.sh.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the logged-in user's avatar and name and opens the avatar picker. The avatar is read from
 * UserInfo again when the picker returns, since the picker saves the new one there.
 */
public class NePersonalInfoActivity extends BaseActivity {
    private ImageView imIcon;
    private TextView tvUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_personal_info"));
        initView();
    }

    private void initView() {
        View rlBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(this);
        View llChangeUserIcon = findViewById(ResourceUtils.getResourceId(this, "change_user_icon"));
        llChangeUserIcon.setOnClickListener(this);
        imIcon = (ImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        showAvatar();
        tvUserName.setText(UserInfo.getUserName());
    }

    /**
     * With no avatar URL the layout's own image stays in place.
     */
    private void showAvatar() {
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            // mOptions is inherited from BaseActivity; the image loader fetches the URL
            // asynchronously into imIcon.
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "rl_back")) {
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "change_user_icon")) {
            Intent intent = new Intent(this, NeSelectUserIconActivity.class);
            // Request code 0 is never checked on return, so any result, even a cancel, triggers a
            // redraw.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is read: the avatar is redrawn whatever the picker
        // returns, which simply reshows the old one when nothing changed.
        showAvatar();
    }
}
