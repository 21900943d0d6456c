/*
 * Grid adapter that shows each URL in a shared list as a circular avatar loaded through Universal
 * Image Loader, cached on disk and in memory. A default avatar is shown while loading, on failure,
 * or for an empty URI. selectItem stores one selected index and redraws the grid; getView gives
 * that cell a 2 dp green border and a visible check image and clears the border on every other
 * cell. A null list gives a count of 0.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter {
    private List mList;
    private Context mContext;
    /**
     * -1 means nothing is selected, so no cell matches until selectItem is called.
     */
    private int mCurrentPostion = -1;
    public DisplayImageOptions mOptions;

    public NeSelectUserIconAdapter(Context context, List list) {
        mContext = context;
        mList = list;
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and drops alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(context,"nusdk_avatar_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(context,"nusdk_avatar_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(context,"nusdk_avatar_default"));
        mOptions = builder.build();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (mList == null) {
            return 0;
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // Recycled views reuse the Holder kept in their tag, so the child views are looked up once
        // per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "nusdk_select_user_icon_item"), parent, false);
            holder = new Holder();
            holder.imIcon = (NeCircleImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon"));
            holder.imSelect = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"user_icon_select"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (mList != null && mList.size() > 0) {
            ImageLoader.getInstance().displayImage((String) mList.get(position), holder.imIcon, mOptions);
            // Both branches are needed because a recycled convertView may come from the previously
            // selected cell; without the else branch it would keep the green ring and check image.
            if (mCurrentPostion == position) {
                holder.imSelect.setVisibility(View.VISIBLE);
                holder.imIcon.setBorderWidth(dip2pixel(mContext,2));
                holder.imIcon.setBorderOverlay(true);
                holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
            } else {
                // A transparent color hides the ring; border width and overlay keep their last
                // values.
                holder.imIcon.setBorderColor(0x00000000);
                holder.imSelect.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public void selectItem(int position) {
        mCurrentPostion = position;
        // Rebinds the visible cells so that the old selection loses its border.
        notifyDataSetChanged();
    }

    /**
     * Converts dp to whole pixels and rounds half up: 2 dp at density 1.3 gives 2.6 + 0.5 = 3.1,
     * which is cast to 3.
     */
    public static int dip2pixel(Context context, float dip) {
        float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
        return (int) (f+0.5);
    }

    class Holder {
        NeCircleImageView imIcon;
        ImageView imSelect;
    }
}
