/*
 * Builds an email-registration page: one field for the email address, one for the password, a
 * drop-down of email-suffix suggestions, and a register button. As the user types, the text
 * watchers strip spaces, update the clear and show icons, and turn the button on only while both
 * fields are filled. The email watcher also feeds showEmailDialog with the suffixes that fit the
 * text after "@". A click on register checks the password and email, then sends the request
 * through registerAuth or register, chosen by SDKConfig's isMailAuthEnable flag. Both request
 * paths retry themselves with a captcha token when the result is 3109 or 3110, and register hands
 * a success to loginSuccess, which fills UserInfo.
 */
package com.netease.npsdk.sh.login.register;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EmailRegisterFragment extends PageFragment {

    /**
     * Counts taps on the show-password icon; only its parity matters: odd shows the password, even
     * hides it, and starting at 0 makes the first tap show it.
     */
    private int mIndex = 0;

    private ImageView imClean;
    private ImageView imCleanPass;
    private RelativeLayout rlPassWord;
    private RelativeLayout rlEmail;
    private ListView mListView;

    private ImageView imShowPass;  //显示登录密码的图片
    private EditText edEmail;
    private EditText edPassWord;
    private Button btnRegister;

    private RelativeLayout llEmail;
    private String[] arrAreas;   //存入 arrays 中的后缀
    private String[] arrAreasNew;   //拼装完后显示在列表中的邮后缀

    private AreaCodeAdapter mAdapter;     //使用 arrAreasNew 的adpater数据

    /**
     * Set only by a list-item click and reset by every text change or list rebuild, so it is true
     * just between picking a suggestion and the next edit.
     */
    private boolean isClick = false;  //选择了某个邮箱选项, 不在刷新邮箱界面

    /**
     * Prefill for the email field, read from the "account" argument in onCreateView; it stays null
     * when the fragment has no arguments.
     */
    String mEmailAccount;

    /**
     * Single text view that shows every validation, server and captcha message on this page.
     */
    private TextView mErrorTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_register_page_fragment"),null);
        // The suffixes must be loaded before initView, because the email watcher added there reads
        // arrAreas on every keystroke.
        arrAreas = ToolUtils.getEmailCodes(getActivity());  //获取后缀
        if (getArguments() != null){
            mEmailAccount = getArguments().getString("account", "");
        }
        initView(view);
        return view;
    }

    private void initView(View view){
        mErrorTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "error_tip"));
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);

        llEmail = (RelativeLayout)view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout)view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        btnRegister = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "register"));
        btnRegister.setOnClickListener(this);

        // This prefill runs before the watchers are added, so a passed-in account does not open
        // the suggestion list on entry.
        edEmail.setText(mEmailAccount);

        //初始化注册按钮
        if ( !TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText()) ){   // 设置注册按钮的点击事件
            btnRegister.setEnabled(Boolean.TRUE);
        }else{
            btnRegister.setEnabled(Boolean.FALSE);
        }

        // The same flag picks registerAuth or register when the button is clicked, so the label
        // and the action stay in step.
        if (SDKConfig.getRegionConfig().isMailAuthEnable()) {
            btnRegister.setText(ResourceUtils.getString(getActivity(), "np_u_authmsg_input"));
        } else {
            btnRegister.setText(ResourceUtils.getString(getActivity(), "np_u_confirm_btn"));
        }

        edEmail.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {  // 返回删除和添加后的数值
                // setText inside onTextChanged runs this watcher again with the spaceless text,
                // and that nested call does the rest of the work; the cursor goes back to the
                // start of the change.
                if (charSequence.toString().contains(" ")){
                    String number = charSequence.toString().replace(" ","");
                    edEmail.setText(number);
                    edEmail.setSelection(i);
                }
                if (!TextUtils.isEmpty(edEmail.getText())){
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                }else{
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
                // The background and the enabled state use the same both-fields-filled test, so
                // the button only looks active when it can be clicked; the password watcher
                // repeats this block.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())){
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }else{
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if ( !TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText()) ){   // 设置注册按钮的点击事件
                    btnRegister.setEnabled(Boolean.TRUE);
                }else{
                    btnRegister.setEnabled(Boolean.FALSE);
                }
                String email = edEmail.getText().toString().trim();  //获取EditText的内容

                isClick = false;    //输入状态下每次都产生新的arrAreasNew, 而非点击到底部的邮箱
                if (!TextUtils.isEmpty(email)){                             //如果邮箱不为空的话
                    // With an "@", the list is filtered by what follows it; with no "@", every
                    // suffix is offered after the typed name.
                    if (email.contains("@")){      //邮箱中包含"@"字符
                        int count = email.indexOf("@");        // 获取"@"的位置序号
                        boolean isHave = false;
                        // If any known suffix already appears in the text from "@" on, the address
                        // counts as complete and the list is hidden.
                        for (String content : arrAreas) {      //如果已经包含某个后缀名的话  则不显示列表
                            if (email.substring(count).contains(content)) {
                                isHave = true;
                                break;
                            }
                        }
                        if (email.length()-1 >= count && !isHave){   //将"@"后的数据与后缀匹配, 匹配到的放到列表中。
                            // Text after the first "@"; for input ending in "@" this is empty, and
                            // since every string startsWith "", all suffixes match.
                            String content = email.substring(count+1);

                            int len = 0;
                            List<String> list = new ArrayList<String>();
                            // Keeps each suffix that begins with the typed part, so typing "ab@q"
                            // leaves only the suffixes starting with "q".
                            for (String area : arrAreas) {
                                if (area.startsWith(content)) {
                                    len ++;
                                    list.add(area);            //  加入到最新数组
                                }else{
                                    rlEmail.setVisibility(View.GONE);
                                    btnRegister.setVisibility(View.VISIBLE);
                                }
                            }
                            // Copies the matches into an array for showEmailDialog, in the same
                            // order as arrAreas.
                            String[] new_area = new String[len];
                            for(int j =0; j<len; j++){
                                new_area[j] = list.get(j);
                            }

                            // An empty match list hides the drop-down and shows the register
                            // button again.
                            if (len > 0 && !isClick){
                                showEmailDialog(new_area);
                            }else{
                                rlEmail.setVisibility(View.GONE);
                                btnRegister.setVisibility(View.VISIBLE);
                            }
                        }else{  // 已经含有邮箱后缀名的话, 隐藏列表
                            rlEmail.setVisibility(View.GONE);
                            btnRegister.setVisibility(View.VISIBLE);
                        }
                    }else{ //邮箱中不包含"@"字符
                        // Typing "ab" lists "ab@" followed by each suffix.
                        showEmailDialog(arrAreas); //打开列表
                    }
                }else{
                    // An empty field closes the list and brings the register button back.
                    rlEmail.setVisibility(View.GONE);       //如果是空 则不显示列表框
                    btnRegister.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edPassWord.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same re-entry as the email field, but the cursor goes to the end of the
                // spaceless password.
                if (charSequence.toString().contains(" ")){
                    String pwd = charSequence.toString().replace(" ","");
                    edPassWord.setText(pwd);
                    edPassWord.setSelection(pwd.length());
                }
                // The clear and show icons appear only while there is a password to clear or
                // reveal.
                if (!TextUtils.isEmpty(edPassWord.getText())){
                    edPassWord.getPaint().setFakeBoldText(true);
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                }else{
                    edPassWord.getPaint().setFakeBoldText(false);
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())){
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }else{
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if ( !TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText()) ){   // 设置注册按钮的点击事件
                    btnRegister.setEnabled(Boolean.TRUE);
                }else{
                    btnRegister.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // On focus the email row takes the highlighted background and the password row drops its
        // clear and show icons; losing focus highlights the password row.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edEmail.getText())){
                        edEmail.getPaint().setFakeBoldText(true);
                        imClean.setVisibility(View.VISIBLE);
                    }else{
                        edEmail.getPaint().setFakeBoldText(false);
                        imClean.setVisibility(View.INVISIBLE);
                    }
                }else{
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                }

            }
        });
        // Mirror of the email focus handler: focusing the password highlights its row and hides
        // the email clear icon, and losing focus puts the email row back to normal.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edPassWord.getText())){
                        edPassWord.getPaint().setFakeBoldText(true);
                        imCleanPass.setVisibility(View.VISIBLE);
                        imShowPass.setVisibility(View.VISIBLE);
                    }else{
                        edPassWord.getPaint().setFakeBoldText(false);
                        imCleanPass.setVisibility(View.INVISIBLE);
                        imShowPass.setVisibility(View.INVISIBLE);
                    }
                }else{
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }

            }
        });
    }

    /**
     * Handles every click for the fragment by comparing the view id with ids looked up by resource
     * name.
     */
    @Override
    public void onNoDoubleClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            dismissAllowingStateLoss();
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            mIndex++;
            // After toggling, the cursor is moved to the end, so the view switch does not leave it
            // in mid-text.
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {

        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "register")){  //注册 账号


            // Both values are trimmed, so leading or trailing spaces do not count toward the
            // password length.
            final String email = edEmail.getText().toString().trim();
            String pwsd = edPassWord.getText().toString().trim();

            // The password must be 8 to 20 characters with no space: 7 characters fails and 20
            // passes.
            boolean PwsdInValid = pwsd == null || pwsd.contains(" ") || pwsd.length() < 8 || pwsd.length() > 20;


            // The password is checked before the email, so when both are wrong only the
            // password-format tip is shown.
            if (PwsdInValid) {
                String pwdFormatTip = ResourceUtils.getString(getActivity(), "np_u_pwd_format_tip");
                mErrorTip.setText(pwdFormatTip);
                return;
            } else if(ToolUtils.isEmtpty(pwsd) || !ToolUtils.isEmail(email)) {
                String emailWrongMsg = ResourceUtils.getString(getActivity(), "np_u_email_wrong_toastmsg");
                mErrorTip.setText(emailWrongMsg);
                return;
            }

            // Request type 3 and an empty protect value mark a first attempt; the captcha retries
            // below fill protect with the captcha JSON.
            final LoginApi.LoginReqParam loginParam = (new LoginApi.LoginReqParam())
                    .setAccount(email).setCredential(pwsd);
            loginParam.setProtect("").setType(3);

            // Tracks the verify event and calls registerAuth when mail auth is on, otherwise
            // tracks the submit event and calls register.
            if (SDKConfig.getRegionConfig().isMailAuthEnable()) {
                TrackingUtils.track(Events.register_mail_verify);
                registerAuth(loginParam);
            } else {
                TrackingUtils.track(Events.register_mail_submit);
                register(loginParam);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == view.getId()){  //去除输入框中的信息
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }else if(ResourceUtils.getResourceId(getActivity(), "clean_pass") == view.getId()){
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the mail-verification request; result 0 moves to the wait-for-activation screen, 3109
     * or 3110 opens a captcha and resends, and any other result shows the server message.
     */
    private void registerAuth(final LoginApi.LoginReqParam loginParam) {
        ((EmailRegisterActivity) this.getActivity()).sendMail = loginParam.getAccount();
        LoginApi.registerAuthEmail(getActivity(), loginParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                LogHelper.log(loginRespChunk.toString());
                if (loginRespChunk.result == 0) {  // 请求成功
                    TrackingUtils.track(Events.register_mail_true);
                    ((EmailRegisterActivity) getActivity()).jumpToWaitActivation();
                } else if (loginRespChunk.result == 3109
                        || loginRespChunk.result == 3110) {  //需要验证码
                    // After the captcha, the same request is rebuilt with its account, credential
                    // and type kept and protect set to the captcha JSON, then sent again through
                    // registerAuth; a second 3109 or 3110 opens another captcha.
                    CaptchaManager.getInstance().showRegisterCaptcha(getActivity(), new CaptchaManager.Callback() {
                        @Override
                        public void onSuccess(String captchaId, String validate) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("provider", 1);
                                json.put("captchaId", captchaId);
                                json.put("validate", validate);
                                LoginApi.LoginReqParam loginParam1 = (new LoginApi.LoginReqParam())
                                        .setAccount(loginParam.getAccount()).setCredential(loginParam.getCredential());
                                loginParam1.setProtect(json.toString());
                                loginParam1.setType(loginParam.getType());

                                registerAuth(loginParam1);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void onClose() {
                            // Closing the captcha without finishing it leaves the request unsent
                            // and shows the captcha-failure tip.
                            mErrorTip.setText(ResourceUtils.getString(getActivity(), "np_u_captcha_check_failure"));
                        }
                    });
                } else { // 请求失败
                    TrackingUtils.track(Events.register_mail_false);
                    mErrorTip.setText(loginRespChunk.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport-level failure: the message from LoginApi is shown as is, with no
                // tracking event.
                mErrorTip.setText(msg);
            }
        });
    }

    /**
     * Registers and logs in at once; it follows the same result handling as registerAuth, but a 0
     * result goes to loginSuccess instead of the activation screen.
     */
    private void register(final LoginApi.LoginReqParam loginParam) {
        LoginApi.registerAndLogin(getActivity(), loginParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                LogHelper.log(loginRespChunk.toString());
                if (loginRespChunk.result == 0) {  // 注册成功
                    TrackingUtils.track(Events.register_mail_true);
                    // The hosting activity tells whether registration started from a login page,
                    // which decides how loginSuccess resets UserInfo and whom it notifies.
                    boolean fromLoginPageEnter = ((EmailRegisterActivity) getActivity()).isFromPageEnter();
                    loginSuccess(fromLoginPageEnter,loginRespChunk);
                } else if (loginRespChunk.result == 3109
                        || loginRespChunk.result == 3110) {  //需要验证码
                    // Captcha retry built the same way as in registerAuth, with the rebuilt
                    // request sent through register so a success still ends in loginSuccess.
                    CaptchaManager.getInstance().showRegisterCaptcha(getActivity(), new CaptchaManager.Callback() {
                        @Override
                        public void onSuccess(String captchaId, String validate) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("provider", 1);
                                json.put("captchaId", captchaId);
                                json.put("validate", validate);
                                LoginApi.LoginReqParam loginParam1 = (new LoginApi.LoginReqParam())
                                        .setAccount(loginParam.getAccount()).setCredential(loginParam.getCredential());
                                loginParam1.setProtect(json.toString());
                                loginParam1.setType(loginParam.getType());

                                register(loginParam1);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                        }

                        @Override
                        public void onClose() {
                            mErrorTip.setText(ResourceUtils.getString(getActivity(), "np_u_captcha_check_failure"));
                        }
                    });
                } else { // 注册失败
                    TrackingUtils.track(Events.register_mail_false);
                    mErrorTip.setText(loginRespChunk.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mErrorTip.setText(msg);
            }
        });

    }

    /**
     * Writes the new session into UserInfo and then notifies WelsalixLoginUtils; UserInfo is
     * filled first so the callback sees the new user.
     */
    private void loginSuccess(boolean fromLoginPageEnter, LoginRespChunk loginRespChunk){
        //邮箱注册登陆成功
        if (fromLoginPageEnter) {
            UserInfo.saveArchiveAndReset();
        } else {
            UserInfo.reset();
        }
        UserInfo.setLoginTime(System.currentTimeMillis());

        UserInfo.setCountry(loginRespChunk.country);
        UserInfo.setMaskAccount(loginRespChunk.maskAccount);
        UserInfo.setHasPswd(loginRespChunk.hasPswd);
        UserInfo.setVerified(loginRespChunk.verified);
        UserInfo.setTicket(loginRespChunk.ticket);
        UserInfo.setAvatarUrl(loginRespChunk.avatar);
        UserInfo.setUserTag(loginRespChunk.userTag);
        UserInfo.setUserName(loginRespChunk.userName);
        UserInfo.setSessionId(loginRespChunk.sessionId);
        UserInfo.setExpireAt(loginRespChunk.expireAt);
        UserInfo.setUserId(loginRespChunk.userId);
        UserInfo.setAccount(loginRespChunk.account);
        UserInfo.setAdult(loginRespChunk.adult);
        // Login type 3 matches the request type set on the register call, and the user is marked
        // new because this path only follows a registration.
        UserInfo.setLoginType(3);
        UserInfo.setIsNewUser(1);

        // Outside a login page the activity closes and the plain mail-login callback runs; inside
        // one, the page-aware callback receives the activity.
        if (!fromLoginPageEnter) {
            getActivity().finish();
            WelsalixLoginUtils.getInstance().onMailLoginSuccess();
        } else {
            WelsalixLoginUtils.getInstance().onMailLoginSuccessOnPage(getActivity());
        }

    }

    /**
     * 邮箱后缀的下拉列表
     * @param areas 可选的邮箱后缀
     */
    private void showEmailDialog(String [] areas) {
        // Shows the list container, fills it with full addresses built from the current text, and
        // sizes it to the number of rows.
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String result = edEmail.getText().toString();   //获取 EditText 中输入的数据

        // This local array shadows the arrAreas field, so the suffix list read by the watcher is
        // never overwritten.
        String[] arrAreas = new String[areas.length];

        for (int i = 0,length = arrAreas.length; i < length; i++) { // 获取arrays中的邮后缀和 EditText 中输入的邮前缀和 @, 拼装后放进 arrAreasNew 中
            // The name part is taken from the current text: "ab" or "ab@q" both give "ab@" plus
            // the suffix.
            if (!result.contains("@")) {
                arrAreas[i] = result+"@"+areas[i];
            } else {
                // "@".split("@") returns an empty array in Java, so reading index 0 would throw;
                // this case builds "@suffix" directly, while "@q" splits into an empty name and
                // also gives "@suffix".
                if (result.equals("@")){
                    arrAreas[i] = "@"+areas[i];
                }else{
                    arrAreas[i] = result.split("@")[0]+"@"+areas[i];
                }
            }
        }

        isClick = false;
        // The click listener reads arrAreasNew, so it must point at the array the adapter shows.
        arrAreasNew = arrAreas;
        mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);  //设置适配器 arrAreasNew
        mListView.setAdapter(mAdapter);

        int height_layout_radio = 0;
        height_layout_radio = 33; // 每一个条目的高度是33dp
        // Height is the row count capped at 5, times 33 dp: 3 matches give 99 dp and 8 matches
        // give 165 dp, so at most five rows show before the list scrolls.
        RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(dip2pixel(220), (arrAreasNew.length < 5 ? arrAreasNew.length : 5)*dip2pixel(height_layout_radio));   //计算出最大的 layout_height 是多少
        rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_list.setMargins(0,dip2pixel(2),0,dip2pixel(2)); // 设置距离顶部 2, 距离底部 2
        mListView.setLayoutParams(rl_list);

        // The outer frame is 240 dp wide against the list's 220 dp, has the same height rule, and
        // is placed below the email row.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240), (arrAreasNew.length < 5 ? arrAreasNew.length : 5)*dip2pixel(height_layout_radio));   //计算出最大的 layout_height 是多少
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        rl.setMargins(0,dip2pixel(2),0,dip2pixel(2)); // 设置距离顶部 2, 距离底部 2
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(rl);

        /**
         * 点击弹出框中的条目的监听器
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the chosen text runs the email watcher, which resets isClick; the chosen
                // address already holds a full suffix, so the watcher hides the list instead of
                // showing it again.
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnRegister.setVisibility(View.VISIBLE);
                edEmail.setText(arrAreasNew[i]);
                edEmail.requestFocus();
                // Puts the cursor after the chosen address so typing continues at its end.
                edEmail.setSelection(arrAreasNew[i].length());
            }
        });
    }
}
