/*
 * Builds a login-method picker at runtime. The region config's login types are copied, one extra
 * entry may be added depending on the UI type, and each entry becomes a tappable button placed two
 * per row inside the more_types container. A tap hands the button's LoginType to
 * invokeLoginByType, subject to a 500 ms gap check shared by all buttons. The close button is
 * matched by id in onNoDoubleClick, which may notify the login listener before closing the
 * fragment.
 */
package com.netease.npsdk.sh.login.silent;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

    public class SelectLoginFragment extends BaseFragment {
        /**
         * Minimum gap in milliseconds between accepted taps; lastClickTime keeps the time of the
         * previous tap, accepted or not, and is shared by every login button.
         */
        private final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;
        private ImageView imClose;
        private ImageView imBack;
        private LinearLayout llMoreLoginTypes;
        /**
         * Stays empty when the config gives null or no types; otherwise it is replaced by a copy,
         * so the entry appended below does not change the config's own list.
         */
        private List<LoginType> mList = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(
                    ResourceUtils.getLayoutId(getActivity(), "ne_sh_silent_login_fragment"), container);
            initView(view);
            return view;
        }

        private void initView(View view) {
            imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
            // The fragment itself is the close listener; onNoDoubleClick tells this view apart by
            // the close id.
            imClose.setOnClickListener(this);
            llMoreLoginTypes = view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
            llMoreLoginTypes.setGravity(Gravity.CENTER);
            List<LoginType> list = SDKConfig.getRegionConfig().getOriginLoginTypes();
            if (list != null && list.size() > 0) {
                mList = new ArrayList<>(list);
            }
            LoginType addLogin = null;
            // UI type 0 adds type 1 and UI type 3 adds type 3, and any other UI type adds nothing;
            // the loop below skips the add when that type is already listed, so it never appears
            // twice.
            if (SDKConfig.getRegionConfig().getUiType() == 0) {
                addLogin = new LoginType();
                addLogin.setType(1);
            } else if (SDKConfig.getRegionConfig().getUiType() == 3) {
                addLogin = new LoginType();
                addLogin.setType(3);
            }
            if (addLogin != null) {
                boolean flag = false;
                for (LoginType loginType : mList) {
                    if (loginType.getType() == addLogin.getType()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    mList.add(addLogin);
                }
            }
            // 每行两个登录方式
            int count = mList.size();
            // Rows = (count - 1) / 2 + 1 with integer division: count 5 gives 3 rows, the last (i
            // = 2) holding 5 - 4 = 1 button, and count 4 gives 2 rows of 2. With count 0 the
            // formula still yields one row, whose addCount is 0, so an empty row is added.
            for (int i = 0; i < (count - 1) / 2 + 1; i++) {
                int addCount = 2;
                if (i >= (count - 1) / 2) {
                    addCount = count - i * 2;
                }
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a 5 dp top margin, so the first row sits flush at
                // the top.
                if (i > 0) {
                    llp.setMargins(0, dip2pixel(5), 0, 0);
                }
                llMoreLoginTypes.addView(ll, llp);
                for (int j = 0; j < addCount; j++) {
                    // Row i, slot j maps to index i * 2 + j, so list order decides where each
                    // button appears.
                    final LoginType type = mList.get(i * 2 + j);
                    LinearLayout ll_content = new LinearLayout(getActivity());
                    ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_option"));
                    ll_content.setGravity(Gravity.CENTER_VERTICAL);
                    ll_content.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(
                            dip2pixel(119), dip2pixel(34));
                    ImageView im = new ImageView(getActivity());
                    ll_content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The first tap always passes because lastClickTime starts at 0.
                            // Rejected taps still update lastClickTime: after an accepted tap at
                            // T, taps at T+400 and T+800 are both rejected, since each is within
                            // 500 ms of the tap before it.
                            long curTime = System.currentTimeMillis();
                            if ((curTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                                invokeLoginByType(type);
                            }
                            lastClickTime = curTime;
                        }
                    });
                    LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llpim.setMargins(dip2pixel(12), 0, 0, 0);
                    // Only the second button in a row gets a 10 dp left margin, which keeps it
                    // apart from the first.
                    if (j > 0) {
                        llp_content.setMargins(dip2pixel(10), 0, 0, 0);
                    }
                    ll_content.addView(im, llpim);
                    TextView tv = new TextView(getActivity());
                    tv.setPadding(0, 0, 0, 0);
                    tv.setTextColor(Color.parseColor("#333333"));
                    tv.getPaint().setFakeBoldText(true);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                    tv.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
                    ll_content.addView(tv, llp_tv);
                    ll.addView(ll_content, llp_content);
                    // Icon and label are filled in after the views are attached; a type with no
                    // case here keeps a blank icon and label, but tapping it still calls
                    // invokeLoginByType. Types -1 and 5 share the guest icon and text, and types 3
                    // and 4 share a label but use different icons.
                    switch (type.getType()) {
                        case 2:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_a_login_type_phone_pass"));
                            break;
                        case 1:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_phone_num"));
                            break;
                        case -1:
                        case 5:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_guest_symbol"));
                            break;
                        case 8:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_fb_login"));
                            break;
                        case 4:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_welsalix_mail_login"));
                            break;
                        case 3:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_welsalix_mail_login"));
                            break;
                        case 6:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                            tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                            break;
                        case 15:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_takeover"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_takeover_code"));
                            break;
                        case 0:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_more_login_type"));
                            break;
                        case 9:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_gl_login"));
                            break;
                        case 7:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_a_wechat_login"));
                            break;
                        case 16:
                            im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_twitter"));
                            tv.setText(ResourceUtils.getString(getActivity(), "np_u_tw_login"));
                            break;
                    }
                }
            }
        }

        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            // Only the close id is handled; any other id does nothing here.
            if (ResourceUtils.getResourceId(getActivity(), "close") == (id)) {
                // When IUtils reports the login flag as set, the fragment closes without calling
                // loginUiClose; close() runs in both cases.
                if (!IUtils.getLoginFlag()) {
                    NPLoginListener loginListener = NPUserCenter.instance().getLoginListener();
                    loginListener.loginUiClose();
                }
                close();
            }
        }
    }
