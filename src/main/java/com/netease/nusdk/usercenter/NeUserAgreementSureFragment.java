/*
 * Modal dialog that asks the user to accept the user agreement, the privacy policy and the policy
 * for minors. Tapping outside does not close it and Back is consumed, so it is left only through
 * its controls. Agree stores the flag and the three current document versions from
 * NEOnlineAppConfig in the AgreeUserProtocol preferences, dismisses the dialog and reports
 * onAccept. Cancel stores false and reports onRefuse. Each link opens WebActivity with its URL and
 * is shown only when that URL is non-empty. Callers show the dialog and supply the callback
 * through showAllowingStateLoss.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.helper.NEOnlineAppConfig;

import java.lang.reflect.Field;

public class NeUserAgreementSureFragment extends DialogFragment implements View.OnClickListener {

    private Button btnAgree;
    private Button btnCancle;
    private UserProtocolCallBack protocolCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_user_agreement_sure"), container);
        // The transparent window background lets the layout draw its own shape, and the dialog's
        // title bar is removed.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Returning true for Back consumes the key; every other key passes through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btnCancle.setOnClickListener(this);
        TextView tvAgreement = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_protocol"));
        tvAgreement.setOnClickListener(this);
        TextView tvPrivate = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_private"));
        tvPrivate.setOnClickListener(this);
        TextView tvChildren = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_underage"));
        tvChildren.setOnClickListener(this);
        // setFlags replaces all of the paint's flags with underline alone.
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvChildren.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Each link is GONE, taking no space, when its URL in the online config is null or empty.
        tvAgreement.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) ? View.VISIBLE : View.GONE);
        tvPrivate.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) ? View.VISIBLE : View.GONE);
        tvChildren.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl()) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every choice is stored in the private AgreeUserProtocol preferences file.
        SharedPreferences preferences = getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            // Each put uses its own editor and apply, so the four writes are queued one by one
            // rather than as one edit.
            preferences.edit().putBoolean("isAgreed", true).apply();
            preferences.edit().putInt("localPrivacyVersion", NEOnlineAppConfig.getInstance().getPrivacyVersion()).apply();
            preferences.edit().putInt("localAgreementVersion", NEOnlineAppConfig.getInstance().getAgreementVersion()).apply();
            preferences.edit().putInt("localChildrenVersion", NEOnlineAppConfig.getInstance().getChildrenVersion()).apply();
            // The dialog is dismissed before the callback runs; allowing state loss avoids an
            // exception if the activity has already saved its state.
            this.dismissAllowingStateLoss();
            if (protocolCallback != null) {
                protocolCallback.onAccept(0, "accept_user_protocol");
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            // Refusal records false but does not dismiss the dialog; what happens next is left to
            // the callback.
            preferences.edit().putBoolean("isAgreed", false).apply();
            if (protocolCallback != null) {
                protocolCallback.onRefuse(-1, "refuse_user_protocol");
            }
        } else if(ResourceUtils.getResourceId(getActivity(), "show_protocol") == id){
            // The page opens in WebActivity through the "url" extra, with the dialog still open
            // underneath.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", NEOnlineAppConfig.getInstance().getAgreementUrl());
            startActivity(intent);
        } else if(ResourceUtils.getResourceId(getActivity(), "show_private") == id){
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", NEOnlineAppConfig.getInstance().getPrivacyUrl());
            startActivity(intent);
        } else if(ResourceUtils.getResourceId(getActivity(), "show_underage") == id){
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", NEOnlineAppConfig.getInstance().getChildrenUrl());
            startActivity(intent);
        }
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, which works even after the activity has saved
     * its state, a point where the commit used by show() would throw IllegalStateException.
     */
    public void showAllowingStateLoss(Activity activity, String tag, UserProtocolCallBack callback) {
        // onClick skips this callback when it is null, as it is after the fragment is recreated.
        protocolCallback = callback;
        try {
            // Through reflection, sets DialogFragment's private mDismissed to false and mShownByMe
            // to true, the state that show() sets itself, so a later dismissal is treated as for a
            // shown dialog. Any reflection failure is only printed, and the dialog is still added.
            Field dismissField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissField.setAccessible(true);
            dismissField.set(this, false);
            Field showField = DialogFragment.class.getDeclaredField("mShownByMe");
            showField.setAccessible(true);
            showField.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Added by tag with no container view, as a dialog fragment.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface UserProtocolCallBack {
        void onAccept(int code, String msg);

        void onRefuse(int code, String msg);
    }
}
