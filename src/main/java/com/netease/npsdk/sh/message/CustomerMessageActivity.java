/*
 * Shows the message list: onCreate builds the views, wires the back and mark-all-read buttons,
 * logs a tracking event and asks MessageApi for the list. If the request succeeds with at least
 * one message, a MessageAdapter is built over the returned list and attached with a footer. If it
 * fails or returns nothing, the empty-state view is shown instead. The adapter is the state shared
 * by the list callback, onStart and the mark-all-read handler, and each checks it for null because
 * the request may not have returned yet or may have returned nothing.
 */
package com.netease.npsdk.sh.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.npsdk.common.ResultCallback2;
import com.netease.npsdk.sh.api.MessageApi;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class CustomerMessageActivity extends BaseActivity {

    /**
     * Empty-state view, made visible on failure or an empty list and never hidden again here.
     */
    View noMessage;
    ListView messageList;
    /**
     * Stays null until the list request succeeds with a non-empty list.
     */
    MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this,"ne_sh_customer_message_activity"));
        initView();
        TrackingUtils.track(Events.user_center_message_list);
        // Runs after initView because the callback writes into messageList and noMessage.
        request();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //更新已读状态
        if (messageAdapter != null){
            // onStart also runs when the user comes back from a message detail screen, and the
            // adapter may have flagged that message read, so the rows are redrawn with their
            // current read styling.
            messageAdapter.notifyDataSetChanged();
        }
    }

    private void showNoMessageLayout(){
        noMessage.setVisibility(View.VISIBLE);
    }
    private void initView() {
        noMessage = findViewById(ResourceUtils.getResourceId(this,"no_message"));
        View imBack = findViewById(ResourceUtils.getResourceId(this,"back"));
        // The activity itself is the click listener; onNoDoubleClick below tells the two buttons
        // apart by resource id.
        imBack.setOnClickListener(this);
        ImageView read_msg = (ImageView) findViewById(ResourceUtils.getResourceId(this,"read_msg"));
        messageList = (ListView) findViewById(ResourceUtils.getResourceId(this,"message_list"));
        read_msg.setOnClickListener(this);
    }

    private void request(){
        MessageApi.msgListReq(this,new ResultCallback2<List<MessageBean>>() {
            @Override
            public void onResult(boolean success, int resultCode, List<MessageBean> callbackParams) {
                if (success){
                    TrackingUtils.track(Events.user_center_message_list_true);
                    if(callbackParams != null && callbackParams.size() > 0){
                        messageAdapter = new MessageAdapter(CustomerMessageActivity.this,callbackParams);

                        View footeriew = LayoutInflater.from(CustomerMessageActivity.this).inflate(ResourceUtils.getLayoutId(CustomerMessageActivity.this,"ne_sh_message_list_footeriew"),null,false);
                        // The footer is added before setAdapter, which older ListView versions
                        // require.
                        messageList.addFooterView(footeriew);

                        messageList.setAdapter(messageAdapter);
                    }else {
                        showNoMessageLayout();
                    }
                }else{
                    showNoMessageLayout();
                    TrackingUtils.track(Events.user_center_message_list_false);
                }
            }
        });
    }


    @Override
    public void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        int id = view.getId();
        if (ResourceUtils.getResourceId(this,"read_msg") == id){//全部设置为已读
            Bundle bd = new Bundle();
            // Stays empty when no list was loaded, so the tracking bundle still carries a
            // message_id key.
            String msgIds = "";
            if (messageAdapter != null){
                // Ids are collected before the request, so the event records what was unread
                // before marking.
                msgIds = messageAdapter.getUnreadMsgIds();
            }
            bd.putString("message_id",msgIds);
            TrackingUtils.track(Events.user_center_message_mark,bd);
            // On success every loaded message is flagged read locally and the list redraws; on
            // failure nothing changes and no message is shown.
            MessageApi.readMsgReq(this,0L, new ResultCallback2<String>() {
                @Override
                public void onResult(boolean success, int resultCode, String callbackParams) {
                    if (success){
                        ToastUtils.showToast(CustomerMessageActivity.this,ResourceUtils.getString(CustomerMessageActivity.this, "np_u_account_center_message_mark"));
                        if (messageAdapter != null){
                            messageAdapter.notifyReadStatus();
                        }
                    }
                }
            });

        }else if(ResourceUtils.getResourceId(this,"back") == id){
            onBack();
        }
    }

    void onBack(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            // The back key finishes the activity through onBack and never reaches super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
