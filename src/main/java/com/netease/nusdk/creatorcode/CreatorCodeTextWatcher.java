/*
 * Keeps the code input free of spaces and ties the clear icon and the submit button to whether the
 * input has text.
 */
package com.netease.nusdk.creatorcode;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.netease.npsdk.utils.ResourceUtils;

final class CreatorCodeTextWatcher implements TextWatcher {

    private CreatorCodeFragment fragment;

    CreatorCodeTextWatcher(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //去除空格
        if (s.toString().contains(" ")) {
            // setText here re-enters onTextChanged with the cleaned text. That text has no spaces,
            // so the nested call only updates the icon and button. For example, "AB C" becomes
            // "ABC" and the cursor moves to index 3.
            String strNew = s.toString().replace(" ", "");
            fragment.codeInput.setText(strNew);
            fragment.codeInput.setSelection(strNew.length());
        }
        //输入框有内容时，显示清除按钮及下一步按钮
        if (!TextUtils.isEmpty(fragment.codeInput.getText())) {
            fragment.cleanIcon.setVisibility(View.VISIBLE);
            fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step"));
            fragment.submitButton.setEnabled(true);
        } else {
            fragment.cleanIcon.setVisibility(View.INVISIBLE);
            fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step_default"));
            fragment.submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

}
