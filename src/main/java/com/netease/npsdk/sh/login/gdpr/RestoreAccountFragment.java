/*
 * Shows a prompt offering to cancel a pending account deletion, with the remaining time in whole
 * hours taken from the leftTime argument. Confirm posts a revoke request and, when the JSON reply
 * has status 200, reports onConfirm to the registered callback; cancel reports onCancel directly.
 * With no callback set, both outcomes pass silently apart from error toasts.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreAccountFragment extends BaseFragment {
    OnButtonCallback buttonCallback;
    int leftHours;

    /**
     * Stores leftTime in the arguments bundle so it survives re-creation; the value is in
     * milliseconds, as onCreateView divides it down to hours.
     */
    public static RestoreAccountFragment newInstance(long leftTime) {
        RestoreAccountFragment fragment = new RestoreAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("leftTime", leftTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_fragment_resotre_account"), container);
        long leftTime = getArguments().getLong("leftTime", 0);
        // Integer division truncates: 5,400,000 ms is 1.5 hours and shows as 1, and anything under
        // an hour shows as 0.
        leftHours = (int) (leftTime / 1000 / 60 / 60);
        LogHelper.log("leftHours " + leftHours);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Button cancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        cancel.setOnClickListener(this);
        TextView message = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String textRefer = ResourceUtils.getString(getActivity(), "np_u_revoke_account_deletion_tips");
        // Example: leftHours 47 turns "${hours}" in the tips into "47".
        String format = textRefer.replace("${hours}", Integer.toString(leftHours));
        message.setText(format);
        Button confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        confirm.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancel")) {
            if (buttonCallback != null) {
                buttonCallback.onCancel();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            requestRestoreAccount();
        }
    }

    private void requestRestoreAccount() {
        try {
            JSONObject json = new JSONObject();
            // The request body is {"channel":8}.
            json.put("channel", 8);
            HttpUtils.acAgentHttpPostAsync("/user/revokeCancelAccount", json.toString(), new HttpCallback() {
                @Override
                public void onNetworkSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 for a missing or non-numeric status, so such replies take
                        // the toast branch.
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");
                        if (status == 200) {
                            if (buttonCallback != null) {
                                buttonCallback.onConfirm();
                            }
                        } else {
                            // The reply can arrive after the fragment is detached; getActivity is
                            // then null and the toast is skipped.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged, and neither callback method
                        // runs.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetworkFailure(String response) {
                    if (getActivity() == null) {
                        return;
                    }
                    String message = ResourceUtils.getString(getActivity(), "np_u_network_error_toastmsg");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }

    public void setOnButtonCallback(OnButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    /**
     * Implemented by the host: onConfirm means the server accepted the revoke, and onCancel means
     * the user declined.
     */
    public interface OnButtonCallback {
        void onConfirm();

        void onCancel();
    }
}
