/*
 * Shows a confirmation dialog that asks the user to stop supporting a creator code. The code comes
 * from the "creatorCode" argument and is inserted in bold into a resource string. Back key and
 * outside touches are blocked, so the dialog closes only through its two buttons. Cancel just
 * dismisses. OK first calls the confirmListener set by the caller and then dismisses, so the stop
 * request it starts keeps running after the dialog is gone.
 */
package com.netease.nusdk.creatorcode;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

public final class CreatorCodeAlertFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the caller before the fragment is added, and not stored in the arguments, so a
     * recreated fragment has it null. When it is null, OK only closes the dialog.
     */
    CreatorCodeConfirmListener confirmListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_alert_fragment"), container);

        //透明的背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //不显示标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外部区域不关闭对话框
        getDialog().setCanceledOnTouchOutside(false);
        //点击返回键不关闭对话框
        getDialog().setCancelable(false);
        //拦截返回键
        getDialog().setOnKeyListener(new CreatorCodeAlertKeyListener(this));

        //设置内容
        Bundle bundle = getArguments();
        String creatorCode = bundle.getString("creatorCode");

        TextView textView = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String content = ResourceUtils.getString(getActivity(), "nusdk_creator_code_stop_tip");
        // The index is taken before the replace, so the span starts where the code lands. For
        // example, with the placeholder at index 5 and the code "ABC", indices 5 up to 8
        // (exclusive) are bolded. replace fills every placeholder, but only the first one gets the
        // span.
        int startIndex = content.indexOf("%@");
        content = content.replace("%@", creatorCode);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + creatorCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

        Button cancleButton = (Button) root.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        cancleButton.setOnClickListener(this);
        Button okButton = (Button) root.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        okButton.setOnClickListener(this);

        return root;
    }

    @Override
    public final void onClick(View v) {

        int viewID = v.getId();

        // Ids are looked up by name at click time, using the same names as when the buttons were
        // bound above.
        if (viewID == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            //点击取消按钮
            dismissAllowingStateLoss();
        } else if (viewID == ResourceUtils.getResourceId(getActivity(), "ok")) {
            //点击确定按钮
            if (confirmListener != null) {
                // Called before dismissing. The listener's request is asynchronous and reports
                // through its own callback, so closing the dialog does not cancel it.
                confirmListener.confirm();
            }
            dismissAllowingStateLoss();
        }
    }

}
