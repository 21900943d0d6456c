/*
 * First page of the privacy flow. It takes an email address and asks the server whether a
 * personal-information download may be requested for it. A reply code of 0 opens
 * ConfirmSendFragment, whose confirm button calls requestSendCode; a successful send then opens
 * SendCodeFragment for the same address. Code 40100 opens NoRepeatSendFragment with the address
 * the server returned, and other codes or a network failure are shown in errorTip. The host must
 * be PrivacyManagerActivity, because the pre-request casts the activity and stores the email in
 * its sendMail field.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * description：填写邮箱地址
 */
public class InputEmailFragment extends PageFragment {
    Button confirm;
    TextView errorTip;
    EditText edEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_privacy_send_email_fragment"), null);
        edEmail = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        confirm = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        errorTip = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "error_tip"));
        // Only the confirm button gets a listener, so onNoDoubleClick only needs to check for its
        // id.
        confirm.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // The input is trimmed before the empty check. An entry of only spaces therefore
            // counts as empty and shows the tip without sending a request.
            String email = edEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                PreDownloadUserInfo(email);
            } else {
                //邮箱不能为空，请输入
                String tip = ResourceUtils.getString(getActivity(), "np_u_request_email_account");
                errorTip.setText(tip);
            }
        }
    }

    /**
     * 用户信息下载预请求
     */
    private void PreDownloadUserInfo(final String email) {
        // The cast fails if another activity hosts this fragment. The email is saved on the
        // activity before the request goes out, whatever the reply turns out to be.
        final PrivacyManagerActivity activity = (PrivacyManagerActivity) getActivity();
        activity.sendMail = email;
        ComReq request = new ComReq();
        IPW req = new IPW();
        LogHelper.log("email=======>" + email);
        req.writeUTF8WithULEB128Length(email);
        request.request(getActivity(), 3, false, req, NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_REQ, NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_RESP, new IHttpListener() {
            @Override
            public void response(boolean state, IPR res, String msg) {
                LogHelper.log("result=======>" + state);
                // The reply arrives asynchronously. If the fragment has been detached by then,
                // getActivity() is null and the reply is dropped, so no view update or resource
                // lookup runs without an activity.
                if (getActivity() == null) {
                    return;
                }
                if (state) {
                    // These reads must stay in this order (U16 code, message, then receiving
                    // address), because each read advances through the response.
                    int code = res.readU16();
                    String codeMsg = res.readUTF8AsStringWithULEB128Length();
                    String receiveMail = res.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("code=======>" + code);
                    LogHelper.log("msg=======>" + codeMsg);
                    LogHelper.log("receiveMail=======>" + receiveMail);
                    // Example: code 0 clears any earlier error and asks for confirmation. Code
                    // 40100 shows the address from the reply (receiveMail), not the one typed. Any
                    // other code puts the server message in the inline tip.
                    if (code == 0) {
                        //重置信息
                        errorTip.setText("");
                        showConfirmSendDialog(email);
                    } else if (code == 40100) {
                        //show repeat-request dialog
                        showNoRepeatDialog(receiveMail);
                    } else {
                        errorTip.setText(codeMsg);
                    }
                } else {
                    //网络错误
                    String netWork = ResourceUtils.getString(getActivity(), "np_u_check_the_network");
                    // A network failure is reported twice: as a toast and in the inline tip.
                    ToastUtils.showToast(getActivity(), netWork);
                    errorTip.setText(netWork);
                }
            }
        });

    }

    /**
     * 展示二次确认对话框
     *
     * @param email
     */
    private void showConfirmSendDialog(final String email) {
        final ConfirmSendFragment fragment = ConfirmSendFragment.newInstance(email);
        // Confirming starts requestSendCode for the same address. Cancelling, including through
        // the dialog's close icon, only dismisses the dialog.
        fragment.setOnConfirmListener(new TipDialogFragment.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                //提交二次验证，发送验证码
                requestSendCode(email);
            }
        }).setOnCancelListener(new TipDialogFragment.CancelListener() {
            @Override
            public void onCancelClick() {
                fragment.dismissAllowingStateLoss();
            }
        });
        fragment.showDialogFragment(getFragmentManager());
    }

    /**
     * 展示不可重复发起请求验证码对话框
     *
     * @param email
     */
    private void showNoRepeatDialog(String email) {
        final NoRepeatSendFragment fragment = NoRepeatSendFragment.newInstance(email);
        fragment.setOnConfirmListener(new TipDialogFragment.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                // The no-repeat notice has a single button, and that button only closes it.
                fragment.dismissAllowingStateLoss();
            }
        });
        fragment.showDialogFragment(getFragmentManager());
    }


    interface SendCodeCallback {
        void onSuccess();

        void onFailed();

        void onError();
    }

    /**
     * 发送验证码
     *
     * @param email
     */
    private void requestSendCode(final String email) {
        ComReq request = new ComReq();
        IPW req = new IPW();
        LogHelper.log("email=======>" + email);
        req.writeUTF8WithULEB128Length(email);
        // Sends the email again, this time under the code-request message pair. On code 0 it opens
        // SendCodeFragment as a dialog; otherwise it toasts the server message. Unlike the
        // pre-request, no outcome here writes to errorTip.
        request.request(getActivity(), 3, false, req, NPSdkProtocol.GET_EMAIL_CODE_REQ, NPSdkProtocol.GET_EMAIL_CODE_RESP, new IHttpListener() {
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
                        //展示验证码界面
                        SendCodeFragment sendCodeFragment = SendCodeFragment.newInstance(email);
                        sendCodeFragment.showDialogFragment(getFragmentManager());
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
}
