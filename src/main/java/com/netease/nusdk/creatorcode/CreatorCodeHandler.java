/*
 * Applies query, submit and stop results to the creator code fragment's views on the handler's
 * thread. Codes 100 and 103 show the empty input state with submit disabled and tagged 100. Codes
 * 101 and 102 show the supported code with submit enabled and tagged 101. Codes 104 and 105 only
 * show a toast. The tag set here is what the fragment's click handler reads to choose between
 * submitting and stopping.
 */
package com.netease.nusdk.creatorcode;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.netease.npsdk.utils.ResourceUtils;

final class CreatorCodeHandler extends Handler {

    private CreatorCodeFragment fragment;

    CreatorCodeHandler(CreatorCodeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once the fragment is detached there is no activity for resources or toasts, so the
        // message is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 100: {//未支持助力码
                fragment.supportTipView.setVisibility(View.GONE);
                fragment.supportCodeView.setVisibility(View.GONE);

                fragment.inputLayout.setVisibility(View.VISIBLE);
                fragment.codeInput.setVisibility(View.VISIBLE);
                // Clearing the text fires the text watcher, which disables the button. The lines
                // below then set the final button state.
                fragment.codeInput.setText("");

                fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_start_support"));
                fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step_default"));
                // Submit stays disabled until the text watcher sees non-empty input.
                fragment.submitButton.setEnabled(false);
                fragment.submitButton.setTag(100);
            }
            break;
            // No break: after the success toast, execution falls through to case 101 to show the
            // supported state, with msg.obj as the code.
            case 102://提交助力码成功
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_support_toast"), Toast.LENGTH_SHORT).show();
            case 101://已支持助力码(包含查询和提交)
            {
                fragment.supportTipView.setVisibility(View.VISIBLE);
                fragment.supportCodeView.setVisibility(View.VISIBLE);
                // After a query, msg.obj is the code returned by the server. After a submit, it is
                // the code that was sent.
                fragment.supportCodeView.setText(msg.obj.toString());

                fragment.inputLayout.setVisibility(View.GONE);
                fragment.codeInput.setVisibility(View.GONE);
                // Clearing the hidden input fires the text watcher, which disables submit. The
                // button is enabled below, after this call, so that order must stay.
                fragment.codeInput.setText("");

                fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_stop_support"));
                fragment.submitButton.setBackgroundColor(Color.parseColor("#ffe60f28"));
                fragment.submitButton.setEnabled(true);
                fragment.submitButton.setTag(101);
            }
            break;
            // Ends in the same state as case 100, with the stop toast added.
            case 103: {//取消支持(将创作者ShortID设置成空，提交空字串)
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_stop_toast"), Toast.LENGTH_SHORT).show();

                fragment.supportTipView.setVisibility(View.GONE);
                fragment.supportCodeView.setVisibility(View.GONE);

                fragment.inputLayout.setVisibility(View.VISIBLE);
                fragment.codeInput.setVisibility(View.VISIBLE);
                fragment.codeInput.setText("");

                fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_start_support"));
                fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step_default"));
                fragment.submitButton.setEnabled(false);
                fragment.submitButton.setTag(100);
            }
            break;
            case 104: //ShortID不合法
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_invalid_toast"), Toast.LENGTH_SHORT).show();
                break;
            case 105: //助力失败
                Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nusdk_creator_code_error_toast"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

}
