/*
 * Phone-number-and-password login screen. newInstance packs a prefilled account and two flags into
 * the arguments. onCreateView reads them and turns an account written as "code-number" into an
 * area code and a number, with fallbacks when the account is empty. initView then binds the views,
 * and two text watchers keep the login button enabled only while both fields hold text.
 * onNoDoubleClick routes each click by resource id: login prefixes the area code unless it is "86"
 * and calls WelsalixLoginUtils with type 2; the area-code row opens an inline list; "verify_login"
 * opens NeLoginFragment above this one.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Description:使用手机密码登录界面
 */
public class NePhonePassWordFragment extends BaseFragment {
    /**
     * Root view returned by the inflater, kept so showAreaCodeDialog can look up the list view
     * later.
     */
    private View view;
    private LinearLayout llPhoneNumberInput;
    private ImageView imClose, imClean,imShowPass;
    private EditText edMobileNumber,edPassWord;
    private ImageView imLogo;
    private Button btnNext;
    private ImageView imAreaCodeShow;
    private TextView tvAreaCode,verifyLogin;
    private RelativeLayout llShowAreaCode,llAreaCode,rlPassWord;
    private ListView mListView;
    /**
     * Area code worked out in onCreateView and written into tvAreaCode; a choice from the list
     * later updates only tvAreaCode, so submit and reset-password read the text view, not this
     * field.
     */
    String mAreaCode;
    /**
     * mMobileAccount is the raw prefilled account, later forwarded to the reset-password page;
     * mMoblieNumber is its number part; mPassWord is captured on submit.
     */
    private String mMobileAccount,mMoblieNumber,mPassWord;
    private boolean allowSMSLogin;
    /**
     * Counts taps on the show-password icon: odd counts show the password, even counts hide it, so
     * the first tap from 0 reveals it.
     */
    private int mIndex = 0;
    private boolean fromVerifyCode = false;

