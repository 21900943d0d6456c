/*
 * Builds the account-deletion page: a tip sentence with the confirmation word shown in red, the
 * game names held by the host activity, and an input box the user must fill with that word.
 * Confirm compares the trimmed input with the localized word and, on a match, sends a deletion
 * request whose reply either moves the host to the exit-game page or shows the server's message.
 * The host must be a GdprManagerActivity whose games list is already filled when this view is
 * created.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class DeleteAccountFragment extends BaseFragment {
    GdprManagerActivity mActivity;
    Button confirm;
    TextView describe;
    EditText edDelete;
    LinearLayout deleteLl;
    LinearLayout gameList;
    /**
     * Static, so it holds the word loaded by the latest onCreateView across all instances;
     * onNoDoubleClick compares the input against it.
     */
    private static String confirmDeleteText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GdprManagerActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_fragment"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        describe = view.findViewById(ResourceUtils.getResourceId(getActivity(), "describe"));
        edDelete = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_delete"));
        deleteLl = view.findViewById(ResourceUtils.getResourceId(getActivity(), "delete_ll"));
        gameList = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_list"));

        confirmDeleteText = ResourceUtils.getString(getActivity(), "np_u_gdpr_delete_account_delete");
        confirm.setOnClickListener(this);
        // Swaps the input frame between its focused and normal backgrounds.
        edDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
            }
        });
        String textRefer = ResourceUtils.getString(getActivity(), "np_u_gdpr_delete_account_tips");
        String delStr = ResourceUtils.getString(getActivity(), "np_u_gdpr_delete_account_delete");
        // Example: tips "Type ${delete} to confirm" with the word "DELETE" give "Type DELETE to
        // confirm", and the span below colors characters 5 to 11.
        String deleteTip = textRefer.replace("${delete}", delStr);
        SpannableString ss = new SpannableString(deleteTip);
        // indexOf gives the first occurrence, so if the word also appears earlier in the tip text,
        // that earlier copy is the one colored.
        int indexDelStr = deleteTip.indexOf(delStr);
        int lenDelStr = delStr.length();
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), indexDelStr, indexDelStr + lenDelStr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describe.setText(ss);
        showGameList();
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            String input = edDelete.getText().toString().trim();
            // Exact, case-sensitive match; only whitespace around the input is forgiven by trim.
            if (confirmDeleteText.equals(input)) {
                deleteAccount();
            } else {
                Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "np_u_gdpr_delete_account_incorrect_input"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inflates one row per game name and appends it to the container; an empty list leaves the
     * container empty.
     */
    private void showGameList() {
        List<String> games = mActivity.games;
        if (games.size() > 0) {
            for (String game : games) {
                View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_game_list_item"), null);
                TextView name = view.findViewById(ResourceUtils.getResourceId(getActivity(), "name"));
                name.setText(game);
                gameList.addView(view);
            }
        }
    }

    private void deleteAccount() {
        // Kept in a final local so the callback can still reach the activity after onDetach clears
        // mActivity; isActive then decides whether any UI work runs.
        final GdprManagerActivity activity = mActivity;
        ComReq cq = new ComReq();
        IPW w = new IPW();
        // The request body is one length-prefixed UTF-8 string.
        w.writeUTF8WithULEB128Length("Delete");
        cq.request(activity, 2, false, w, NPSdkProtocol.DELETE_ACCOUNT_REQ, NPSdkProtocol.DELETE_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                if (!activity.isActive()) {
                    return;
                }
                if (result) {
                    // The reply starts with a 16-bit status and a message: 0 leads to the
                    // exit-game page, any other value only shows the message when it is not empty.
                    int channel = r.readU16();
                    String msg = r.readUTF8AsStringWithULEB128Length();
                    if (channel == 0) {
                        activity.jumpToExitGame();
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // result false means the request itself failed, so a generic network error is
                    // shown instead.
                    Toast.makeText(activity, ResourceUtils.getString(activity, "np_u_network_error_toastmsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
