/*
 * Renders MessageBean rows for CustomerMessageActivity and keeps their read flags in step with
 * user actions. getView reuses row views through a Holder stored as the view tag, then bindView
 * fills the text, picks colours by read state and sets a click listener that fetches the message
 * detail and opens MessageWebActivity. The list passed in is kept by reference, so read flags set
 * here change the caller's beans. notifyReadStatus and getUnreadMsgIds serve the activity's
 * mark-all-read action.
 */
package com.netease.npsdk.sh.message;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.common.ResultCallback2;
import com.netease.npsdk.sh.api.MessageApi;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private CustomerMessageActivity mContext;
    private List<MessageBean> mList;

    public MessageAdapter(CustomerMessageActivity context, List<MessageBean> list){
        this.mContext = context;
        // A null list becomes an empty one, so later code can index mList directly.
        this.mList = list == null?new ArrayList<MessageBean>():list;
    }

    @Override
        public int getCount() {
            return mList != null?mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null?mList.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return mList != null?position:0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated and its child views looked up once; recycled rows reuse the
            // cached Holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"ne_sh_item_customer_message"),parent,false);
                holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext,"item"));
                holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"icon"));
                holder.title = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"title"));
                holder.summary = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"summary"));
                holder.createTime = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"createTime"));
                holder.detail = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"detail"));

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            MessageBean bean = mList.get(position);
            bindView(bean,holder);
            return convertView;
        }


    /**
     * Formats epoch milliseconds in the device's default time zone; any formatting exception
     * yields an empty string so the row still binds.
     */
    protected String getDateString(long _timeMills) {
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        String result;
        try {
            result = DateFormat.format(dateFormat, _timeMills).toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

        private void bindView(final MessageBean bean, Holder holder){
            // isRead 1 means read and hides the icon; INVISIBLE keeps its space so the text does
            // not shift between states.
            holder.icon.setVisibility(bean.isRead == 1?View.INVISIBLE:View.VISIBLE);
            holder.title.setText(bean.getTitle());

            // Read rows use lighter greys for both the main text and the secondary text; every
            // other isRead value uses the darker pair.
            if (bean.isRead == 1){
                int main = Color.parseColor("#999999");
                int sub = Color.parseColor("#e1e1e5");
                holder.title.setTextColor(main);
                holder.summary.setTextColor(main);
                holder.createTime.setTextColor(sub);
                holder.detail.setTextColor(sub);
            }else{
                int main = Color.parseColor("#333333");
                int sub = Color.parseColor("#999999");
                holder.title.setTextColor(main);
                holder.summary.setTextColor(main);
                holder.createTime.setTextColor(sub);
                holder.detail.setTextColor(sub);
            }
            holder.summary.setText(bean.getSummary());
            long sendTimeMills = bean.getSendTime();
            holder.createTime.setText(getDateString(sendTimeMills));


            // The listener is reset on every bind because a recycled row may now show a different
            // bean; the captured bean is the one currently displayed.
            holder.item.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    final long id = bean.getId();
                    MessageApi.msgDetail(id, new ResultCallback2<String>() {
                        @Override
                        public void onResult(boolean success, int resultCode, String callbackParams) {
                            if (success){
                                //设置已读状态
                                bean.setIsRead(1);
                                String msgDetail = ResourceUtils.getString(mContext,"np_u_account_center_message_detail");
                                Intent intent = new Intent(mContext, MessageWebActivity.class);
                                // The detail payload, message id and localized title travel to
                                // MessageWebActivity as extras.
                                intent.putExtra("data",callbackParams);
                                intent.putExtra("msgId",id);
                                intent.putExtra("title",msgDetail);
                                mContext.startActivity(intent);
                            }else{
                                ToastUtils.showToast(mContext,ResourceUtils.getString(mContext,"np_u_network_error_tip"));
                            }
                        }
                    });
                }
            });

        }

        /**
         * Flags every loaded bean read without another server call; the activity calls it only
         * after readMsgReq succeeds.
         */
        public void notifyReadStatus(){
            for (int i = 0; i < mList.size(); i ++){
                mList.get(i).setIsRead(1);
            }
            this.notifyDataSetChanged();
        }

    /**
     * Builds a comma-separated list of ids whose isRead is 0, for example ids 5 and 9 unread with
     * 7 read gives "5,9". Returns an empty string when none are unread.
     */
    public String getUnreadMsgIds(){
            StringBuilder builder = new StringBuilder();
            if (mList != null){
                for (int i = 0; i < mList.size(); i ++){
                    MessageBean messageBean = mList.get(i);
                    if (messageBean.getIsRead() == 0){
                        if (builder.length() > 0){
                            builder.append(",");
                        }
                        builder.append(messageBean.getId());
                    }
                }
            }
            return builder.toString();
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls.
         */
        static class Holder{
            View item;
            ImageView icon;
            TextView title;
            TextView summary;
            TextView createTime;
            TextView detail;
        }
    }
