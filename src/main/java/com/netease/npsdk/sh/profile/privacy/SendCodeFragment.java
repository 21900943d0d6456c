/*
 * Verification-code dialog for the privacy download. An edit field with a hidden cursor holds the
 * typed code, six TextViews mirror it one character per box, and six flag views mark the next box
 * to fill. When the text reaches six characters, verifySendCode posts the email and code. A zero
 * code then triggers userInfoDownload, whose reply moves PrivacyManagerActivity to the success or
 * failure page and closes this dialog. If verification returns a server error, it is toasted and
 * the dialog stays open. Both network callbacks drop their reply if the fragment is no longer
 * attached.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.NeEditText;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * description：输入验证码页面
 */
public class SendCodeFragment extends BaseFragment {

    private TextView tvTime;
    private TextView[] tvFlag;

    private TextView[] tvCode;
    private String mEmailAddress;
    private NeEditText edVerifyCode;

    /**
     * Holds the latest full text of edVerifyCode and is refreshed after every edit.
     */
    private String mCode = "";
    /**
     * Number of boxes. tvFlag and tvCode are sized from it, but initView binds exactly six views
     * to each array, so the lookups have to change along with it.
     */
    private static int MAX = 6;


    public static SendCodeFragment newInstance(String email) {
        SendCodeFragment fragment = new SendCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_privacy_send_code_fragment"), container);
        if (getArguments() != null) {
            // Without arguments, mEmailAddress stays null and the label below shows empty text.
            mEmailAddress = getArguments().getString("email");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        ImageView imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);


        TextView tvMobile = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_mobile"));
        String account = mEmailAddress;
        tvMobile.setText(account);

        tvTime = view.findViewById(ResourceUtils.getResourceId(getActivity(), "time"));
        tvTime.setOnClickListener(this);

        tvFlag = new TextView[MAX];
        tvCode = new TextView[MAX];
        tvFlag[0] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv0"));
        tvFlag[1] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv1"));
        tvFlag[2] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv2"));
        tvFlag[3] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv3"));
        tvFlag[4] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv4"));
        tvFlag[5] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv5"));
        for (int i = 0; i < MAX; i++) {
            // Every flag gets the same tag, 1; the code shown never reads it back.
            tvFlag[i].setTag(1);
        }

        tvCode[0] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_0"));
        tvCode[1] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_1"));
        tvCode[2] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_2"));
        tvCode[3] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_3"));
        tvCode[4] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_4"));
        tvCode[5] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_5"));


        edVerifyCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_code"));

        setEditTextListener();

        // The field's own cursor is hidden; the highlighted flag box marks the typing position
        // instead.
        edVerifyCode.setCursorVisible(false);

    }

    private void setEditTextListener() {
        edVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    LogHelper.log("beforeTextChanged=> empty ");
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The whole text is reread on each edit rather than only the changed part, so
                // typing, deleting and pasting all redraw the boxes the same way.
                mCode = edVerifyCode.getText().toString();
                // 显示验证码
                for (int i = 0; i < MAX; i++) {
                    // Positions past the text length are blanked, so deleting a character clears
                    // its box.
                    if (i < mCode.length()) {
                        tvCode[i].setVisibility(View.VISIBLE);
                        tvCode[i].setText(String.valueOf(mCode.charAt(i)));
                        if (i + 1 < MAX) {
                            tvFlag[i + 1].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_p"));
                        }
                    } else {
                        tvCode[i].setVisibility(View.INVISIBLE);
                        tvCode[i].setText("");
                    }
                }

                // 获得光标最后显示的位置
                int cursorPosition = -1;

                // cursorPosition ends as the index of the last filled box, or -1 when none are
                // filled. Example: the code "123" fills boxes 0 to 2, so it ends at 2 and the next
                // loop highlights flag 3. An empty code highlights flag 0. Six characters give 5,
                // and no flag is highlighted.
                for (int i = 0; i < MAX; i++) {
                    if (!TextUtils.isEmpty(tvCode[i].getText().toString())) {
                        cursorPosition++;
                    }
                }

                // This loop resets every flag, replacing the highlights set in the first loop, so
                // only the box after the last filled one keeps ne_sh_verify_code_p.
                for (int i = 0; i < MAX; i++) {
                    if (i == (cursorPosition + 1)) {
                        tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_p"));
                    } else {
                        tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_n"));
                    }
                }
                // Verification fires after any edit that leaves six or more characters, and each
                // such edit sends its own request. mCode is sent whole, even though the boxes show
                // only its first six characters.
                if (mCode.length() >= MAX) {
                    verifySendCode(mEmailAddress, mCode);
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // im_back only dismisses this dialog, leaving the email page in place; the close icon
            // calls close() instead.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "no_code") == id) {

        } else if (ResourceUtils.getResourceId(getActivity(), "re_send") == id) {

        }
    }


