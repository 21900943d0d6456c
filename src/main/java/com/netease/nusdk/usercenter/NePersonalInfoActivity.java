/*
 * Personal-info screen that shows the signed-in user's avatar and nickname and links to the avatar
 * picker and the name editor. Both are started for a result with request code 0. onActivityResult
 * ignores the codes and redraws both values from CurrentUserHolder, so a change saved on either
 * screen shows up on return.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NePersonalInfoActivity extends BaseActivity {
    private LinearLayout llChanngerUserIcon;
    private String mAvatarUrl;
    private String mUserName;
    private ImageView imIcon;
    private TextView tvUserName;
    private ImageView imChanngeUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_personal_info"));
        // Read once here; later refreshes read CurrentUserHolder again instead of these fields.
        mUserName = CurrentUserHolder.getInstance().user.getNickName();
        mAvatarUrl = CurrentUserHolder.getInstance().user.getUserAvatar();
        initView();
    }

    private void initView() {
        RelativeLayout rlBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llChanngerUserIcon = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "change_user_icon"));
        llChanngerUserIcon.setOnClickListener(this);
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        imChanngeUserName = (ImageView) findViewById(ResourceUtils.getResourceId(this, "change_user_name"));
        imChanngeUserName.setOnClickListener(this);
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "user_name"));
        // With an empty avatar URL nothing is loaded and the view keeps what the layout gives it.
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            ImageLoader.getInstance().displayImage(mAvatarUrl, imIcon, mOptions);
        }
        if (!TextUtils.isEmpty(mUserName)) {
            tvUserName.setText(mUserName);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {

        if (v.getId() == ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon")) {
            Intent mIntent = new Intent(this, NeSelectUserIconActivity.class);
            // The request code is not checked on return, so both screens share 0.
            startActivityForResult(mIntent, 0);
        } else if (v.getId() == ResourceUtils.getResourceId(this, "change_user_name")) {
            Intent mIntent = new Intent(this, NeEditUserNameActivity.class);
            startActivityForResult(mIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty avatar leaves the current image in place.
        if (!TextUtils.isEmpty(CurrentUserHolder.getInstance().user.getUserAvatar())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_avatar_default"));
            ImageLoader.getInstance().displayImage(CurrentUserHolder.getInstance().user.getUserAvatar(), imIcon, mOptions);
        }
        // Set even when empty, unlike in initView, so a cleared name also clears the label.
        tvUserName.setText(CurrentUserHolder.getInstance().user.getNickName());
    }
}
