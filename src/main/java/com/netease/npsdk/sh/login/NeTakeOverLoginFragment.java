/*
 * Login screen for a single code typed by the user. A text watcher strips spaces while the code is
 * entered, and it enables and highlights the login button only while the field holds text.
 * onNoDoubleClick handles the clear icon, the close button, and login; login sends the trimmed
 * code to WelsalixLoginUtils with an empty password and type 15.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Description:RelayCode登录界面
 */
public class NeTakeOverLoginFragment extends BaseFragment {

    private EditText mEditText;
    private Button mLogin;
    private ImageView imClean;
    private View mClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container, the two-argument inflate attaches the layout to it and
        // returns the container.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_takeover_login_fragment"), container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEditText = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_takeover"));
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        mLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login"));
        mClose =  view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        mClose.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        imClean.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed as they are typed or pasted. The setText call re-enters this
                // method with clean text, so nesting stops after one level. Example: typing a
                // space after "ABC" gives start 3, and "ABC " becomes "ABC" with the cursor at 3.
                if (s.toString().contains(" ")) {
                    String takeoverNum = s.toString();
                    String realTakeoverNum = takeoverNum.replace(" ", "");
                    mEditText.setText(realTakeoverNum);
                    mEditText.setSelection(start);
                }
                // These checks read the field again rather than s, so after the space-stripping
                // setText they see the cleaned text.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mEditText.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    mEditText.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    mLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                // Enabled state follows the same emptiness test as the background above, keeping
                // look and clickability in step.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    mLogin.setEnabled(Boolean.FALSE);
                } else {
                    mLogin.setEnabled(Boolean.TRUE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            mEditText.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "login") == id) {
            TrackingUtils.track(Events.login_relaycode_click);
            // The code is trimmed, and login is skipped when nothing remains.
            String code = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                WelsalixLoginUtils.getInstance().onLogin(getActivity(),code,"",15);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // When IUtils.getLoginFlag() is false, the login listener is told the UI closed;
            // tracking and close() follow either way.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            TrackingUtils.track(Events.login_relaycode_close);
            close();
        }
    }
}
