/*
 * Shown when a payment is refused because of an age limit. The tipKey argument names a string
 * resource template, and the first element of the tipVar JSON array replaces "{0}" in it and is
 * coloured red. The confirm button dismisses the dialog, shows the floating view again and reports
 * the payment as failed to the pay listener.
 */
package com.netease.npsdk.sh.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Contact with pay age limit.
 */

public class NePayAgeLimitFragment extends BaseFragment{

    private String tipKey;
    private String tipVar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_age_limit_tip"), container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tipKey = getArguments().getString("tipKey");
        tipVar = getArguments().getString("tipVar");

        // Stays empty when tipVar is not a valid JSON array or has no first element.
        String amount = "";
        try {
            JSONArray jsonArray = new JSONArray(tipVar);
            amount = jsonArray.optString(0, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView tvTipMsg = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"tip_msg"));
        String tipMsgStr = ResourceUtils.getString(getActivity(), tipKey);
        String tipMsg = tipMsgStr.replace("{0}", amount);
        SpannableString ss = new SpannableString(tipMsg);
        // The index is taken from the template before replacement, because the amount starts where
        // "{0}" was. For example, "Limit {0}" with amount "50" gives index 6, and the span covers
        // 6 to 8, which is "50" in "Limit 50".
        int indexAmount = tipMsgStr.indexOf("{0}");
        int lenAmount = amount.length();
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E60012")), indexAmount, indexAmount + lenAmount,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTipMsg.setText(ss);

        Button btOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        btOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            dismissAllowingStateLoss();

            // The flag is set before showFloatView so the floating view is allowed to reappear.
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            // The pay listener receives failure code 3, which ends the caller's payment flow after
            // the dialog closes.
            NPPayCenter.instance().getPayListener().payFail(3, "pay failed.");
        }
    }
}
