/*
 * Screen for changing the nickname. It starts with the current nickname from CurrentUserHolder and
 * keeps the save button enabled and the clear icon visible only while the field is non-empty. On
 * save it sends the new name with the current avatar to NeUserCenterApi.editProfileInfo. Clicks on
 * save and clear go through BaseActivity's throttled onNoDoubleClick.
 */
package com.netease.nusdk.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;

public class NeEditUserNameActivity extends BaseActivity {

    TextView tvSave;
    EditText edUserName;
    ImageView imClean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"nusdk_change_user_name"));
        initView();
    }

    private void initView(){
        RelativeLayout rlBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this,"rl_back"));
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave = (TextView)findViewById(ResourceUtils.getResourceId(this,"save"));
        // Save starts disabled; the setText below runs before the watcher and focus listener are
        // attached, so save stays disabled until the text changes or the field gains focus.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);
        edUserName = (EditText) findViewById(ResourceUtils.getResourceId(this,"edit_user_name"));
        imClean = (ImageView)findViewById(ResourceUtils.getResourceId(this,"clean"));
        imClean.setOnClickListener(this);
        edUserName.setText(CurrentUserHolder.getInstance().user.getNickName());
        // Puts the caret after the last character of the loaded name.
        edUserName.setSelection(CurrentUserHolder.getInstance().user.getNickName().length());

        edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing; gaining it applies the same empty check as the
                // text watcher.
                if (hasFocus) {
                    if(TextUtils.isEmpty(edUserName.getText())){
                        // Half-transparent white marks the disabled state; opaque white marks the
                        // enabled one.
                        tvSave.setTextColor(Color.parseColor("#7fffffff"));
                        tvSave.setEnabled(false);
                        imClean.setVisibility(View.INVISIBLE);
                    }else{
                        tvSave.setTextColor(Color.parseColor("#ffffffff"));
                        tvSave.setEnabled(true);
                        imClean.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        edUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so typing one character enables save and deleting the last
                // one disables it again.
                if(TextUtils.isEmpty(edUserName.getText())){
                    tvSave.setTextColor(Color.parseColor("#7fffffff"));
                    tvSave.setEnabled(false);
                    imClean.setVisibility(View.INVISIBLE);
                }else{
                    tvSave.setTextColor(Color.parseColor("#ffffffff"));
                    tvSave.setEnabled(true);
                    imClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 不快速点击
     */
    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(this,"save")) {
            // Sends the avatar URL currently held for the user alongside the edited name.
            NeUserCenterApi.editProfileInfo(this,edUserName.getText().toString(), CurrentUserHolder.getInstance().user.getUserAvatar());
        }else if (v.getId() == ResourceUtils.getResourceId(this,"rl_back")){
            finish();
        } else if (ResourceUtils.getResourceId(this,"clean") == v.getId()) {
            // Clearing the text also fires the watcher, which disables save.
            edUserName.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }
    }
}
