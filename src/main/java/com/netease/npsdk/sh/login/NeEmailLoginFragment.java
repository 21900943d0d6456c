/*
 * Drives an email-and-password login dialog: it inflates the layout, wires every clickable view to
 * onNoDoubleClick, and keeps the login button's enabled state and look in step with both inputs
 * through two text watchers. While the user types in the email box, the watcher compares the part
 * after "@" with the suffix list loaded from ToolUtils.getEmailCodes and, when a partial match is
 * found, calls showEmailDialog to fill a dropdown of completed addresses. The dropdown, its
 * adapter and the isClick flag are shared between the watcher, showEmailDialog and the list's item
 * listener, so picking an entry rewrites the email text and the watcher runs again. Valid input
 * goes to WelsalixLoginUtils, while the forget-password and register links each launch a separate
 * activity.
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
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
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
 * 国内外邮箱登录fragment
 */
public class NeEmailLoginFragment extends BaseFragment {

    private Button btnLogin;

    private ImageView imBack;

    private ImageView imClose;

    private ImageView imLogo;

    private EditText edEmail;

    private EditText edPassWord;

    private ImageView imClean;

    private ImageView imCleanPass;

    private ImageView imShowPass;

    /**
     * Read from the "noShowNumber" argument; when true, the last email account is not pre-filled
     * into the email box.
     */
    private boolean noShowNumber;

    /**
     * Read from the "oType" argument; the value 2 swaps the email hint and the login button label
     * for other string resources.
     */
    private int operationType;

    /**
     * Container of the email input (resource "email"); the focus listeners restyle it and the
     * dropdown is laid out below it.
     */
    private RelativeLayout llEmail;

    private RelativeLayout rlPassWord;

    /**
     * Click counter for the show-password toggle; only its parity matters, odd meaning the
     * password is visible.
     */
    private int mIndex = 0;

    /**
     * Container of the suggestion dropdown (resource "email_list_layout"); whenever it is hidden,
     * the login button is shown again.
     */
    private RelativeLayout rlEmail;

    private ListView mListView;

    private AreaCodeAdapter mAdapter;

    /**
     * Suffix entries appended after "@" when suggestions are built.
     */
    private String arrAreas[];

    /**
     * Completed addresses currently shown in the dropdown, indexed by list position in the item
     * click listener.
     */
    private String arrAreasNew[];

