/*
 * User-center home screen. It closes at once with a toast when CurrentUserHolder has no user;
 * otherwise it shows the avatar and nickname and offers entries for the personal-info page,
 * service terms, the third-party SDK list and account closing. Which of the last three appear is
 * read from NEOnlineAppConfig each time the screen is created. Returning from the personal-info
 * page redraws the avatar and name from CurrentUserHolder.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NeProfileActivity extends BaseActivity {
    private ImageView imIcon;
    private TextView tvUserName;
    private String mUserName;
    private String mAvatarUrl;
    private Button btnUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes before setContentView and initView, which read the user; finish alone
        // does not stop onCreate, hence the return.
        if(null == CurrentUserHolder.getInstance().user){
        	Toast.makeText(this, "User not logged in" , Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_center_profile"));
        mAvatarUrl = CurrentUserHolder.getInstance().user.getUserAvatar();
        mUserName = CurrentUserHolder.getInstance().user.getNickName();
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));


        if (!TextUtils.isEmpty(mAvatarUrl)) {
            // The default avatar is set as the background only when a URL exists; with no URL the
            // layout's image is kept.
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_avatar_default"));
            ImageLoader.getInstance().displayImage(mAvatarUrl, imIcon, mOptions);
        }
        if (!TextUtils.isEmpty(mUserName)) {
            tvUserName.setText(mUserName);
        }

        btnUserProfile.setOnClickListener(this);
        back.setOnClickListener(this);

        //各种入口的可见状态初始化
        TextView serviceTerms = (TextView) findViewById(ResourceUtils.getResourceId(this, "service_terms"));
        serviceTerms.setOnClickListener(this);
        TextView thirdSdkList = (TextView) findViewById(ResourceUtils.getResourceId(this, "thirdsdk_list"));
        thirdSdkList.setOnClickListener(this);
        TextView closeAccount = (TextView) findViewById(ResourceUtils.getResourceId(this, "close_account"));
        closeAccount.setOnClickListener(this);

        // True only when all three URLs are empty: with the privacy URL empty, the agreement URL
        // set and the children URL empty, it is false and service terms stay visible.
        boolean isUrlNull = TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) &&
                TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) &&
                TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl());

        if (isUrlNull) {
            serviceTerms.setVisibility(View.GONE);
        } else {
            serviceTerms.setVisibility(View.VISIBLE);
        }

        // Any nonzero flag shows the entry; only 0 hides it.
        if (NEOnlineAppConfig.getInstance().getThirdSdkListFlag() == 0) {
            thirdSdkList.setVisibility(View.GONE);
        } else {
            thirdSdkList.setVisibility(View.VISIBLE);
        }

        // Same rule as the third-party list: 0 hides, anything else shows.
        if (NEOnlineAppConfig.getInstance().getCloseAccountFlag() == 0) {
            closeAccount.setVisibility(View.GONE);
        } else {
            closeAccount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getResourceId(this, "user_profile")) {
            Intent mIntent = new Intent(this, NePersonalInfoActivity.class);
            // Started for a result so onActivityResult can refresh the header when the user comes
            // back.
            startActivityForResult(mIntent, 0);
        } else if (v.getId() == ResourceUtils.getResourceId(this, "service_terms")) {
            Intent mIntent = new Intent(this, TermServiceActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == ResourceUtils.getResourceId(this, "thirdsdk_list")) {
            Intent mIntent = new Intent(this, NeUserHelpActivity.class);
            // Both help entries open NeUserHelpActivity; the boolean extra tells it which entry
            // was tapped.
            mIntent.putExtra("thirdsdkList", true);
            startActivity(mIntent);
        } else if (v.getId() == ResourceUtils.getResourceId(this, "close_account")) {
            Intent mIntent = new Intent(this, NeUserHelpActivity.class);
            mIntent.putExtra("closeAccount", true);
            startActivity(mIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code; an empty avatar leaves the current image as it is.
        if (!TextUtils.isEmpty(CurrentUserHolder.getInstance().user.getUserAvatar())) {
            ImageLoader.getInstance().displayImage(CurrentUserHolder.getInstance().user.getUserAvatar(), imIcon, mOptions);
        }
        tvUserName.setText(CurrentUserHolder.getInstance().user.getNickName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
