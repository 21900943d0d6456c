/*
 * Shows the new-user consent dialog during login, built from the region config. With the child
 * limit on, the user must switch on an age confirmation, plus a privacy consent when agreement and
 * privacy flags are both set; otherwise only a plain agreement and privacy notice with an enabled
 * confirm button appears. Each switch's listener enables confirm only when every switch in
 * switchButtons is checked. Confirming stores the current agreement and privacy versions per user
 * id and resumes the login chain; declining or closing shows a refusal toast, closes the dialog
 * and reports a login failure.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nusdk.usercenter.WebActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.profile.NeUserHelpActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.SwitchButton;

import java.util.ArrayList;

public class NewUserProtocolSureFragment extends BaseFragment {
    View view;

    /**
     * Switches that must all be checked before confirm is enabled; cleared at the start of
     * initView and filled by setProtocolItem and setAgeItem.
     */
    ArrayList<SwitchButton> switchButtons = new ArrayList<>();
    View protocolStyle1Item, protocolStyle2Item;
    View ageItem;

    SwitchButton privacyButton;
    SwitchButton ageButton;
    TextView ageContent;
    TextView privacyContent;

    Button confirm;
    Button decline;
    private View mClose;


    public NewUserProtocolSureFragment() {
    }

    /**
     * Host activity held from attach until detach; the decline branch reads the refusal string and
     * shows the toast through it.
     */
    Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attaching context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With container as root, the inflated layout is attached to it and the root is returned;
        // the lookups in initView search that returned view.
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_new_user_protocol_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it so the dialog stays open; other keys return
        // false and are handled as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;//阻止返回键
            }
        });
        initView();
        return view;
    }

    private void initView() {

        mClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        mClose.setOnClickListener(this);

        protocolStyle1Item = view.findViewById(ResourceUtils.getResourceId(getActivity(), "protocol_ll"));
        protocolStyle2Item = view.findViewById(ResourceUtils.getResourceId(getActivity(), "protocol_style2_ll"));
        ageItem = view.findViewById(ResourceUtils.getResourceId(getActivity(), "age_ll"));
        ageContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "age_content"));

        TextView tvUserAgreement = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_protocol"));
        tvUserAgreement.setOnClickListener(this);
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreement.getPaint().setAntiAlias(true);
        TextView tvPrivateAgreement = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_private"));
        tvPrivateAgreement.setOnClickListener(this);
        tvPrivateAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivateAgreement.getPaint().setAntiAlias(true);

        privacyButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "privacy_button"));
        ageButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "age_button"));
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        decline = view.findViewById(ResourceUtils.getResourceId(getActivity(), "decline"));
        privacyContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "privacy_content"));

        confirm.setOnClickListener(this);
        decline.setOnClickListener(this);
        // Clearing first keeps a recreated view from checking switches left over from an earlier
        // inflation.
        switchButtons.clear();
        // Child limit value 1 requires the age switch; with agreement and privacy flags both 1 the
        // privacy switch is required too, so confirm starts disabled until all required switches
        // are on.
        if (SDKConfig.getRegionConfig().getChildLimitEnable() == 1) {

            //同意UA＋隐私条款＋儿童条款
            if (SDKConfig.getRegionConfig().getAgreementFlag() == 1 && SDKConfig.getRegionConfig().getPrivacyFlag() == 1) {
                protocolStyle2Item.setVisibility(View.GONE);
                protocolStyle1Item.setVisibility(View.VISIBLE);
                ageItem.setVisibility(View.VISIBLE);
                confirm.setEnabled(false);
                setProtocolItem();
                setAgeItem();
            } else {
                //同意儿童条款
                protocolStyle2Item.setVisibility(View.GONE);
                protocolStyle1Item.setVisibility(View.GONE);
                ageItem.setVisibility(View.VISIBLE);
                confirm.setEnabled(false);
                setAgeItem();
            }
        } else {
            //只同意隐私条款和UA
            protocolStyle2Item.setVisibility(View.VISIBLE);
            protocolStyle1Item.setVisibility(View.GONE);
            ageItem.setVisibility(View.GONE);
            confirm.setEnabled(true);
            setProtocolItem2();
        }

        // Pop-up style 1 shows the close icon instead of the decline button; both ids are handled
        // by the same branch in onNoDoubleClick.
        if (SDKConfig.getRegionConfig().getProtocolPopUpStyle() == 1) {
            decline.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
        } else {
            decline.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.GONE);
        }
    }

    /**
     * Only restyles confirm with the clickable background; the enabled state is set by the caller.
     */
    private void setProtocolItem2() {
        confirm.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_selector_button_clickable_black"));
    }

    private void setProtocolItem() {
        privacyButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Every registered switch is scanned, not just the one that changed, stopping at
                // the first unchecked one; with privacy on and age off, enable becomes false and
                // the disabled background is applied.
                boolean enable = true;
                for (SwitchButton switchButton : switchButtons) {
                    if (!switchButton.isChecked()) {
                        enable = switchButton.isChecked();
                        break;
                    }
                }
                confirm.setEnabled(enable);
                if (enable) {
                    confirm.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_selector_button_clickable_black"));
                } else {
                    confirm.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_button_unable"));
                }
            }
        });
        // The list is read only when a switch changes, so adding the switch after setting its
        // listener still includes it in the check.
        switchButtons.add(privacyButton);

        String textRefer = ResourceUtils.getString(getActivity(), "np_u_privacy_agree_privacy_policy");
        String privacypolicy = ResourceUtils.getString(getActivity(), "np_u_privacy_policy");
        String useragreement = ResourceUtils.getString(getActivity(), "np_u_user_agreement");
        // Both placeholders are filled with the localized link texts, e.g. "Agree to
        // ${privacypolicy} and ${useragreement}" with "Privacy" and "Terms" gives "Agree to
        // Privacy and Terms".
        String policyAgreement = textRefer.replace("${privacypolicy}", privacypolicy).replace("${useragreement}", useragreement);
        SpannableString ss = new SpannableString(policyAgreement);
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // An empty or missing privacy URL makes the link do nothing.
                String privacyUrl = SDKConfig.getRegionConfig().getPrivacyUrl();
                if (TextUtils.isEmpty(privacyUrl))
                    return;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", privacyUrl);
                // Started through the activity with request code 0, so any result goes to the host
                // activity rather than to this fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        };
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String agreeMentUrl = SDKConfig.getRegionConfig().getAgreementUrl();
                if (TextUtils.isEmpty(agreeMentUrl))
                    return;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", agreeMentUrl);
                getActivity().startActivityForResult(intent, 0);
            }
        };
        // Spans start at the first occurrence of each link text; in the example above the privacy
        // text starts at 9 with length 7, covering 9 to 16, and the agreement covers 21 to 26.
        // Both texts must appear in the filled template, since indexOf returns -1 otherwise and
        // setSpan rejects a negative start.
        int indexPrivacy = policyAgreement.indexOf(privacypolicy);
        int lenPrivacy = privacypolicy.length();
        int indexAgreement = policyAgreement.indexOf(useragreement);
        int lenAgreement = useragreement.length();
        // Each link gets three spans over the same range: the click target, a dark gray color and
        // bold style.
        ss.setSpan(cs1, indexPrivacy, indexPrivacy + lenPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), indexPrivacy, indexPrivacy + lenPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), indexPrivacy, indexPrivacy + lenPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(cs2, indexAgreement, indexAgreement + lenAgreement, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), indexAgreement, indexAgreement + lenAgreement, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), indexAgreement, indexAgreement + lenAgreement, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyContent.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void setAgeItem() {
        // Added before its listener is set; like the privacy switch, it joins the all-checked rule
        // that gates confirm.
        switchButtons.add(ageButton);
        ageButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                boolean enable = true;
                for (SwitchButton switchButton : switchButtons) {
                    if (!switchButton.isChecked()) {
                        enable = switchButton.isChecked();
                        break;
                    }
                }
                confirm.setEnabled(enable);
                if (enable) {
                    confirm.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_selector_button_clickable_black"));
                } else {
                    confirm.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_button_unable"));
                }
            }
        });

        String textRefer = ResourceUtils.getString(getActivity(), "np_u_privacy_agree_age_limit");
        // The ${age} placeholder is replaced with the configured child-limit age as decimal text,
        // e.g. a configured age of 16 turns it into "16".
        String replaceRedEnvelope = textRefer.replace("${age}", String.valueOf(SDKConfig.getRegionConfig().getChildLimitAge()));
        LogHelper.log(replaceRedEnvelope);
        ageContent.setText(replaceRedEnvelope);
    }


    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // Versions are read from the region config at the moment of confirmation.
            long userVersion = SDKConfig.getRegionConfig().getAgreementVersion();
            long privacyVersion = SDKConfig.getRegionConfig().getPrivacyVersion();
            //记录用户端本地同意的版本
            SpUtils.putLong(getActivity(), "npsdk_user_agreement", String.valueOf(UserInfo.getUserId()), userVersion);
            SpUtils.putLong(getActivity(), "npsdk_privacy_agreement", String.valueOf(UserInfo.getUserId()), privacyVersion);
            // This branch does not close the dialog itself; the login chain continues from here.
            WelsalixLoginUtils.getInstance().ReqSuccessChainsContinue();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "decline") || id == ResourceUtils.getResourceId(getActivity(), "close")) {
            // The dialog is closed first; the refusal text is then read through mActivity and used
            // both for the toast and as the failure reason.
            close();
            String tips = ResourceUtils.getString(mActivity, "np_u_user_refuse_tips");
            Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
            WelsalixLoginUtils.getInstance().callbackToLoginFailed(getActivity(), tips);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_protocol") == id) {
            // The underlined links open the help activity with a localized title and the region
            // URL, unlike the inline spans, which open WebActivity and skip empty URLs.
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("pageTitle", ResourceUtils.getString(getActivity(), "np_u_user_user_agreement"));
            intent.putExtra("linkUrl", SDKConfig.getRegionConfig().getAgreementUrl());
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_private") == id) {
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("pageTitle", ResourceUtils.getString(getActivity(), "np_u_user_privacy_policy"));
            intent.putExtra("linkUrl", SDKConfig.getRegionConfig().getPrivacyUrl());
            startActivity(intent);
        }
    }
}
