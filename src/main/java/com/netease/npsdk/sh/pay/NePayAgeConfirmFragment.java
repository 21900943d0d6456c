/*
 * Asks the user to confirm a chosen birth year and month before paying. The year and month come
 * from the fragment arguments and are shown as year-month. OK sends them to the server as a
 * year-month-01 birthday string, calls the optional onConfirm callback and dismisses at once,
 * without waiting for the reply. The server outcome is later passed to the target fragment through
 * onActivityResult, with request code 3 and result 4 or 5. Cancel calls onCancel and dismisses
 * without sending anything.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Contact with pay age limit.
 */

public class NePayAgeConfirmFragment extends BaseFragment{

    /**
     * Optional; when null the buttons only dismiss.
     */
    OnButtonCallback buttonCallback;

    private String yearChosen;
    private String monthChosen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_age_confirm_tip"), container);

        // Both arguments must be supplied.
        yearChosen = getArguments().getString("yearChosen");
        monthChosen = getArguments().getString("monthChosen");

        initView(view);
        return view;
    }

    private void initView(View view) {
        // Shown unpadded, for example "2000-5"; zero padding happens only in submitAge.
        String ageChosen = yearChosen + "-" + monthChosen;

        TextView tvBirthday = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"birthday"));
        tvBirthday.setText(ageChosen);

        Button btCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        btCancle.setOnClickListener(this);

        Button btOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        btOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancel")) {
            if (buttonCallback != null) {
                buttonCallback.onCancel();
            }
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            // The request starts before onConfirm and the dismissal, so its response may arrive
            // after the fragment has closed.
            submitAge(getActivity());
            if (buttonCallback != null) {
                buttonCallback.onConfirm();
            }
            dismissAllowingStateLoss();
        }
    }

    public void submitAge(final Activity activity) {
        // A one-character month is zero-padded, so year "2000" and month "5" give "20000501".
        // Because monthChosen itself is changed, a second call leaves it as it is. The year is not
        // padded.
        if (monthChosen.length() < 2) {
            monthChosen = "0" + monthChosen;
        }
        String birthday = yearChosen + monthChosen + "01";
        IPW ipw = new IPW();
        // The birthday is written to the IPW buffer as a UTF-8 string prefixed by its ULEB128
        // length.
        ipw.writeUTF8WithULEB128Length(birthday);
        ComReq mComReq = new ComReq();
        mComReq.request(activity, 2, false, ipw,
                NPSdkProtocol.UPDATE_OPENINFO_REQ, NPSdkProtocol.UPDATE_OPENINFO_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR dataIPR, String description) {
                        LogHelper.log("submitAge: response result =  " + result);
                        if (result) {
                            // The reply is read as an unsigned 16-bit code followed by a
                            // length-prefixed message, and this read order has to match the
                            // response layout.
                            int resultCode = dataIPR.readU16();
                            String message = dataIPR.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("submitAge: resultCode = " + resultCode + ", message = "
                                    + message);
                            // A code of 0 reports result 4 to the target fragment; any other code,
                            // or a failed request below, reports 5.
                            if (resultCode == 0) {
                                if (getTargetFragment() != null) {
                                    Intent i = new Intent();
                                    getTargetFragment().onActivityResult(3, 4, i);
                                }
                            } else {
                                if (getTargetFragment() != null) {
                                    Intent i = new Intent();
                                    getTargetFragment().onActivityResult(3, 5, i);
                                }
                            }
                        } else {
                            if (getTargetFragment() != null) {
                                Intent i = new Intent();
                                getTargetFragment().onActivityResult(3, 5, i);
                            }
                        }
                    }
                });

    }

    /**
     * Must be set before the buttons are pressed for the callback to fire.
     */
    public void setOnButtonCallback(OnButtonCallback cb) {
        buttonCallback = cb;
    }

    public interface OnButtonCallback {
        void onConfirm();
        void onCancel();
    }
}
