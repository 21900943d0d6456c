/*
 * Reads its arguments in onCreateView, then wires a hidden NeEditText to two rows of six
 * TextViews: the TextWatcher redraws the boxes on each change and calls login once six characters
 * are present. A main-looper Handler drives mTick, which counts mSeconds down on the resend label
 * and enables it at zero. A tap on that label calls resend, which on success clears the input and
 * restarts the countdown. onDestroyView removes any pending tick.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.NeEditText;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * SMS code entry, opened once a code has been sent to the phone. The six typed digits log in
 * with type 1, through onPageLogin when the code was asked for from a page, through onLogin
 * otherwise. After the countdown the code can be sent again.
 */
public class VerifyCodeFragment extends BaseFragment {

    /**
     * Digit count and box count; the layout must hold this many of each box id.
     */
    private static final int MAX = 6;
    /**
     * Countdown length in seconds before the code can be sent again.
     */
    private static final int RESEND_SECONDS = 60;

    private int mType;
    private String mAreaCode;
    private String mAccount;
    private boolean mIsPageLogin;

    private TextView tvTime;
    private TextView[] tvFlag;
    private TextView[] tvCode;
    private NeEditText edVerifyCode;

    /**
     * Bound to the main looper so mTick may touch tvTime.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The next number mTick will show; it falls from RESEND_SECONDS to 0.
     */
    private int mSeconds;

    /**
     * @param type        the code's use as VerifyCodeProtocol takes it; 1 is login
     * @param areaCode    the area code chosen, e.g. "86"
     * @param account     the number the code was sent to; outside "86" it is "code-number"
     * @param isPageLogin true when the login replaces the logged-in account (change account page)
     */
    public static VerifyCodeFragment newInstance(int type, String areaCode, String account, boolean isPageLogin) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        // Arguments go in a Bundle so the framework can hand them back when it recreates the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("areaCode", areaCode);
        bundle.putString("account", account);
        bundle.putBoolean("isPageLogin", isPageLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_verify_code_fragment"), container);
        // getArguments is assumed non-null, so the fragment must be made through newInstance.
        mType = getArguments().getInt("type");
        mAreaCode = getArguments().getString("areaCode");
        mAccount = getArguments().getString("account");
        mIsPageLogin = getArguments().getBoolean("isPageLogin");
        initView(view);
        startCountDown();
        return view;
    }

    private void initView(View view) {
        ImageView imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        ImageView imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);

        // "852-12345678" shows as "+852 12345678", a bare number gets the area code in front.
        TextView tvMobile = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_mobile"));
        if (mAccount.contains("-")) {
            tvMobile.setText("+" + mAccount.replace("-", " "));
        } else {
            tvMobile.setText("+" + mAreaCode + " " + mAccount);
        }

        tvTime = view.findViewById(ResourceUtils.getResourceId(getActivity(), "time"));
        tvTime.setOnClickListener(this);

        tvFlag = new TextView[MAX];
        tvCode = new TextView[MAX];
        for (int i = 0; i < MAX; i++) {
            // Looks up ids "tv0" to "tv5" and "tv_code_0" to "tv_code_5".
            tvFlag[i] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv" + i));
            tvCode[i] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_" + i));
        }

        edVerifyCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_code"));
        // The cursor is hidden because the boxes show where input goes.
        edVerifyCode.setCursorVisible(false);
        edVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString();
                // Each box shows one digit; the box after the last digit is marked as the next
                // one to fill.
                for (int i = 0; i < MAX; i++) {
                    // For "123", boxes 0 to 2 show 1, 2 and 3, boxes 3 to 5 are invisible, and
                    // flag 3 alone gets "ne_sh_verify_code_p". At six digits no flag is marked,
                    // since i never equals 6.
                    if (i < code.length()) {
                        tvCode[i].setVisibility(View.VISIBLE);
                        tvCode[i].setText(String.valueOf(code.charAt(i)));
                    } else {
                        tvCode[i].setVisibility(View.INVISIBLE);
                        tvCode[i].setText("");
                    }
                    tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            i == code.length() ? "ne_sh_verify_code_p" : "ne_sh_verify_code_n"));
                }
                // Longer text, such as a paste, is cut to its first six characters.
                if (code.length() >= MAX) {
                    login(code.substring(0, MAX));
                }
            }
        });
    }

    private void login(String code) {
        TrackingUtils.track(Events.login_phonesms_input);
        // A page login replaces the current account; otherwise this is a normal login. Both pass 1
        // as the login type.
        if (mIsPageLogin) {
            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), mAccount, code, 1);
        } else {
            WelsalixLoginUtils.getInstance().onLogin(getActivity(), mAccount, code, 1);
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // From 60, the label shows "60s" down to "1s", one per second, and the 61st run shows
            // the resend text and enables the label.
            if (mSeconds > 0) {
                tvTime.setText(mSeconds + "s");
                // Disabled so that a tap cannot resend during the countdown.
                tvTime.setEnabled(false);
                mSeconds--;
                mHandler.postDelayed(this, 1000);
            } else {
                tvTime.setText(ResourceUtils.getString(getActivity(), "np_u_phone_code_resend"));
                tvTime.setEnabled(true);
            }
        }
    };

    private void startCountDown() {
        // Removes any pending tick first; two chains would otherwise each decrement mSeconds,
        // making the countdown run twice as fast.
        mHandler.removeCallbacks(mTick);
        mSeconds = RESEND_SECONDS;
        // The first tick runs at once, so the label changes without waiting a second.
        mTick.run();
    }

    private void resend() {
        VerifyCodeProtocol.instance().getVerifyCode(getActivity(), mType, mAccount, new NPInfoListener() {
            @Override
            public void onCallBack(int resultCode, String msg) {
                // The answer can come after the screen has gone, so nothing is touched unless
                // isActive() holds.
                if (!isActive()) {
                    return;
                }
                // 0 means sent, 21 means the captcha was closed, which needs no message.
                if (resultCode == 0) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_sms_code_sent_toastmsg"), Toast.LENGTH_SHORT).show();
                    // Clearing the text goes through the watcher, which empties every box and
                    // marks box 0.
                    edVerifyCode.setText("");
                    startCountDown();
                } else if (resultCode != 21) {
                    ToastUtils.showToast(getActivity(), msg);
                }
            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Back only dismisses this fragment; close reports nothing to the game.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_phonesms_close);
            // As on the phone screen: the game hears of the closed login UI only while no one is
            // logged in.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "time") == id) {
            // Only reachable once the countdown has re-enabled the label.
            resend();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so that mTick does not reach tvTime or getActivity after the view is
        // gone.
        mHandler.removeCallbacks(mTick);
        super.onDestroyView();
    }
}