    /**
     * Set when a dropdown entry is picked; the email watcher clears it at the start of each text
     * change.
     */
    private boolean isClick =  false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout name is resolved at runtime through ResourceUtils rather than a generated R
        // constant, so every view lookup below uses the same pattern.
        View view = inflater.inflate(
                ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_login_fragment"),
                container);
        // Any touch on the dialog's decor view closes the suggestion dropdown and brings back the
        // login button; returning true consumes the touch.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                return true;
            }
        });
        operationType = getArguments().getInt("oType");
        noShowNumber = getArguments().getBoolean("noShowNumber");
        // Must be loaded before initView, because the email watcher iterates arrAreas on the first
        // text change, including the one caused by the pre-fill.
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        TrackingUtils.trackLoginInvoke(3);
        initView(view);
        return view;
    }

    private void initView(View view) {
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);
        llEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        // Only when oType is 2 is the hint replaced; otherwise the layout's own hint stays.
        if (operationType == 2) {
            edEmail.setHint(
                    ResourceUtils.getString(getActivity(), "np_a_ed_email_hint"));
        }
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);

        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Picks the logo drawable from the region config value; 1 to 6 show different images, 7
        // hides the logo but keeps its space, and any other value leaves the layout's default
        // visibility.
        switch (SDKConfig.getRegionConfig().getWestern()) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        if (operationType == 2) {
            btnLogin.setText(ResourceUtils.getString(getActivity(), "np_u_bind_status_not_bind"));
        }
        btnLogin.setOnClickListener(this);
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);

        TextView tvRegister = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvRegister.setOnClickListener(this);

        // Initial enabled state, computed before the watchers are attached; afterwards both
        // watchers recompute it on every change.
        if (TextUtils.isEmpty(edPassWord.getText())
                || TextUtils.isEmpty(edEmail.getText())) {
            btnLogin.setEnabled(Boolean.FALSE);
        } else {
            btnLogin.setEnabled(Boolean.TRUE);
        }
        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped by rewriting the text, which fires this watcher again with
                // the cleaned string; the cursor goes back to start, the position where the space
                // was typed, so typing "ab c" leaves "abc" with the cursor after "b".
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edEmail.setText(str);
                    edEmail.setSelection(start);
                }
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
                // Background and enabled state follow the same rule: both fields must be
                // non-empty, otherwise the default drawable is used and the button is disabled.
                if (TextUtils.isEmpty(edPassWord.getText())
                        || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }

                if (TextUtils.isEmpty(edPassWord.getText())
                        || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    btnLogin.setEnabled(Boolean.TRUE);
                }
                String acount = edEmail.getText().toString().trim();
                // Clearing here means a picked suggestion does not block the next round of
                // suggestions once the user edits the text again.
                isClick =  false;
                if (!TextUtils.isEmpty(acount)) {
                    // Text without "@" offers every suffix appended to what has been typed; text
                    // with "@" is narrowed by the part after it.
                    if (acount.contains("@")) {
                        int i = acount.indexOf("@");
                        boolean state = false;
                        // state becomes true when the text from "@" on already contains some
                        // suffix entry, for example an entry typed out in full, and then no
                        // dropdown is shown.
                        for (String a: arrAreas){
                            if (acount.substring(i).contains(a)){
                                state = true;
                                break;
                            }
                        }
                        // i is an index inside the string, so this length check always passes;
                        // frontArea is everything after the first "@", and may be empty.
                        if ((acount.length() - 1) >= i && !state) {
                            String frontArea = acount.substring(i + 1);
                            int js = 0;
                            List<String> fs = new ArrayList<>();

                            // Collects entries that start with frontArea; for "ab@g" only entries
                            // beginning with "g" survive, and for "ab@" every entry matches
                            // because every string starts with "".
                            for (String a : arrAreas) {
                                if (!a.startsWith(frontArea)) {
                                    rlEmail.setVisibility(View.GONE);
                                    btnLogin.setVisibility(View.VISIBLE);
                                } else {
                                    js++;
                                    fs.add(a);
                                }
                            }

                            // Copies the matches into an array because showEmailDialog and the
                            // adapter take String[].
                            String[] new_area = new String[js];

                            for (int s1 = 0; s1<js; s1++){
                                new_area[s1] = fs.get(s1);
                            }
                            LogHelper.log("++++++++"+isClick);

                            // With at least one match the dropdown is rebuilt from the filtered
                            // list; with none it is hidden and the login button restored.
                            if (js > 0 && !isClick) {
                                showEmailDialog(new_area);
                            }
                            else {
                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        }

                    } else {
                        showEmailDialog(arrAreas);

                    }
                }else {
                    rlEmail.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The email watcher is already attached, so setText below runs it and may open the
        // dropdown; the explicit hide afterwards closes it again so the pre-filled form starts
        // clean.
        if (!noShowNumber) {
            if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD
                    && !TextUtils.isEmpty(
                    UserInfo.getAccount())) {
                edEmail.setText(UserInfo.getAccount());
                edEmail.requestFocus();
                // Puts the cursor at the end of the restored account text.
                edEmail.setSelection(UserInfo.getAccount().length());
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            }
        }

        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping as the email field, but the cursor is always moved to the
                // end of the cleaned password.
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edPassWord.setText(str);
                    edPassWord.setSelection(str.length());
                }
                // The clear and show-password icons are visible only while the password is
                // non-empty.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(edPassWord.getText())
                        || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }

                if (TextUtils.isEmpty(edPassWord.getText())
                        || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    btnLogin.setEnabled(Boolean.TRUE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus on the email field highlights its container and dims the password container and
        // icons; losing focus highlights the password container instead.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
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
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                }
            }
        });

        // Mirror of the email focus listener: gaining focus highlights the password container and
        // hides the email clear icon; losing focus resets the email styling.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));

                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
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
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
            }
        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // Starting from 0, the first click makes mIndex 1 (odd) and shows the password, the
            // second makes it 2 and masks it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // when there is text.
            if (!TextUtils.isEmpty(edPassWord.getText())){
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            TrackingUtils.trackLoginModule(Events.login_mail_click);
            // Checks run in order: empty email, then empty password, then email format; each
            // failure shows a toast and stops before any login call.
            String email = edEmail.getText().toString();
            String pass_word = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(email)) {
                Toast.makeText(getActivity(),
                        ResourceUtils.getString(getActivity(),"np_u_request_email_account")
                        , Toast.LENGTH_SHORT).show();
                return;
            } else if (ToolUtils.isEmtpty(pass_word)) {
                Toast.makeText(getActivity(),
                        ResourceUtils.getString(getActivity(),"np_u_password_wrong_toastmsg")
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            if (ToolUtils.isEmail(email)){
                // The same constant 3 is passed here as in the trackLoginInvoke call in
                // onCreateView.
                WelsalixLoginUtils.getInstance().onLogin(getActivity(), email, pass_word, 3);
            } else {
                Toast.makeText(getActivity(),
                        ResourceUtils.getString(getActivity(),"np_u_email_wrong_toastmsg"), Toast.LENGTH_SHORT).show();
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // These static NPConst flags are set before the web view starts so the code that reads
            // them sees the email reset flow.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            intent.putExtra("account", "-1");
            // Started with request code 0; onActivityResult below only passes the result to the
            // superclass.
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            Intent intent = new Intent(getActivity(), EmailRegisterActivity.class);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Setting empty text runs the email watcher, which also hides the dropdown and
            // disables the button.
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // The back icon only dismisses this dialog, with no tracking and no listener callback.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_first_close);
            TrackingUtils.track(Events.login_mail_close);
            // The login listener's loginUiClose is notified only when the login flag is not set,
            // before the dialog closes.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener loginListener = NPUserCenter.instance().getLoginListener();
                loginListener.loginUiClose();
            }
            close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one completed address per suffix in area, sizes the dropdown to at most five rows and
     * shows it under the email field.
     */
    private void showEmailDialog(String[] area) {
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String str = edEmail.getText().toString();
        String[] areas = new String[area.length];
        for (int i = 0, len = areas.length; i < len; i++) {
            // Without "@" the whole typed text becomes the local part, so "ab" with suffix s gives
            // "ab@s".
            if (!str.contains("@")) {
                areas[i] = str + "@" + area[i];
            } else{
                // A lone "@" needs its own branch because "@".split("@") returns an empty array,
                // and indexing [0] would throw.
                if (str.equals("@")) {
                    areas[i] = "@" + area[i];
                }else {
                    // Only the text before the first "@" is kept, so "ab@g" with suffix s gives
                    // "ab@s".
                    areas[i] = str.split("@")[0] + "@" + area[i];
                }
            }
        }
        // The new list starts out unpicked; arrAreasNew keeps the array the click listener indexes
        // into.
        isClick = false;
        arrAreasNew = areas;
        mAdapter = new AreaCodeAdapter(getActivity(), areas);
        mListView.setAdapter(mAdapter);
        // List height is min(count, 5) × 33dp, so 3 entries give 99dp and 8 entries give 165dp
        // with scrolling; width is 220dp inside the 240dp frame.
        RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(dip2pixel(220), (arrAreasNew.length >= 5 ? 5 : arrAreasNew.length) * dip2pixel(33));
        rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_list.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        mListView.setLayoutParams(rl_list);

        // The frame uses the same row-based height and is anchored below the "email" container, so
        // the dropdown opens right under the input.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240), (arrAreasNew.length < 5 ? arrAreasNew.length : 5) * dip2pixel(33));
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        rl.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        rlEmail.setBackgroundResource(
                ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(rl);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry hides the dropdown, then setText runs the email watcher; the
                // full suffix is then found after "@", so the dropdown stays closed.
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();
                // Moves the cursor to the end of the chosen address so the user can continue to
                // the password.
                edEmail.setSelection(arrAreasNew[position].length());
            }
        });
    }
}
