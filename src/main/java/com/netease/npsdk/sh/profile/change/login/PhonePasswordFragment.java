/*
 * Fills in an area code and number, lets the user pick a code from an overlay list and toggles the
 * password's visibility. On next it passes the account and password to
 * WelsalixLoginUtils.onPageLogin with type 2. Input is checked only for emptiness before the call;
 * the outcome of the login is handled outside this page.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Change-account page for phone and password login (type 2); its login replaces the current
 * account (page login). The "account" argument, "code-number" or a bare "86" number, prefills the
 * number; it may be null.
 */
public class PhonePasswordFragment extends PageFragment {

    /**
     * Kept so that showAreaCodeList can find the list inside the inflated layout after
     * onCreateView returns.
     */
    private View view;
    private View llShowAreaCode;
    private TextView tvAreaCode;
    private EditText edMobileNumber;
    private EditText edPassWord;
    private ImageView imShowPass;
    /**
     * False at start, matching the masked password; each toggle click flips it.
     */
    private boolean showPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_page_fragment"), null);
        // getArguments must be non-null, so the fragment has to be created with a Bundle.
        String account = getArguments().getString("account");

        tvAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        edMobileNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        edPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        imShowPass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        llShowAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "next")).setOnClickListener(this);

        if (!TextUtils.isEmpty(account)) {
            if (account.contains("-")) {
                // Split at "-": "852-61234567" gives code "852" and number "61234567". An account
                // without "-" is taken as an "86" number.
                tvAreaCode.setText(account.split("-")[0]);
                edMobileNumber.setText(account.split("-")[1]);
            } else {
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
        } else if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            showPassword = !showPassword;
            imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                    showPassword ? "ne_sh_btn_sdk_login_password_show" : "ne_sh_btn_sdk_login_password_hidden"));
            // The plain method shows the characters; the password method masks them.
            edPassWord.setTransformationMethod(showPassword
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Swapping the transformation moves the cursor, so it is put back at the end of the
            // text.
            edPassWord.setSelection(edPassWord.getText().length());
        } else if (id == ResourceUtils.getResourceId(getActivity(), "next")) {
            String number = edMobileNumber.getText().toString().trim();
            // Unlike the mail page, the password is trimmed here, so leading and trailing spaces
            // are dropped before sending.
            String password = edPassWord.getText().toString().trim();
            // An empty number or password returns with no message; there is no length check, even
            // for "86".
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
                return;
            }
            // As on the login dialog: "86" numbers are sent bare, others as "code-number".
            String areaCode = tvAreaCode.getText().toString();
            // For "86" and "13800138000" the account is "13800138000"; for "852" and "61234567" it
            // is "852-61234567".
            String account = areaCode.equals("86") ? number : areaCode + "-" + number;
            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), account, password, 2);
        }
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
                // shows without the "+". An entry with no "+" leaves the code unchanged.
                String[] area = areas[position].split("\\+");
                if (area.length >= 2) {
                    tvAreaCode.setText(area[1]);
                }
            }
        });
    }
}
