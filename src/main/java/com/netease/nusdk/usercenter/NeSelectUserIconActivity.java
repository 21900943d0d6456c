/*
 * Lets the user pick an avatar from a list supplied by the server and save it as the profile icon.
 * initView wires the back and save controls, leaves save disabled and starts requestIconData on a
 * worker thread. The response listener turns a base URL plus a JSON array of paths into entries of
 * mList, then posts MSG_SUCCESS or MSG_FAIL to mHandler on the main looper. MSG_SUCCESS binds the
 * grid adapter over mList; a tap records mPosition and posts MSG_SAVE, which enables save. The
 * save click sends the current nickname with mList.get(mPosition) to
 * NeUserCenterApi.editProfileInfo.
 */
package com.netease.nusdk.usercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class NeSelectUserIconActivity extends BaseActivity {
    GridView mGridView;
    /**
     * Full avatar URLs, each built as baseUrl plus one array entry; filled by the response
     * listener and handed by reference to the adapter.
     */
    List mList = new ArrayList();
    NeSelectUserIconAdapter mAdapter;
    String TAG = "NUSDK_NeSelectUserIconActivity";
    /**
     * Index into mList of the last tapped cell; the save click reads it, and save is enabled only
     * after a tap through MSG_SAVE.
     */
    int mPosition;
    TextView tvSave;
    private ImageView imBack;


    /**
     * Message codes for mHandler: MSG_SAVE enables save, MSG_SUCCESS binds the grid, MSG_FAIL
     * shows a toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;
    /**
     * Bound to the main looper so that views are touched on the UI thread, whatever thread posts
     * the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAIL:
                    String message = (String)msg.obj;
                    // A failure that carries the server's message shows that message; an empty
                    // message (list or JSON problems) leaves obj null, so the generic
                    // network-error string is shown instead.
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                ResourceUtils.getString(getApplicationContext(), "nusdk_toastmsg_network_error"), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case MSG_SUCCESS:
                    // The adapter is created only once the data has arrived, so the grid stays
                    // empty until then.
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    // A transparent selector hides the grid's own press highlight; the adapter
                    // draws the selection itself.
                    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Redraws the selected border, keeps the index for saving, then posts
                            // MSG_SAVE so save turns white and enabled.
                            mAdapter.selectItem(position);
                            mPosition = position;
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE;
                            msg.arg1 = position;
                            mHandler.sendMessage(msg);
                        }
                    });
                    break;
                case MSG_SAVE:
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceUtils.
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_select_user_icon"));
        initView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
        // Stays disabled until a cell is picked, so a save click always has a chosen mPosition.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);
        requestIconData();
    }
    //获取头像列表
    private void requestIconData() {
        // The request runs off the main thread; the listener reaches views only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "requestIconData.");
                    //请求内容
                    IPW writer = new IPW();
                    // The request body holds just an empty string, written with length argument 2.
                    writer.writeUTF8WithLength("", 2);
                    ComReq comReq = new ComReq();
                    //发起网络请求
                    comReq.request(NeSelectUserIconActivity.this, writer, NeUserCenterApi.HEAD_PORTRAIT_REQ
                           ,NeUserCenterApi.HEAD_PORTRAIT_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR reader, String msg) {
                            if (result) {
                                //处理返回数据
                                int state = reader.readU8();
                                String message = reader.readUTF8AsStringWithLength(2);
                                if (state == 0) {
                                    //读取baseUrl
                                    String baseUrl = reader.readUTF8AsStringWithLength(2);
                                    //读取URL数组列表
                                    String headPortraitList = reader.readUTF8AsStringWithLength(4);
                                    Log.e(TAG,"requestIconData: baseUrl = "+baseUrl+" headPortraitList = "+headPortraitList);
                                    if (!TextUtils.isEmpty(headPortraitList)) {
                                        try {
                                            // Example: baseUrl "img/" with array ["1.png","2.png"]
                                            // appends "img/1.png" and "img/2.png" to mList.
                                            JSONArray array = new JSONArray(headPortraitList);
                                            if (array.length() > 0) {
                                                int size = array.length();
                                                for (int i = 0; i < size; i++) {
                                                    mList.add(baseUrl+array.optString(i));
                                                }
                                                if (mList != null && mList.size() > 0) {
                                                    mHandler.sendEmptyMessage(MSG_SUCCESS);
                                                } else {
                                                    mHandler.sendEmptyMessage(MSG_FAIL);
                                                }
                                            } else {
                                                // An empty array counts as a failure and shows the
                                                // generic error.
                                                mHandler.sendEmptyMessage(MSG_FAIL);
                                            }
                                        } catch (JSONException exception) {
                                            exception.printStackTrace();
                                            // Malformed JSON also ends in the generic-error toast.
                                            mHandler.sendEmptyMessage(MSG_FAIL);
                                        }
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                } else {
                                    // A non-zero state forwards the server's message, so MSG_FAIL
                                    // can show it.
                                    Log.e(TAG, "requestIconData failed: state = " + state + " message = " + message);
                                    Message failMessage = Message.obtain();
                                    failMessage.what = MSG_FAIL;
                                    failMessage.obj = message;
                                    mHandler.sendMessage(failMessage);
                                }
                            } else {
                                // A failed transport result is only logged; no toast follows and
                                // the grid stays empty.
                                Log.e(TAG,"requestIconData failed: result = false.");
                            }
                        }
                    });

                } catch (Exception e) {
                    // Exceptions from building or sending the request are logged only.
                    Log.e(TAG, "requestIconData failed: throw exception.");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean canLandScreen() {
        // Returns false to the base activity's landscape check.
        return false;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "save")) {
            // Keeps the nickname as it is and saves the picked URL; mPosition comes from a tap on
            // this same list.
            NeUserCenterApi.editProfileInfo(this, CurrentUserHolder.getInstance().user.getNickName(), (String) mList.get(mPosition));
        } else if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        }
    }
}
