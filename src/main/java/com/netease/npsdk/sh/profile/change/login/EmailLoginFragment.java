/*
 * Collects a mail address and password and lets the user toggle the password between hidden and
 * plain. On the login button it validates the input locally, then hands it to
 * WelsalixLoginUtils.onPageLogin with type 3. A failed check shows a toast and sends nothing; the
 * outcome of the login itself is handled outside this page.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Change-account page for mail and password login (type 3); its login replaces the current
 * account (page login). The "account" argument prefills the mail address; it may be null.
 */
public class EmailLoginFragment extends PageFragment {

    private EditText edEmail;
    private EditText edPassWord;
    private ImageView imShowPass;
    /**
     * False at start, matching the hidden password field; each toggle click flips it, and the icon
     * and transformation follow.
     */
    private boolean showPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_login_page_fragment"), null);
        // getArguments must be non-null: the fragment has to be created with an arguments Bundle,
        // or this line throws.
        String account = getArguments().getString("account");

        edEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        edPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        imShowPass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login")).setOnClickListener(this);
        if (!TextUtils.isEmpty(account)) {
            edEmail.setText(account);
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            showPassword = !showPassword;
            imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                    showPassword ? "ne_sh_btn_sdk_login_password_show" : "ne_sh_btn_sdk_login_password_hidden"));
            // HideReturnsTransformationMethod shows the characters as plain text;
            // PasswordTransformationMethod masks them with dots.
            edPassWord.setTransformationMethod(showPassword
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Swapping the transformation moves the cursor, so it is put back at the end of the
            // text.
            edPassWord.setSelection(edPassWord.getText().length());
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // Only the mail is trimmed; spaces in the password are kept and sent as typed, so "
            // a1" and "a1" differ.
            String email = edEmail.getText().toString().trim();
            String password = edPassWord.getText().toString();
            // The same checks, in the same order, as the mail login dialog.
            if (ToolUtils.isEmtpty(email)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_request_email_account"), Toast.LENGTH_SHORT).show();
            } else if (ToolUtils.isEmtpty(password)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_password_wrong_toastmsg"), Toast.LENGTH_SHORT).show();
            } else if (!ToolUtils.isEmail(email)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "np_u_email_wrong_toastmsg"), Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when the mail is non-empty, the password is non-empty and the mail
                // passes isEmail. An empty mail with an empty password shows only the first toast.
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), email, password, 3);
            }
        }
    }
}
