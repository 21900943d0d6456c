/*
 * Fills in an area code and number and lets the user pick another code from an overlay list. On
 * next it requests an SMS code through VerifyCodeProtocol with type 1. When the code is sent,
 * VerifyCodeFragment is shown on top with the area code and the account string, and the login that
 * follows happens there. This page keeps no state past its view fields.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.VerifyCodeFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Change-account page for SMS login (type 1). It asks for a code for the number and opens
 * VerifyCodeFragment, whose login replaces the current account (page login). The "account"
 * argument, "code-number" or a bare "86" number, prefills the number; it may be null.
 */
public class PhoneLoginFragment extends PageFragment {

    /**
     * Kept so that showAreaCodeList can find the list inside the inflated layout after
     * onCreateView returns.
     */
    private View view;
    private View llShowAreaCode;
    private TextView tvAreaCode;
    private EditText edMobileNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_login_page_fragment"), null);
        // getArguments must be non-null, so the fragment has to be created with a Bundle.
        String account = getArguments().getString("account");

        tvAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        edMobileNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        llShowAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "next")).setOnClickListener(this);

        if (!TextUtils.isEmpty(account)) {
            if (account.contains("-")) {
                // Split at "-": "852-61234567" gives code "852" and number "61234567".
                tvAreaCode.setText(account.split("-")[0]);
                edMobileNumber.setText(account.split("-")[1]);
            } else {
                // An account without "-" is taken as an "86" number, matching how requestCode
                // sends "86" numbers bare.
                tvAreaCode.setText("86");
                edMobileNumber.setText(account);
            }
        } else if (!TextUtils.isEmpty(SDKConfig.getRegionConfig().getPhoneCode())) {
            // With no account, the region config's phone code is used if it has one, else "886".
            tvAreaCode.setText(SDKConfig.getRegionConfig().getPhoneCode());
        } else {
            tvAreaCode.setText("886");
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "area_code_layout")) {
            showAreaCodeList();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "next")) {
            requestCode();
        }
    }

    /**
     * As on the login dialog: an "86" number must have 11 digits and is sent bare, any other is
     * sent as "code-number".
     */
    private void requestCode() {
        String number = edMobileNumber.getText().toString().trim();
        // An empty number is ignored with no message.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        final String areaCode = tvAreaCode.getText().toString();
        // Only "86" has a length check: "1380013800" has 10 digits and is refused, while other
        // codes accept any non-empty number.
        if (areaCode.equals("86") && number.length() != 11) {
            Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_phone_number_error_toastmsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        // For "86" and "13800138000" the account is "13800138000"; for "852" and "61234567" it is
        // "852-61234567".
        final String account = areaCode.equals("86") ? number : areaCode + "-" + number;
        VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, account, new NPInfoListener() {
            @Override
            public void onCallBack(int resultCode, String msg) {
                // The callback can arrive after the page is gone; isActive keeps it from touching
                // a detached fragment.
                if (!isActive()) {
                    return;
                }
                // 0 means sent; 21 means the captcha was closed, which needs no message.
                if (resultCode == 0) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_sms_code_sent_toastmsg"), Toast.LENGTH_SHORT).show();
                    // Shown through this fragment's manager with state loss allowed, so a result
                    // that arrives after state was saved does not throw.
                    VerifyCodeFragment.newInstance(1, areaCode, account, true)
                            .showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
                } else if (resultCode != 21) {
                    ToastUtils.showToast(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Entries are "Name+code"; picking one sets the code after the "+".
     */
    private void showAreaCodeList() {
        // The overlay stays visible until an entry is picked; the adapter and listener are set
        // again on each open.
        llShowAreaCode.setVisibility(View.VISIBLE);
        ListView listView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] areas = ToolUtils.getAreaCodes(getActivity());
        listView.setAdapter(new AreaCodeAdapter(getActivity(), areas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                llShowAreaCode.setVisibility(View.GONE);
                // Splits on the literal "+": "Taiwan+886" gives ["Taiwan", "886"], so the code
                // shows without the "+". An entry with no "+" leaves one element, and the code
                // stays unchanged.
                String[] area = areas[position].split("\\+");
                if (area.length >= 2) {
                    tvAreaCode.setText(area[1]);
                }
            }
        });
    }
}
