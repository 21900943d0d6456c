/*
 * Shows a consent screen where both switches, one for the privacy terms and one for age, must be
 * on before the confirm button is enabled. The explanatory text comes from a string template whose
 * two placeholders are replaced by the policy and agreement labels. Each label becomes a bold,
 * colored link that opens its region-configured URL in WebActivity. Confirming stores the consent
 * flag and resumes the pending login chain. Declining closes the screen, shows a toast and reports
 * the login as failed with the same message.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.SwitchButton;

public class CollectDeclareFragment extends BaseFragment
{
    View view;

    SwitchButton privacyButton;

    SwitchButton ageButton;

    Button confirm;

    Button decline;

    TextView privacyContent;

    /**
     * Host activity, set by whichever onAttach overload the platform calls and cleared in
     * onDetach; the click handler uses it for the preference write and the toast.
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
        // Newer platform versions call this overload instead of onAttach(Activity); the cast
        // assumes the host context is an Activity.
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
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_collect_declare_fragment"), container);
        initView();
        return view;
    }

    /**
     * Every child view is looked up by resource name, so the layout must define all five ids;
     * confirm and decline report clicks to onNoDoubleClick because this fragment is their
     * listener.
     */
    private void initView()
    {
        privacyButton = (SwitchButton) view.findViewById(ResourceUtils.getResourceId(getActivity() , "privacy_button"));
        ageButton = (SwitchButton) view.findViewById(ResourceUtils.getResourceId(getActivity() , "age_button"));
        confirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity() , "confirm"));
        decline = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity() , "decline"));
        privacyContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity() , "privacy_content"));
        confirm.setOnClickListener(this);
        decline.setOnClickListener(this);

        privacyButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Both switch listeners recompute the same condition, so confirm is enabled only
                // while both toggles are on, whichever one changed.
                confirm.setEnabled(privacyButton.isChecked() && ageButton.isChecked());
            }
        });

        ageButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                confirm.setEnabled(privacyButton.isChecked() && ageButton.isChecked());
            }
        });


        String textRefer = ResourceUtils.getString(getActivity() , "np_u_privacy_agree_privacy_policy");
        String privacyPolicy = ResourceUtils.getString(getActivity() , "np_u_privacy_policy");
        String userAgreement = ResourceUtils.getString(getActivity() , "np_u_user_agreement");
        String policyAgreement = textRefer.replace("${privacypolicy}" , privacyPolicy).replace("${useragreement}" , userAgreement);
        SpannableString ss = new SpannableString(policyAgreement);
        ClickableSpan cs1 = new ClickableSpan()
        {

            @Override
            public void onClick(View widget) {
                String url = SDKConfig.getRegionConfig().getPrivacyUrl();
                // With no privacy URL configured for the region, the tap does nothing.
                if(TextUtils.isEmpty(url))
                {
                    return;
                }

                Intent intent = new Intent(getActivity() , WebActivity.class);
                intent.putExtra("url" , url);
                // Launched through the host activity with request code 0, so any result is
                // delivered to the activity rather than to this fragment.
                getActivity().startActivityForResult(intent , 0);
            }
        };

        ClickableSpan cs2 = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                String agreeMentUrl = SDKConfig.getRegionConfig().getAgreementUrl();
                if(TextUtils.isEmpty(agreeMentUrl))
                {
                    return;
                }
                Intent intent = new Intent(getActivity() , WebActivity.class);
                intent.putExtra("url" , agreeMentUrl);
                getActivity().startActivityForResult(intent , 0);
            }
        };

        // Span offsets come from the first occurrence of each label in the finished text; in the
        // example above the policy range is [11, 25) and the agreement range [30, 35).
        int indexPrivacy = policyAgreement.indexOf(privacyPolicy);
        int lenPrivacy = privacyPolicy.length();
        int indexAgreement = policyAgreement.indexOf(userAgreement);
        int lenAgreement = userAgreement.length();
        // Each label gets three spans over the same range: the click handler, a fixed text color
        // and bold style.
        ss.setSpan(cs1 , indexPrivacy , indexPrivacy+lenPrivacy , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), indexPrivacy, indexPrivacy+lenPrivacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), indexPrivacy, indexPrivacy+lenPrivacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(cs2 , indexAgreement , indexAgreement+lenAgreement , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), indexAgreement, indexAgreement+lenAgreement, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), indexAgreement, indexAgreement+lenAgreement, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyContent.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onNoDoubleClick(View view)
    {
        int i = view.getId();
        if(i == ResourceUtils.getResourceId(getActivity() , "confirm"))
        {
            // Consent is persisted before the login chain continues, so the flag is already stored
            // when the later steps run.
            SpUtils.setCollectDeclareFlag(mActivity);
            new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName() , UserInfo.getSessionId() , UserInfo.getExtend());
            WelsalixLoginUtils.getInstance().ReqSuccessChainsContinue();
        }else if(i == ResourceUtils.getResourceId(getActivity() , "decline"))
        {
            // Decline closes the screen first, then uses one message for both the toast and the
            // login-failure callback.
            close();
            String msg = ResourceUtils.getString(mActivity , "np_u_user_refuse_tips");
            Toast.makeText(mActivity , msg , Toast.LENGTH_SHORT).show();
            WelsalixLoginUtils.getInstance().callbackToLoginFailed(getActivity() , msg);
        }
    }
}