    /**
     * 验证邮箱与验证码
     *
     * @param email
     * @param code
     */
    private void verifySendCode(final String email, String code) {
        ComReq request = new ComReq();
        IPW req = new IPW();
        LogHelper.log("email=======>" + email);
        req.writeUTF8WithULEB128Length(email);
        // The email is written before the code. The reply is read as a U16 status followed by a
        // message.
        req.writeUTF8WithULEB128Length(code);
        request.request(getActivity(), 3, false, req, NPSdkProtocol.VERIFY_EMAIL_CODE_REQ, NPSdkProtocol.VERIFY_EMAIL_CODE_RESP, new IHttpListener() {
            @Override
            public void response(boolean state, IPR res, String msg) {
                LogHelper.log("result=======>" + state);
                if (getActivity() == null) {
                    return;
                }
                if (state) {
                    int code = res.readU16();
                    String codeMsg = res.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("code=======>" + code);
                    LogHelper.log("msg=======>" + codeMsg);
                    // Only code 0 moves on to the download. Any other code is toasted, and the
                    // boxes keep their content so the user can edit the code and retry.
                    if (code == 0) {
                        //下载用户信息
                        userInfoDownload(email);
                    } else {
                        ToastUtils.showToast(getActivity(), codeMsg);
                    }
                } else {
                    //网络错误
                    String netWork = ResourceUtils.getString(getActivity(), "np_u_check_the_network");
                    ToastUtils.showToast(getActivity(), netWork);
                }
            }
        });
    }

    /**
     * 用户信息下载
     */
    private void userInfoDownload(final String email) {
        ComReq request = new ComReq();
        IPW req = new IPW();
        LogHelper.log("email=======>" + email);
        req.writeUTF8WithULEB128Length(email);
        // Requests the download itself. Every reply that arrives while attached switches the
        // activity's page and calls close(). Code 0 leads to the success page; any other code, and
        // a network failure, lead to the failure page.
        request.request(getActivity(), 3, false, req, NPSdkProtocol.DOWNLOAD_USER_INFO_REQ, NPSdkProtocol.DOWNLOAD_USER_INFO_RESP, new IHttpListener() {
            @Override
            public void response(boolean state, IPR res, String msg) {
                LogHelper.log("result=======>" + state);
                if (getActivity() == null) {
                    return;
                }
                if (state) {
                    int code = res.readU16();
                    String codeMsg = res.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("code=======>" + code);
                    LogHelper.log("msg=======>" + codeMsg);
                    if (code == 0) {
                        //展示成功界面
                        PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
                        activity.jumpToSendSuccess();
                        close();
                    } else {
                        //请求未成功，展示失败界面
                        PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
                        activity.jumpToSendFailure();
                        close();
                    }
                } else {
                    //网络错误
                    String netWork = ResourceUtils.getString(getActivity(), "np_u_check_the_network");
                    ToastUtils.showToast(getActivity(), netWork);
                    // Unlike verification, a network failure here is final: after the toast, the
                    // failure page is shown and the dialog closes.
                    PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
                    activity.jumpToSendFailure();
                    close();
                }
            }
        });
    }
}
