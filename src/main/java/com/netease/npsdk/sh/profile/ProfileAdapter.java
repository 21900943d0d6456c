/*
 * Renders a list of menu item codes from NeUserCenterMenuList as rows, each with a button that has
 * a label and a start icon, plus a red-dot view. getView reuses rows through a Holder stored in
 * the view tag, chooses the text and icon by code, and shows the dot only for the message-center
 * row while the unread flag is set. A button click passes the row's code to the registered
 * ItemClickListener.
 */
package com.netease.npsdk.sh.profile;

import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_CLEAR_ACCOUNT;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_DATA_TAKEOVER;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_DELETE_ACCOUNT;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_MESSAGE_CENTER;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_PRIVACY_MANAGE;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_SCORE_MALL;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_SERVICE_PROTO;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_TYPE_ACCOUNT;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEM_TYPE_BIND;
import static com.netease.npsdk.sh.profile.NeUserCenterMenuList.ITEN_TYPE_GDPR;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * List order is display order; each element is an item code, not a position.
     */
    private List<Integer> mList;

    private boolean isMsgUnRead;

    public ProfileAdapter(Activity context, List<Integer> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        // New rows are inflated once and their child views cached in a Holder; recycled rows reuse
        // that Holder from the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_profile_button"), parent, false);
            // Every row uses the "btn_gdpr" view as its button and the "icon" view as its red dot,
            // whatever its type.
            holder.button = view.findViewById(ResourceUtils.getResourceId(mContext, "btn_gdpr"));
            holder.redDot = view.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            view.setTag(holder);
        } else {
            holder  = (Holder) view.getTag();
        }

        // Captured as final so the click listener reports this row's code, not whatever the
        // recycled view shows later.
        final int type = mList.get(position);

        // Reset on every bind because a recycled row may have shown the dot as the message-center
        // row.
        holder.redDot.setVisibility(View.GONE);

        if (type == ITEM_TYPE_ACCOUNT) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_manager"));
            // Relative drawables place the icon at the start edge, which flips to the right in
            // right-to-left layouts.
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_settings"), 0, 0, 0);
        } else if (type == ITEM_TYPE_BIND) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_binder"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_change_user_icon_bd"), 0, 0, 0);
        } else if (type == ITEN_TYPE_GDPR) {
            // This label is fixed text, not a localised resource.
            holder.button.setText("GDPR");
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_safe_lock"), 0, 0, 0);
        } else if (type == ITEM_DELETE_ACCOUNT) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_delete_account"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_delete_account"), 0, 0, 0);
        } else if (type == ITEM_PRIVACY_MANAGE) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_privacy_policy"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_privacy_policy"), 0, 0, 0);
        } else if (type == ITEM_SERVICE_PROTO) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_terms_of_service"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_term_of_service"), 0, 0, 0);
        }  else if (type == ITEM_SCORE_MALL) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_mileage_exchange"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_mileage_exchange"), 0, 0, 0);
        } else if (type == ITEM_CLEAR_ACCOUNT) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_clear_role"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_clear_account"), 0, 0, 0);
        } else if (type == ITEM_DATA_TAKEOVER) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_data_takeover"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_data_takeover"), 0, 0, 0);
        } else if (type == ITEM_MESSAGE_CENTER) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_message"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_message_center"), 0, 0, 0);
            // 展示红点
            holder.redDot.setVisibility(isMsgUnRead ? View.VISIBLE : View.GONE);
        }

        // A new listener is attached on each bind. It reads itemClickListener when clicked, so a
        // listener set after binding still receives clicks.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(type);
                }
            }
        });
        return view;
    }

    /**
     * Only stores the flag; rows pick it up the next time getView binds them.
     */
    public void setMsgUnRead(boolean msgUnRead) {
        isMsgUnRead = msgUnRead;
    }

    static class Holder {
        TextView button;
        ImageView redDot;
    }

    /**
     * Clicks are ignored while this is null.
     */
    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    interface ItemClickListener {
        void onItemClick(int type);
    }
}
