/*
 * Renders the panel of extra login types. It reads the region's configured login types and skips
 * the leading entries already shown on the calling page. The remaining entries are laid out as
 * rows of two buttons, each with an icon and label chosen by type code. Tapping a button calls
 * invokeLoginByType behind a 500 ms debounce. Close tracks an event, tells the login listener the
 * UI closed when no login flag is set, and closes; back only dismisses this fragment. The "type"
 * and "showAllSubLogin" arguments decide how many entries are skipped.
 */
package com.netease.npsdk.sh.login;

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
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginFragment extends BaseFragment {

    /**
     * Minimum gap in milliseconds between accepted taps on a login button.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last tap on any login button. All buttons share it, so the debounce spans the
     * whole panel.
     */
    private long lastClickTime = 0;
    //1：主页登录页面 2：登录子页面
    private int mType;
    private ImageView imBack;
    private ImageView imClose;
    private LinearLayout llMoreLoginTypes;
    /**
     * Starts empty, so a config list too short to slice leaves no buttons to build.
     */
    private List<LoginType> mList = new ArrayList<>();

    // 是否显示全部二级登录页面
    private boolean showAllSubLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_more_login_fragment"), container);
        // getArguments() must be non-null. A missing "type" reads as 0 and takes the default
        // branch below.
        mType = getArguments().getInt("type");
        showAllSubLogin = getArguments().getBoolean("showAllSubLogin", false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        imBack = (ImageView) v.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        imClose = (ImageView) v.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        llMoreLoginTypes = (LinearLayout) v.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);

        // Normally type 1 skips the first 4 entries, type 2 skips 5 and any other type skips 3.
        // With showAllSubLogin, type 1 skips 1, type 2 skips 2 and other types keep all entries.
        // For example, with 7 configured types and type 1, entries 4 to 6 become 3 buttons; with
        // exactly 4 types, subList(4, 4) is empty.
        List<LoginType> list = SDKConfig.getRegionConfig().getLoginTypes();

        if (!showAllSubLogin) {
            switch (mType) {
                case 1:
                    // 1为主页登录页面
                    if (list.size() >= 4) {
                        // The slice is copied into a new ArrayList, so mList is not a view backed
                        // by the config list.
                        mList = new ArrayList<>(list.subList(4, list.size()));
                    }
                    break;
                case 2:
                    // 登录子页面
                    if (list.size() >= 5) {
                        mList = new ArrayList<>(list.subList(5, list.size()));
                    }

                    break;
                default:
                    if (list != null && list.size() > 3) {
                        mList = new ArrayList<>(list.subList(3, list.size()));
                    }
                    break;
            }
        } else {
            // 显示所有二级登录页面
            switch (mType) {
                case 1:
                    if (list.size() >= 1) {
                        mList = new ArrayList<>(list.subList(1, list.size()));
                    }
                    break;
                case 2:
                    if (list.size() >= 2) {
                        mList = new ArrayList<>(list.subList(2, list.size()));
                    }

                    break;
                default:
                    if (list != null && list.size() > 0) {
                        mList = new ArrayList<>(list);
                    }
                    break;
            }
        }

        // The row count is (size - 1) / 2 + 1, which is ceil(size / 2) for size ≥ 1: 5 types give
        // 3 rows. When size is 0, Java's truncating division gives -1 / 2 = 0, so one empty row is
        // still added.
        final int size = mList.size();
        LogHelper.log("size++1+++" + list.size());
        LogHelper.log("size+++++" + size);

        // 每行显示两个登录方式
        for (int j = 0; j < (size - 1) / 2 + 1; j++) {
            // Every row except the last holds 2 buttons, and the last holds size - 2j. With 5
            // types, rows 0 and 1 get 2 and row 2 gets 5 - 4 = 1. With 4 types, row 1 gets 4 - 2 =
            // 2.
            final int chileSize;
            if (j < (size - 1) / 2) {
                chileSize = 2;
            } else {
                chileSize = size - (2 * j);
            }
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 5 dp top margin, and the first row sits flush.
            if (j > 0) {
                llp.setMargins(0, dip2pixel(5), 0, 0);
            }
            llMoreLoginTypes.addView(ll, llp);
            for (int i = 0; i < chileSize; i++) {
                // Row j shows mList entries 2j and 2j + 1.
                LoginType type = mList.get(i + j * 2);
                LinearLayout ll_content = new LinearLayout(getActivity());
                ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_option"));
                ll_content.setGravity(Gravity.CENTER_VERTICAL);
                ll_content.setOrientation(LinearLayout.HORIZONTAL);
                // Each button is a fixed 119 × 34 dp box. Buttons after the first in a row get a
                // 10 dp left margin below.
                LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(dip2pixel(119), dip2pixel(34));
                final ImageView im = new ImageView(getActivity());

                // Each listener captures its own loop's type, so each button starts its own login
                // type.
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防止快速重复点击
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                            invokeLoginByType(type);
                        }
                        // The timestamp updates even when a tap is rejected, so fast tapping keeps
                        // extending the block. Taps at 0, 300 and 600 ms accept only the first,
                        // because each gap is measured from the previous tap.
                        lastClickTime = currentTime;
                    }
                });

                LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llpim.setMargins(dip2pixel(12), 0, 0, 0);
                if (i > 0) {
                    llp_content.setMargins(dip2pixel(10), 0, 0, 0);
                }
                ll_content.addView(im, llpim);
                TextView tv = new TextView(getActivity());
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                // The 12 sp size is converted to pixels and set with COMPLEX_UNIT_PX, so the
                // converted value is used as is.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                final LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
                ll_content.addView(tv, llp_tv);
                ll.addView(ll_content, llp_content);

                // Codes -1 and 5 share the guest icon and label, 3 and 4 share the mail label with
                // different icons, and 1 and 2 share the password icon. Any unlisted code leaves
                // the button without icon or text, but it still calls invokeLoginByType.
                switch (type.getType()) {
                    case -1:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_guest_symbol"));
                        break;
                    case 0:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_more_login_type"));
                        break;
                    case 1:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_phone_num"));
                        break;
                    case 2:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_a_login_type_phone_pass"));
                        break;
                    case 3:  //邮箱登录
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_welsalix_mail_login"));
                        break;
                    case 4: //网易邮箱登录
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_welsalix_mail_login"));
                        break;
                    case 5:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_guest_symbol"));
                        break;
                    case 6:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                        break;
                    case 7:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_a_wechat_login"));
                        break;
                    case 8:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_fb_login"));
                        break;
                    case 9:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_gl_login"));
                        break;
                    case 16:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_twitter"));
                        tv.setText(ResourceUtils.getString(getActivity(), "np_u_tw_login"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // The close event is always tracked. When IUtils.getLoginFlag() is false, the listener's
        // loginUiClose runs before close(), and that listener is not null-checked.
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_other_close);
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Back only dismisses this fragment. It neither tracks an event nor notifies the login
            // listener.
            dismissAllowingStateLoss();
        }
    }
}
