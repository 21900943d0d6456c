/*
 * When the code input gains focus, its box gets the focused background, and the clear icon shows
 * only if there is text. Losing focus changes nothing here.
 */
package com.netease.nusdk.creatorcode;

import android.text.TextUtils;
import android.view.View;

import com.netease.npsdk.utils.ResourceUtils;

final class CreatorCodeFocusListener implements View.OnFocusChangeListener {

    private CreatorCodeFragment fragment;

    CreatorCodeFocusListener(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.inputLayout.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_creator_code_input_focus"));
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the input does
            // not shift when the icon toggles.
            if (!TextUtils.isEmpty(fragment.codeInput.getText())) {
                fragment.cleanIcon.setVisibility(View.VISIBLE);
            } else {
                fragment.cleanIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
