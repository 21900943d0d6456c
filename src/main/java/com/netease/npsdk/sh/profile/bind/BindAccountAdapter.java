/*
 * Drives the list of sign-in methods on NeBindAccountActivity: each BindAccountBean becomes a row
 * with an icon, a label and either the bound account text or a "not bound" text. getView reuses
 * row views through a Holder stored as the view tag, then hands the bean's fields to bindView,
 * which fills the row and attaches a click listener that calls back into the activity to unbind or
 * bind. updateStatus and setList change the backing data and ask the list to redraw.
 */
package com.netease.npsdk.sh.profile.bind;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BindAccountAdapter extends BaseAdapter {

    private NeBindAccountActivity mContext;
    private List<BindAccountBean> mList;

    public BindAccountAdapter(NeBindAccountActivity context, List<BindAccountBean> mList) {
        mContext = context;
        // A null list is replaced by an empty one so that getView and updateStatus can iterate
        // from construction on.
        this.mList = mList == null ? new ArrayList<BindAccountBean>() : mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return mList != null ? i : 0l;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row is inflated by resource name and its child views are cached in a Holder kept
        // as the tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_bind_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.bind = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "bind"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BindAccountBean bean = mList.get(position);

        // Type and status are narrowed to int for the switch and the status comparison in
        // bindView.
        bindView((int) bean.getType(), (int) bean.getStatus(), bean.getAccount(), holder.item, holder.text, holder.icon, holder.bind);
        return convertView;
    }

    /**
     * Only the first bean whose type matches is updated, followed by a single redraw; if no bean
     * matches, nothing changes and no redraw happens.
     */
    public void updateStatus(int type, int status) {
        for (BindAccountBean bean : mList) {
            if (bean.getType() == type) {
                bean.setStatus(status);
                notifyDataSetChanged();
                return;
            }
        }
    }

    static class Holder {

        View item;
        TextView text;
        ImageView icon;
        TextView bind;
    }

    public void setList(List<BindAccountBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Types 1, 3, 8, 9 and 16 each pick an icon and a label resource by name, for example type 9
     * uses "ne_sh_icon_sdk_login_google" and "np_u_gl_login".
     */
    private void bindView(final int type, int status, final String account, View item, TextView tv, ImageView im, TextView bind) {
        switch (type) {
            case 1:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                tv.setText(ResourceUtils.getString(mContext, "np_u_other_account_phone"));
                break;
            case 3:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                tv.setText(ResourceUtils.getString(mContext, "np_u_account_email"));
                break;
            case 8:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                tv.setText(ResourceUtils.getString(mContext, "np_u_fb_login"));
                break;
            case 9:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                tv.setText(ResourceUtils.getString(mContext, "np_u_gl_login"));
                break;
            case 16:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_twitter"));
                tv.setText(ResourceUtils.getString(mContext, "np_u_tw_login"));
                break;
        }
        // Status 1 shows the account, with a null account shown as an empty string; any other
        // status shows the not-bound string.
        if (status == 1) {
            bind.setText(TextUtils.isEmpty(account) ? "" : account);
        } else {
            bind.setText(ResourceUtils.getString(mContext, "np_u_bind_status_not_bind"));
        }
        bind.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceUtils.getDrawableId(mContext, "ne_sh_btn_sdk_user_next_page"), 0);

        // A new listener is built on each bind so it captures this row's type and account. With
        // status 1 the click opens unbinding. Otherwise types 7, 8, 9 and 16 go to jumpThirdParty
        // and every other type goes to jumpBindWelsalixAccount; for example, type 9 with status 0
        // calls jumpThirdParty(9).
        item.setOnClickListener(status == 1 ? new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mContext.jumpUnbindAccount(type, TextUtils.isEmpty(account) ? "" : account);
            }
        } : new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (type != 8 && type != 9 && type != 7 && type != 16) {
                    mContext.jumpBindWelsalixAccount(type);
                } else {
                    mContext.jumpThirdParty(type);
                }
            }
        });
    }

}