    /**
     * Argument keys must match the ones read in onCreateView; mobileAccount may be null or empty,
     * in which case the area code comes from region config instead.
     */
    public static NePhonePassWordFragment newInstance(boolean allowSMSLogin,String mobileAccount,boolean fromVerifyCode) {
        NePhonePassWordFragment fragment = new NePhonePassWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobileAccount",mobileAccount);
        bundle.putBoolean("allowSMSLogin",allowSMSLogin);
        bundle.putBoolean("fromVerifyCode",fromVerifyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container, the two-argument inflate attaches the layout to it and
        // returns the container, so view lookups search that whole hierarchy.
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_fragment"), container);
        TrackingUtils.trackLoginInvoke(2);
        mMobileAccount = getArguments().getString("mobileAccount");
        allowSMSLogin = getArguments().getBoolean("allowSMSLogin");
        fromVerifyCode = getArguments().getBoolean("fromVerifyCode");
        if(!TextUtils.isEmpty(mMobileAccount)){
            // Only the first two pieces of the split are used, e.g. "852-91234567" gives area code
            // "852" and number "91234567"; an account without a dash is taken as a bare number
            // with area code "86".
            if (mMobileAccount.contains("-")) {
                mAreaCode = mMobileAccount.split("-")[0];
                mMoblieNumber = mMobileAccount.split("-")[1];
            } else {
                mAreaCode =  "86";
                mMoblieNumber =  mMobileAccount;
            }
        }else{
            // With no prefilled account the number field stays empty and the area code comes from
            // the region's phone code, or "886" when that is empty.
            if (!TextUtils.isEmpty(SDKConfig.getRegionConfig().getPhoneCode())) {
                mAreaCode = SDKConfig.getRegionConfig().getPhoneCode();
            } else {
                mAreaCode = "886";
            }
        }
        // initView reads mAreaCode and mMoblieNumber, so they must be set before this call.
        initView(view);
        return view;
    }

    /**
     * Order matters here: the prefilled number is set before the number watcher is attached, so it
     * does not get the watcher's styling. The password watcher uses btnNext, which is only
     * assigned further down; this works because the watcher fires only on later edits.
     */
    private void initView(View view) {
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        TextView tvForget = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"forget_pass"));
        tvForget.setOnClickListener(this);
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(),"ed_pass_word"));
        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        verifyLogin = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_login"));
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        if (!TextUtils.isEmpty(mMoblieNumber)) {
            edMobileNumber.setText(mMoblieNumber);
        }
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty password switches the field to bold text and the highlighted
                // background; empty reverts both.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
                // The same both-fields-filled rule appears in both watchers because either field
                // may be the one edited last.
                if (!TextUtils.isEmpty(edPassWord.getText())&&!TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
                // The show-password icon is only clickable while there is password text to reveal.
                if (!ToolUtils.isEmtpty(edPassWord.getText().toString())) {
                    imShowPass.setEnabled(true);
                } else {
                    imShowPass.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"im_logo"));
        //区分LOGO
        int code = SDKConfig.getRegionConfig().getWestern();
        // Values 1 to 6 each pick a logo drawable by name; 0 and any other value leave the logo as
        // the layout defines it.
        switch (code) {
            case 0:
                break;
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo"));
                break;
        }
        imBack.setOnClickListener(this);
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty number gets dark bold text, the highlighted background and a visible
                // clear icon; an empty one gets light gray text and hides the clear icon.
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    edMobileNumber.getPaint().setFakeBoldText(true);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    edMobileNumber.getPaint().setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText())&&!TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        // From here on tvAreaCode holds the area code that submit and reset-password use.
        tvAreaCode.setText(mAreaCode);
        imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);
        //检验登录按钮是否需要点亮
        if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
            btnNext.setEnabled(Boolean.TRUE);
            imShowPass.setEnabled(true);
        } else {
            btnNext.setEnabled(Boolean.FALSE);
            imShowPass.setEnabled(false);
        }
        verifyLogin.setOnClickListener(this);
        // INVISIBLE keeps the link's layout space when SMS login is not allowed.
        verifyLogin.setVisibility(allowSMSLogin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each branch compares the clicked view's id with an id looked up by resource name.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_phonepassword_close);
            // When IUtils.getLoginFlag() is false, the login listener is told the UI closed before
            // the screen closes.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            TrackingUtils.trackLoginModule(Events.login_phonepassword_submit);
            // Both values are trimmed, and submit does nothing if either is empty after trimming.
            String mobileNumber = edMobileNumber.getText().toString().trim();
            mPassWord = edPassWord.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNumber)&&!TextUtils.isEmpty(mPassWord)) {
                String code = tvAreaCode.getText().toString();
                // Mirrors the parsing in onCreateView: area code "852" with number "91234567"
                // sends "852-91234567", while "86" sends the bare number.
                if (!code.equals("86")) {
                    mobileNumber = code + "-" + mobileNumber;
                }
                WelsalixLoginUtils.getInstance().onLogin(getActivity(),mobileNumber, mPassWord, 2);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }else if (id == ResourceUtils.getResourceId(getActivity(),"show_password")) {
            // Example: first tap makes mIndex 1 (odd) and shows plain text; second tap makes it 2
            // (even) and masks it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(
                        ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                //隐藏密码
                edPassWord.setTransformationMethod(
                        PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(
                        ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                //显示密码
                edPassWord.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
            }
            //切换后将EditText光标置于末尾
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                CharSequence charSequence = edPassWord.getText();
                edPassWord.setSelection(charSequence.length());
            }

        }else if (ResourceUtils.getResourceId(getActivity(), "forget_pass") == id) {
            // These static NPConst flags are set before the web page opens and stay set after it
            // returns.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(),NeWebViewActivity.class);
            intent.putExtra("url",NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type","mobile");
            String areaCode = tvAreaCode.getText().toString().trim();
            // The literal "-1" is sent in place of an absent account; the area code is whatever
            // tvAreaCode currently shows.
            if(!TextUtils.isEmpty(mMobileAccount)){
                intent.putExtra("account",mMobileAccount);
            }else{
                intent.putExtra("account","-1");
            }
            intent.putExtra("areaCode",areaCode);
            startActivityForResult(intent, 0);
        } else if (ResourceUtils.getResourceId(getActivity(), "verify_login") == id) {
            onVerifyCodeClick();
        }
    }


    /**
     * Reveals the inline area-code overlay and rebuilds the adapter from ToolUtils.getAreaCodes on
     * every open.
     */
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) this.view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrArea = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrArea[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrArea);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The overlay is hidden first, even if the chosen entry cannot be parsed.
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrArea[position];
                if (!ToolUtils.isEmtpty(result)) {
                    // Splits on a literal "+" (escaped because split takes a regex) and shows the
                    // second piece, e.g. "Name+852" yields "852"; an entry without "+" leaves the
                    // area code unchanged.
                    String[] area = result.split("\\+");
                    if (area != null && area.length >= 2) {
                        tvAreaCode.setText(area[1]);
                    }
                }
            }
        });
    }

    /**
     * Shows NeLoginFragment through the activity's fragment manager while this screen stays open
     * beneath it; neither the typed number nor the area code is passed along.
     */
    public void onVerifyCodeClick() {
        FragmentManager fm = getActivity().getFragmentManager();
        NeLoginFragment mLoginFragment = new NeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("islogin", false);
        bundle.putBoolean("isshow", true);
        bundle.putBoolean("issecond", true);
        bundle.putBoolean("noShowNumber", false);
        bundle.putBoolean("isShowPassword",false);
        mLoginFragment.setArguments(bundle);
        mLoginFragment.showAllowingStateLoss(fm, "NeLoginFragment");
    }


}
