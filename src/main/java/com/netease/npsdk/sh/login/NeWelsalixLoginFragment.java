/*
 * Drives an email-and-password login dialog. It suggests mail domains as the user types, checks
 * the inputs and hands valid credentials to WelsalixLoginUtils. onCreateView reads the launch
 * arguments and the domain list, then initView wires the text watchers, focus listeners and the
 * logo chosen by region config. Clicks go through onNoDoubleClick, which can close, go back, reset
 * the password, register or log in. The suggestion list is shared state between the email watcher,
 * showEmailDialog and the list's item click, held in rlEmail, arrAreasNew and isClick.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.register.EmailRegisterActivity;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment for email login. Its views are looked up by resource name through ResourceUtils,
 * so the layout must define every id used in initView.
 */
public class NeWelsalixLoginFragment extends BaseFragment {
    private ListView mListView;
    private RelativeLayout rlEmail;
    private RelativeLayout llEmail;
    private ImageView imClean;
    private ImageView imCleanPass;
    private EditText edEmail;
    private EditText edPassWord;
    private ImageView imShowPass;
    private ImageView imClose;
    private ImageView imBack;
    private ImageView imLogo;
    private Button btnLogin;
    private AreaCodeAdapter mAdapter;
    private RelativeLayout rlPassWord;
    /**
     * Domain list from ToolUtils.getEmailCodes. It must be loaded before any setText on edEmail,
     * because the email watcher iterates it.
     */
    private String[] arrAreas;
    /**
     * Full addresses currently shown in the suggestion list. The list's item click indexes into it
     * by position, so it must match the adapter's array.
     */
    private String[] arrAreasNew;
    private List<LoginType> mList = new ArrayList<LoginType>();

    /**
     * Counts taps on the show-password icon. An odd count shows the password and an even count
     * masks it.
     */
    private int mIndex = 0;
    /**
     * From the "isshow" argument. It decides whether the back arrow is visible.
     */
    private boolean isShow;
    /**
     * From the "issecond" argument. When true, the row of other login types is hidden, though it
     * is still initialised.
     */
    private boolean isSecond = false;
    private SubLoginView llLoginTypes;
    /**
     * From the "noShowNumber" argument. When true, the last email account is not pre-filled.
     */
    private boolean noShowNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_welsalix_login_fragment"), container);

