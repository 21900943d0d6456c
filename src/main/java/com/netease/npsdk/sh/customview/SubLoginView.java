/*
 * Builds a horizontal row of secondary login options from the region config's login types. It
 * trims that list according to the config's UI type and, when types are dropped, appends a made-up
 * entry of type 0 whose label comes from a string resource. initSubLoginList fills the row and can
 * be called again, because it removes existing children first. setItemContent picks each item's
 * icon from its type code. Taps go to the listener set with setLoginTypeClickListener, which is
 * read at tap time, so it can be set before or after the row is built.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of secondary login type icons. When there are more login types than fit,
 * the list is cut and a "more" entry (type 0) is appended.
 */
public class SubLoginView extends LinearLayout {
    /**
     * Entries currently shown. Each rebuild replaces this: it is either the config's own list,
     * when nothing is trimmed, or a fresh copy.
     */
    private List<LoginType> mList = new ArrayList<>();
    /**
     * May stay null, in which case taps do nothing.
     */
    LoginTypeClickListener loginTypeClickListener;

    public SubLoginView(Context context) {
        this(context, null);
    }

    public SubLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Rebuilds the whole row from the current region config. The activity is used for inflation
     * and for looking up resources by name.
     */
    public void initSubLoginList(Activity activity) {
        removeAllViews();
        mList = SDKConfig.getRegionConfig().getLoginTypes();
        if (SDKConfig.getRegionConfig().getUiType() == 1) {
            int size = mList.size();
            // With no types the list is left as it is, so the row ends up empty.
            if (size >= 1) {
                // Skips the first type. With more than five types only indices 1..3 are kept, so
                // the more entry makes four (size 7 gives three types plus more); size 5 keeps
                // indices 1..4, four types with no more entry. Copying into a new ArrayList stops
                // the add below from writing through the subList view into the config's list.
                mList = new ArrayList<>(mList.subList(1, size>5 ? 4 : size));
                if (null != mList && size > 5){
                    LoginType moreLoginType = new LoginType();
                    moreLoginType.setName(ResourceUtils.getString(activity,"np_u_more_login_type"));
                    moreLoginType.setType(0);
                    mList.add(moreLoginType);
                }
            }
        }else if (SDKConfig.getRegionConfig().getUiType() == 2){
            int size = mList.size();
            if (size >= 2) {
                // Same idea but skips the first two types: size 8 keeps indices 2..4 plus more,
                // and size 6 keeps indices 2..5 with no more entry.
                mList = new ArrayList<>(mList.subList(2, size>6 ? 5: size));
                if (null != mList && size > 6){
                    LoginType moreLoginType = new LoginType();
                    moreLoginType.setName(ResourceUtils.getString(activity,"np_u_more_login_type"));
                    moreLoginType.setType(0);
                    mList.add(moreLoginType);
                }
            }
        } else{
            // Any other UI type starts from index 0. Five or more types become the first three
            // plus more; four or fewer are shown unchanged.
            if (null != mList && mList.size() > 4){
                mList = new ArrayList<>(mList.subList(0, 3));
                LoginType moreLoginType = new LoginType();
                moreLoginType.setName(ResourceUtils.getString(activity,"np_u_more_login_type"));
                moreLoginType.setType(0);
                mList.add(moreLoginType);
            }
        }

        for (int i = 0; i < mList.size(); i++) {
            final LoginType loginType = mList.get(i);
            View inflate = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"ne_sh_login_item"), null, false);
            setItemContent(activity, inflate, loginType);
            // Each item's handler captures its own loginType, so a tap reports the entry for that
            // item.
            inflate.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (loginTypeClickListener != null){
                        loginTypeClickListener.onLoginTypeClick(loginType);
                    }
                }
            });
            // Weight 1 on every item splits the spare width of the row equally between them.
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            addView(inflate, layoutParams);
        }
    }

    /**
     * Sets the item's label from the entry name and its icon from the type code; types with no
     * case below keep the icon the layout defines.
     */
    private void setItemContent(Context activity, View itemView, LoginType loginType){
        ImageView icon = itemView.findViewById(ResourceUtils.getResourceId(activity, "icon"));
        ((TextView) itemView.findViewById(ResourceUtils.getResourceId(activity, "name"))).setText(loginType.getName());

        switch (loginType.getType()){
            case 7:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_wechat")));
                break;
            case 8:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_facebook")));
                break;
            case 9:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_google")));
                break;
            case 16:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_twitter")));
                break;
            case 4:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_ne_email")));
                break;
            case 3:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_email")));
                break;
            case 1:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_sms")));
                break;
            case 5:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_visitor")));
                break;
            // Type 0 is the synthetic more entry built in initSubLoginList.
            case 0:
                icon.setImageResource((ResourceUtils.getDrawableId(activity,"ne_sh_selector_icon_login_more")));
                break;
        }
    }

    /**
     * Can be called at any time; items look up this field on each tap.
     */
    public void setLoginTypeClickListener(LoginTypeClickListener loginTypeClickListener) {
        this.loginTypeClickListener = loginTypeClickListener;
    }

    public interface LoginTypeClickListener{
        void onLoginTypeClick(LoginType loginType);
    }
}
