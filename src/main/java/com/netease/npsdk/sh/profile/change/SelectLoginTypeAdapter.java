/*
 * Shows each login type as a row in a grid, with an icon and a label chosen from its numeric type
 * code. getView builds or reuses a row through a Holder kept in the view's tag, fills it with
 * bindView and attaches a click listener. The click passes the row's type code back to
 * SelectLoginTypeFragment.doLogin, which starts the matching login flow. Layouts, views, drawables
 * and strings are all looked up by name at run time through ResourceUtils.
 */
package com.netease.npsdk.sh.profile.change;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

/**
 * 加载几种常见的登录方式，用户直接选择登录方式
 */
public class SelectLoginTypeAdapter extends BaseAdapter {

    /**
     * May be null; getCount, getItem and getItemId then act as if the list were empty. The
     * constructor keeps the caller's list reference as is.
     */
    private List<LoginType> mList;

    /**
     * Receives row clicks through doLogin, so the adapter itself never starts a login.
     */
    private SelectLoginTypeFragment fragment;

    private Context mContext;

    public SelectLoginTypeAdapter(Context context, SelectLoginTypeFragment fragment, List<LoginType> list) {
        this.mContext = context;
        this.fragment = fragment;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the grid shows nothing and getView is not asked for any
        // position.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids are only stable while the list order stays
        // the same.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // On first use a row is inflated and its child views are found once and stored in a Holder
        // in the view's tag. Recycled rows read that Holder back and skip the lookups.
        if (convertView == null) {
            holder = new Holder();
            // attachToRoot is false because the grid adds the returned row to its parent itself.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"ne_sh_select_account_item"), parent, false);
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"text"));
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext,"item"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"icon"));
            holder.delete = convertView.findViewById(ResourceUtils.getResourceId(mContext,"delete"));
            holder.arrow = convertView.findViewById(ResourceUtils.getResourceId(mContext,"arrow"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This is set on every bind, not only when a row is inflated, so a row always shows the
        // arrow and hides the delete view.
        holder.delete.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.VISIBLE);

        // Declared final so the click listener below can hold this row's type. Setting a new
        // listener on each bind replaces the one from the row's earlier position, so a recycled
        // row never fires the previous type.
        final LoginType loginType = mList.get(position);

        holder.item.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                fragment.doLogin(loginType.getType());
            }
        });

        // Any type code without a case in bindView leaves the icon and text unchanged, so a
        // recycled row would keep the previous row's image and label.
        bindView(loginType.getType(), holder.text, holder.icon);

        return convertView;
    }

    // 按登录类型设置图标和文字
    private void bindView(int type, TextView text, ImageView icon){
        // Several codes share looks. -1 and 5 both show the quick icon with the guest label, 1 and
        // 2 share the password icon, and 3 and 4 share the mail label but use different icons.
        // Only codes 1, 3, 5, 7, 8, 9 and 16 have a branch in doLogin, so tapping a 0, -1, 2, 4 or
        // 6 row does nothing.
        switch (type) {
            case -1:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_quick"));
                text.setText(ResourceUtils.getString(mContext, "np_u_guest_symbol"));
                break;
            case 0:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_more"));
                text.setText(ResourceUtils.getString(mContext, "np_u_more_login_type"));
                break;
            case 1:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_password"));
                text.setText(ResourceUtils.getString(mContext, "np_u_phone_num"));
                break;
            case 2:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_password"));
                text.setText(ResourceUtils.getString(mContext, "np_a_login_type_phone_pass"));
                break;
            case 3:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_email"));
                text.setText(ResourceUtils.getString(mContext, "np_u_welsalix_mail_login"));
                break;
            case 4:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_ne_email"));
                text.setText(ResourceUtils.getString(mContext, "np_u_welsalix_mail_login"));
                break;
            case 5:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_quick"));
                text.setText(ResourceUtils.getString(mContext, "np_u_guest_symbol"));
                break;
            case 6:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_logon_vainglory"));
                text.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_vg"));
                break;
            case 7:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_wechat"));
                text.setText(ResourceUtils.getString(mContext, "np_a_wechat_login"));
                break;
            case 8:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_facebook"));
                text.setText(ResourceUtils.getString(mContext, "np_u_fb_login"));
                break;
            case 9:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_google"));
                text.setText(ResourceUtils.getString(mContext, "np_u_gl_login"));
                break;
            case 16:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_twitter"));
                text.setText(ResourceUtils.getString(mContext, "np_u_tw_login"));
                break;
            default:
                break;
        }
    }

    /**
     * Holds the child views of one inflated row so they are looked up only once per row.
     */
    static class Holder{
        TextView text;
        ImageView icon;
        View delete;
        View arrow;
        View item;
    }
}
