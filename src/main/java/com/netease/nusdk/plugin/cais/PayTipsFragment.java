/*
 * Shows a dialog explaining why a payment was refused, together with the amount involved.
 * onCreateView reads the status and price arguments. From the status it picks one of four content
 * strings and decides whether the account row is shown, renders the string as HTML, and draws the
 * price as a red number followed by 元. The back key and outside touches do not dismiss the dialog,
 * so it closes only through its two buttons. Both buttons report failure to payListener when it is
 * set, then send the exit broadcast.
 */
package com.netease.nusdk.plugin.cais;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.utils.RequestSession;

public final class PayTipsFragment extends CaisBaseFragment {

    private TextView priceText;
    private Button confirmButton;
    private RelativeLayout accountLayout;
    private RelativeLayout closeLayout;
    private int status;
    private double price;
    /**
     * Nothing in this class assigns this field, so it must be set from outside. When it is null, a
     * click only logs and no result is reported.
     */
    public NEOnlinePayResultListener payListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(RequestSession.getLayoutId(getActivity(),
                "nusdk_cais_pay_tips_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // The key listener swallows the back key; together with setCanceledOnTouchOutside(false),
        // this means the dialog cannot be dismissed without a button.
        getDialog().setOnKeyListener(new PayTipsKeyListener(this));
        // Missing keys read as 0 and 0.0; a status of 0 falls to the default branch of the switch
        // below.
        status = getArguments().getInt("status");
        price = getArguments().getDouble("price");
        getDialog().setCanceledOnTouchOutside(false);
        accountLayout = (RelativeLayout) view.findViewById(RequestSession.getViewId(getActivity(), "account"));
        priceText = (TextView) view.findViewById(RequestSession.getViewId(getActivity(), "price"));
        confirmButton = (Button) view.findViewById(RequestSession.getViewId(getActivity(), "btn_agree"));
        closeLayout = (RelativeLayout) view.findViewById(RequestSession.getViewId(getActivity(), "close"));
        confirmButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(RequestSession.getViewId(getActivity(), "content"));
        // This default text covers any status outside the switch; in that case accountLayout keeps
        // its visibility from the layout file.
        String content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_one");
        // 140013 uses string one, 140014 and 140015 use two, 140016 and 140017 use three, and
        // 140018 uses zero; the account row is visible only for 140015 and 140017.
        switch (status) {
            case 140013:
                content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_one");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140014:
                content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_two");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140015:
                content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_two");
                accountLayout.setVisibility(View.VISIBLE);
                break;
            case 140016:
                content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_three");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140017:
                content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_three");
                accountLayout.setVisibility(View.VISIBLE);
                break;
            case 140018:
                content = RequestSession.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_zero");
                accountLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // API 24 added the flags overload of Html.fromHtml; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(content));
        }

        StringBuilder builder = new StringBuilder();
        builder.append(price);
        builder.append("元");
        int start = 0;
        // The span covers just the number: price 12.0 gives "12.0元" and end 4, so "12.0" is drawn
        // in #E60012 and 元 keeps the default color.
        int end = String.valueOf(price).length() + start;
        SpannableString spannableString = new SpannableString(builder);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E60012")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
        return view;
    }

    @Override
    public final void onViewClick(View view) {
        int agree = view.getId();
        // Confirm and close behave the same: both report "cais limited" as a payment failure and
        // then send the exit broadcast.
        if (agree == RequestSession.getViewId(getActivity(), "btn_agree")) {
            Log.e(TAG, "NePayTipsFragment: click agree btn.");
            if (payListener != null) {
                payListener.onFailed("cais limited");
            } else {
                Log.e(TAG, "NePayTipsFragment: payListener is null.");
            }

            // The exit broadcast is sent whether or not a listener was told.
            sendExitBroadcast();
        } else if (agree == RequestSession.getViewId(getActivity(), "close")) {
            Log.e(TAG, "NePayTipsFragment click close btn.");
            if (payListener != null) {
                payListener.onFailed("cais limited");
            } else {
                Log.e(TAG, "NePayTipsFragment: payListener is null.");
            }

            sendExitBroadcast();
        }
    }
}
