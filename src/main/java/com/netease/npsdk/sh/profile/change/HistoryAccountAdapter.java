/*
 * Shows a list of saved User accounts, one row per account, each with an icon and a label chosen
 * by the account's type. getView reuses rows through a Holder stored as the view tag, picks the
 * label from the user's type, and lets bindView set the icon and the text. Tapping a row hands the
 * user to the owning HistoryAccountFragment's doLogin. Tapping the row's delete view opens a
 * DeleteAccountFragment, and only on confirm removes that user from the list and refreshes.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.login.DeleteAccountFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {
    private Activity mContext;
    private HistoryAccountFragment mFragment;
    /**
     * The list is kept by reference, not copied, so confirmed deletions remove entries from the
     * caller's own list object.
     */
    private List<User> mList;

    public HistoryAccountAdapter(Activity context, HistoryAccountFragment fragment, List<User> list) {
        this.mContext = context;
        this.mFragment = fragment;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is requested for it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row inflates the layout once and caches its four child views in
        // a Holder set as the tag, while a reused convertView just reads the tag back.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                    "ne_sh_select_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.delete = convertView.findViewById(ResourceUtils.getResourceId(mContext, "delete"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final User user = mList.get(position);
        String str = "";
        // The label depends on the login type. Types 1, 2 and 3 use the masked account, or the raw
        // account when the mask is null or empty. Types 6, 7, 8, 9 and 16 use the user name. Any
        // other type, such as 5, shows the raw account.
        switch (user.getType()) {
            case 1:
            case 2:
            case 3:
                str = TextUtils.isEmpty(user.getMaskAccount()) ? user.getAccount() :user.getMaskAccount();
                break;
            case 7:
                str = user.getUserName();
                break;
            case 16:
            case 8:
            case 9:
            case 6:
                str = user.getUserName();
                break;
            default:
                str = user.getAccount();
                break;
        }

        bindView(user.getType(), str, holder.text, holder.icon);
        // Listeners are set again on every bind because recycled views would otherwise keep a
        // handler for the user of an earlier position; each one captures this row's final user.
        holder.delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
                Bundle args = new Bundle();
                // The whole User object goes into the arguments under the key index, so the dialog
                // receives the account itself, not a position.
                args.putSerializable("index", user);
                deleteAccountFragment.setArguments(args);
                deleteAccountFragment.setOnButtonCallback(new DeleteAccountFragment.OnButtonCallback() {
                    @Override
                    public void onConfirm() {
                        // List.remove(Object) matches by equals rather than by position, so the
                        // right entry goes even if rows shifted while the dialog was open;
                        // notifyDataSetChanged then re-reads getCount and rebinds the visible
                        // rows.
                        mList.remove(user);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }

                });
                deleteAccountFragment.showAllowingStateLoss(mContext.getFragmentManager(), "DeleteAccountFragment");
            }
        });

        holder.item.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Login is handed to the owning fragment, which stores the user and starts a token
                // login.
                mFragment.doLogin(user);
            }
        });
        return convertView;
    }

    /**
     * Types 1 and 2 share the password icon, and types 5 and -1 share the quick icon. A type with
     * no case here, such as 10, leaves both the icon and the text untouched.
     */
    private void bindView(int type, String account, TextView tv, ImageView im) {
        switch (type) {
            case 1:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_password"));
                tv.setText(account);
                break;
            case 4:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_ne_email"));
                tv.setText(account);
                break;
            case 7:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_wechat"));
                tv.setText(account);
                break;
            case 16:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_twitter"));
                tv.setText(account);
                break;
            case 8:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_facebook"));
                tv.setText(account);
                break;
            case 9:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_google"));
                tv.setText(account);
                break;
            case 3:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_email"));
                tv.setText(account);
                break;
            case 5:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_quick"));
                tv.setText(account);
                break;
            case 2:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_password"));
                tv.setText(account);
                break;
            case -1:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_quick"));
                tv.setText(account);
                break;
            case 6:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_logon_vainglory"));
                tv.setText(account);
                break;
            case 0:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_more"));
                tv.setText(account);
                break;
            default:
                break;
        }
    }

    /**
     * The view cache kept as each row's tag; item takes the login tap and delete takes the removal
     * tap.
     */
    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        View delete;
    }
}