        // Any touch on the dialog's window hides the suggestion list and restores the login
        // button. Returning true consumes the touch.
        getDialog().getWindow().getDecorView()
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        rlEmail.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        return true;
                    }
                });

        // Loaded before initView, because pre-filling the email in initView fires the email
        // watcher synchronously, and that watcher reads arrAreas.
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        // getArguments() must be non-null here. A missing key reads as false.
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        noShowNumber = getArguments().getBoolean("noShowNumber");
        LogHelper.log("isshow+++++++" + isShow);
        TrackingUtils.track(Events.login_first_true);
        initView(view);
        return view;
    }

    /**
     * Binds the views, sets the region logo and the initial button state, and installs text and
     * focus listeners. It runs once from onCreateView after the arguments are read.
     */
    private void initView(View view) {
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
        imClean = view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        imCleanPass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);
        llEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        llLoginTypes = view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));

        imShowPass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);

        edPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));

        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);

        imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }

        imLogo = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Each value from 1 to 7 picks a logo drawable or hides the logo. Any other value leaves
        // the logo as the layout defines it.
        int num = SDKConfig.getRegionConfig().getWestern();
        switch (num) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
        }

        btnLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        btnLogin.setOnClickListener(this);

        TextView tvForget = view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);

        TextView tvRegister = view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvRegister.setOnClickListener(this);

        // Sets the starting enabled state. After this the two watchers keep it in step whenever
        // either field changes.
        if (!TextUtils.isEmpty(edPassWord.getText())
                && !TextUtils.isEmpty(edEmail.getText())) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }

        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Removing spaces with setText re-enters this watcher once. The second pass finds
                // no space, so the recursion stops. The cursor is moved to the end so typing
                // continues after the last character.
                if (s.toString().contains(" ")) {
                    String ss = s.toString().replace(" ", "");
                    edEmail.setText(ss);
                    edEmail.setSelection(ss.length());
                }

                // Bold text and the clear icon are shown only while the field has content.
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }

                // The button's look and enabled state both need a non-empty email and a non-empty
                // password. The password watcher repeats the same check.
                if (!TextUtils.isEmpty(edPassWord.getText())
                        && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_next_step_default"));
                }

                if (!TextUtils.isEmpty(edPassWord.getText())
                        && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }

                // The decision below goes as follows. With no "@", every domain is suggested. With
                // an "@" whose tail already contains a known domain, the list is hidden. Otherwise
                // only the domains starting with the text after "@" are suggested.
                String strEmai = edEmail.getText().toString().trim();
                isClick = false;

                if (!TextUtils.isEmpty(strEmai)) {

                    if (strEmai.contains("@")) {
                        int intLocal = strEmai.indexOf("@");
                        int leng = 0;
                        boolean isOk = false;
                        String[] length = null;

                        // The tail checked here keeps the "@", and contains() is used, so any
                        // known domain appearing anywhere after the "@" counts as a match.
                        for (String name : arrAreas) {
                            if (strEmai.substring(intLocal).contains(name)) {
                                isOk = true;
                                break;
                            }
                        }

                        if (strEmai.length() - 1 < intLocal || isOk) {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        } else {
                            // Example: "bob@ex" gives strSub "ex". Only domains beginning with
                            // "ex" are collected, and each non-matching domain hides the list on
                            // the way.
                            String strSub = strEmai.substring(intLocal + 1);
                            List<String> list = new ArrayList<String>();
                            for (String area : arrAreas) {
                                if (!area.startsWith(strSub)) {
                                    rlEmail.setVisibility(View.GONE);
                                    btnLogin.setVisibility(View.VISIBLE);
                                } else {
                                    leng++;
                                    list.add(area);
                                }
                            }
                            // Copies the matches into an array sized to the match count, for
                            // showEmailDialog.
                            length = new String[leng];
                            for (int i = 0; i < leng; i++) {
                                length[i] = list.get(i);
                            }
                            LogHelper.log("++++++++" + isClick);
                            // The list reappears only when at least one domain matches the typed
                            // prefix. With no match, the button stays visible and the list stays
                            // hidden.
                            if (leng > 0&&!isClick) {
                                showEmailDialog(length);
                            } else {
                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Text with no "@" yet, such as "bob", gets the full list: "bob@" plus
                        // each domain.
                        showEmailDialog(arrAreas);
                    }
                } else {
                    // An empty field, for example after the clear icon, closes any open suggestion
                    // list.
                    rlEmail.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // login type 3 is email login
        if(!noShowNumber&&UserInfo.getLoginType()==LoginConst.LOGIN_TYPE_EMAIL_PSWD&&!TextUtils.isEmpty(UserInfo.getAccount())){
            edEmail.setText(UserInfo.getAccount());
            edEmail.requestFocus();
            edEmail.setSelection(UserInfo.getAccount().length());
            // The setText above fires the email watcher, which may open the suggestion list for
            // the pre-filled account. These two lines close it again so the dialog opens with the
            // button showing.
            rlEmail.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }

        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same space stripping as the email field. Spaces can never stay in the password.
                if (s.toString().contains(" ")) {
                    String ss = s.toString().replace(" ", "");
                    edPassWord.setText(ss);
                    edPassWord.setSelection(ss.length());
                }
                // The clear and show icons appear only while the password has text.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText())
                        && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (!TextUtils.isEmpty(edPassWord.getText())
                        && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gaining focus highlights the email frame, resets the password frame and hides the
        // password icons. The clear icon shows only if the email has text.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input_pre"));

                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input"));
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edEmail.getText())) {
                        edEmail.getPaint().setFakeBoldText(true);
                        imClean.setVisibility(View.VISIBLE);
                    } else {
                        edEmail.getPaint().setFakeBoldText(false);
                        imClean.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // On losing focus, the password frame is styled as active, on the assumption
                    // that focus moves to the password field.
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input_pre"));
                }

            }
        });

        // Mirror of the email focus handler. Losing focus here only un-highlights the email frame.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input_pre"));
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edPassWord.getText())) {
                        edPassWord.getPaint().setFakeBoldText(true);
                        imCleanPass.setVisibility(View.VISIBLE);
                        imShowPass.setVisibility(View.VISIBLE);
                    } else {
                        edPassWord.getPaint().setFakeBoldText(false);
                        imCleanPass.setVisibility(View.INVISIBLE);
                        imShowPass.setVisibility(View.INVISIBLE);
                    }

                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input"));

                }
            }
        });
        // INVISIBLE keeps the space of the login-type row. The list is initialised either way.
        if(!isSecond){
            llLoginTypes.setVisibility(View.VISIBLE);
        }else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }
        // A tap on another login type is passed to invokeLoginByType with the chosen LoginType.
        llLoginTypes.initSubLoginList(getActivity());
        llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType type) {
                invokeLoginByType(type);
            }
        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click and compared in turn. Only the first matching
        // branch runs.
        if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // Example: the first tap makes mIndex 1, which is odd, so the password is shown. The
            // second tap makes it 2, which is even, so the password is masked again.
            mIndex++;
            if (mIndex % 2 == 0) {
                //偶数
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                //奇数
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
            // Puts the cursor back at the end after the transformation method is swapped.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            TrackingUtils.track(Events.login_first_close);
            TrackingUtils.track(Events.login_mail_close);
            // The login listener's loginUiClose is told only while IUtils.getLoginFlag() is false.
            // The dialog closes in both cases.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            TrackingUtils.trackLoginModule(Events.login_mail_click);
            String mail = edEmail.getText().toString();
            String pass = edPassWord.getText().toString();
            // Checks run in this order: email empty, then password empty, then email format. Each
            // failure shows its own toast and stops. Only input that passes all three reaches
            // onLogin.
            if (ToolUtils.isEmtpty(mail)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),
                        "np_u_request_email_account"), Toast.LENGTH_SHORT).show();
            } else if (!ToolUtils.isEmtpty(pass)) {
                if (!ToolUtils.isEmail(mail)) {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),
                            "np_u_email_wrong_toastmsg"), Toast.LENGTH_SHORT).show();
                } else {
                    WelsalixLoginUtils.getInstance().onLogin(getActivity(), mail, pass, 3);
                }
            } else {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),
                        "np_u_password_wrong_toastmsg"), Toast.LENGTH_SHORT).show();
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // These three static flags are global and stay set after this screen. The web view and
            // other code read them.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            intent.putExtra("account", "-1");
            // Opens the reset-password page with account "-1" and type "email", using request code
            // 0.
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            Intent intent = new Intent(getActivity(), EmailRegisterActivity.class);
            startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Dismisses the dialog without requiring saved state, so it also works after
            // onSaveInstanceState.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing fires the email watcher, which also closes the suggestion list and disables
            // the login button.
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        }
    }

    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    /**
     * Set true by a suggestion tap. The email watcher clears it at the start of each text change.
     */
    private boolean isClick = false;

    /**
     * Builds full addresses from the typed local part and the given domains, shows them in
     * mListView, and sizes the popup. Its parameter shadows the arrAreas field, so only the
     * domains passed in are listed.
     */
    private void showEmailDialog(String[] arrAreas) {
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String strEmaie = edEmail.getText().toString();

        // The array has one address per domain, in the same order as the input, so list positions
        // map one-to-one.
        String strAreas[] = new String[arrAreas.length];
        int length = strAreas.length;
        for (int i = 0; i < length; i++) {

            if (!strEmaie.contains("@")) {
                strAreas[i] = strEmaie + "@" + arrAreas[i];
            } else if (strEmaie.equals("@")) {
                strAreas[i] = "@" + arrAreas[i];
            } else {

                strAreas[i] = strEmaie.split("@")[0] + "@" + arrAreas[i];

            }


        }
        // Replacing arrAreasNew and the adapter together keeps the item-click index in step with
        // what is shown.
        isClick = false;
        arrAreasNew = strAreas;
        mAdapter = new AreaCodeAdapter(getActivity(), strAreas);
        mListView.setAdapter(mAdapter);
        // Each row is 33dp, and the height is capped at five rows. Three addresses give 99dp and
        // seven give 165dp, so larger lists scroll. The list is 220dp wide.
        RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(
                dip2pixel(220.0F), arrAreasNew.length >= 5 ? 5 * dip2pixel(33.0F) : arrAreasNew.length * dip2pixel(33.0F));
        rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_list.setMargins(0, dip2pixel(2.0F), 0, dip2pixel(2.0F));
        mListView.setLayoutParams(rl_list);

        // The frame uses the same height rule but is 240dp wide. It is placed below the email
        // field.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                dip2pixel(240.0F), arrAreasNew.length < 5 ? arrAreasNew.length * dip2pixel(33.0F) : 5 * dip2pixel(33.0F));
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        rl.setMargins(0, dip2pixel(2.0F), 0, dip2pixel(2.0F));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(rl);

        // A tap sets isClick, hides the list, and writes the chosen address into the email field.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                // This setText re-runs the email watcher. The full address now contains a known
                // domain after the "@", so the list stays hidden. The cursor is placed at the end.
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();
                edEmail.setSelection(arrAreasNew[position].length());
            }
        });
    }


}
