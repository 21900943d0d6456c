/*
 * Lets the user pick an avatar from a list fetched from the server and save it to their profile.
 * On creation, a network task downloads the list, turns each entry into a full URL and posts the
 * result to a main-thread Handler. On success the Handler fills the grid, and on failure it shows
 * a toast. Tapping a cell records mPosition and posts MSG_SAVE, which enables the save button.
 * Save sends an update-profile request with the chosen URL; once the server accepts it, the URL is
 * cached in UserInfo and the screen closes.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.nusdk.usercenter.NeSelectUserIconAdapter;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeSelectUserIconActivity extends BaseActivity {

    private GridView mGridView;
    /**
     * Written on the network thread in initView and read on the main thread only after
     * MSG_SUCCESS. Each entry is baseUrl joined to one list item; for example, baseUrl "B/" and
     * item "a.png" give "B/a.png".
     */
    private List<String> mList = new ArrayList<>();
    private NeSelectUserIconAdapter mAdapter;
    private ImageView imBack;
    private TextView tvSave;
    /**
     * Index into mList of the last tapped cell. It starts at 0, but save stays disabled until a
     * tap sets it, so a save always uses a user-chosen index.
     */
    private int mPosition;

    /**
     * Codes handled by mHandler: SAVE enables the save button, SUCCESS binds the grid, and FAIL
     * shows msg.obj or a default network-error toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon"));
        initView();
    }

    /**
     * Bound to the main looper, so results posted from the network thread change views on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch(what){
                case MSG_SUCCESS:
                    // The adapter is only created here, after the list holds at least one URL, so
                    // the grid stays empty on any failure.
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    // A colour of 0 is fully transparent, so the grid draws no selector of its
                    // own; the highlight comes from mAdapter.selectItem.
                    mGridView.setSelector(new ColorDrawable(0));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mAdapter.selectItem(position);
                            mPosition = position;
                            // Routed through the handler, so the save button is enabled on a later
                            // main-loop pass rather than inside the click callback.
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE;
                            msg.arg1 = position;
                            mHandler.sendMessage(msg);
                            LogHelper.log("postion+++++++++"+position);
                        }
                    });
                    break;
                case MSG_FAIL:
                    // obj is null for messages sent with sendEmptyMessage and holds the server's
                    // "msg" text for a non-zero code; TextUtils.isEmpty covers both null and "".
                    String rst = (String)msg.obj;
                    if (!TextUtils.isEmpty(rst)) {
                        Toast.makeText(getApplicationContext(), rst, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                ResourceUtils.getString(getApplicationContext(), "np_u_network_error_toastmsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_SAVE:
                    // White text and the enabled state together show that a selection exists and
                    // saving is possible.
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        mGridView = findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);

        tvSave = findViewById(ResourceUtils.getResourceId(this, "save"));
        // Kept disabled until a cell is tapped, so save cannot run before mPosition points at the
        // user's choice.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);


        // The GET runs on the networkIO executor to keep it off the main thread, and every outcome
        // is reported through mHandler.
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);

                // Each failure path ends in MSG_FAIL: an empty body, a non-zero code, missing
                // "data", an absent or empty "list", or a JSON parse error.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        if (code == 0) {
                            JSONObject obj = object.optJSONObject("data");
                            if (obj != null) {
                                String baseUrl = obj.optString("baseUrl");
                                JSONArray array = obj.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    int size = array.length();
                                    for (int i = 0; i < size; i ++ ) {
                                        mList.add(baseUrl + array.optString(i));
                                    }
                                    // The list is non-empty here because array has at least one
                                    // element, so this takes the MSG_SUCCESS branch.
                                    if (mList != null && mList.size() > 0) {
                                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(MSG_FAIL);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_FAIL);
                            }
                        } else {
                            // A non-zero code carries the server's own "msg" so the toast can show
                            // it instead of the generic text.
                            Message msg = Message.obtain();
                            msg.what = MSG_FAIL;
                            msg.obj = object.optString("msg");
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }
        });
    }

    /**
     * Receives the clicks registered with setOnClickListener(this) in initView and branches on the
     * view id resolved by name.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "save")) {

            // The dialog stays up until the response callback dismisses it, on both success and
            // failure.
            LoadingDialog mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
            // The request carries the URL at mPosition as its second argument.
            UpdateProfileReqChunk welsalixLoginChunkBuilder =
                    new UpdateProfileReqChunk("",
                            mList.get(mPosition));

            ComReq cq = new ComReq();
            cq.request(getApplicationContext(), 2, false,
                    welsalixLoginChunkBuilder, NPSdkProtocol.UPDATE_PROFILE_REQ,
                    NPSdkProtocol.UPDATE_PROFILE_RESP,
                    new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR r, String notes) {
                            mLoadingDialog.dismiss();
                            if (result) {
                                // Reads the response in order: an unsigned byte result code, then
                                // a UTF-8 message prefixed with a ULEB128 length. The read order
                                // must match the response layout.
                                int result_code = r.readU8();
                                String msg = r.readUTF8AsStringWithULEB128Length();
                                if (result_code == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            ResourceUtils.getString(getApplicationContext(), "np_u_save_success_toastmsg"),
                                            Toast.LENGTH_SHORT).show();
                                    // The cached avatar is only updated after the server accepts
                                    // the change; the activity then closes.
                                    UserInfo.setAvatarUrl(mList.get(mPosition));
                                    finish();
                                } else {
                                    // A non-zero code with an empty message gives the user no
                                    // feedback, and the screen stays open.
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // A failed request always shows the generic network-error toast.
                                Toast.makeText(getApplicationContext(),
                                        ResourceUtils.getString(getApplicationContext(), "np_u_network_error_toastmsg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        }
    }
}
