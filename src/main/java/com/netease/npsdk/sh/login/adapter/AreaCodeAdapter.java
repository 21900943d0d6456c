/*
 * Backs a ListView with a fixed String array. Each row shows one entry, split at its last "+" into
 * a name part and a number part that keeps the "+". Rows are inflated once, and their two
 * TextViews are cached in a Holder stored as the view tag. The list then reuses those rows for
 * later positions.
 */
package com.netease.npsdk.sh.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

/**
 * Rows for the area code list and the mail suggestion list. An area entry "Taiwan+886" shows
 * "Taiwan" and "+886"; an entry without "+", such as a full mail address, shows as it is.
 */
public class AreaCodeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null: getCount reads its length and each position indexes it directly.
     */
    private String[] mItems;

    public AreaCodeAdapter(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_area_code_list_item"), parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_name"));
            holder.number = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_number"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String item = mItems[position];
        // lastIndexOf splits at the last "+". For "Taiwan+886" it gives 6, so the name is "Taiwan"
        // and the number is "+886".
        int plus = item.lastIndexOf('+');
        if (plus >= 0) {
            holder.name.setText(item.substring(0, plus));
            holder.number.setText(item.substring(plus));
        } else {
            holder.name.setText(item);
            // Cleared rather than left alone, because a recycled row may still show the number of
            // an earlier entry.
            holder.number.setText("");
        }
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView number;
    }
}
