/*
 * Non-cancelable dialog that asks the user to accept or refuse the user agreement. The caller
 * shows it with showAllowingStateLoss, which stores the callback and adds the fragment in a commit
 * that tolerates state loss. Either button reports the choice through CallBack with state 0 and a
 * fixed label, then dismisses the dialog. Back presses and outside touches do not close it.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.lang.reflect.Field;

import com.netease.npsdk.utils.ResourceUtils;

public class NeAgreementRevokeRefuseFragment extends DialogFragment implements View.OnClickListener {
    private CallBack callback;
    private Button btnAgree;
    private Button btnCancle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"nusdk_user_agreement_revoke_refuse_fragment"),container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open; other keys go on to normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_cancle"));
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by resource IDs looked up by name at click time.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(),"btn_agree")) {
            // callback is assigned only in showAllowingStateLoss, so it is null after the fragment is
            // recreated and is then skipped.
            if (callback != null) {
                callback.onAccept(0, "accept_user_protocol");
            }
            // Dismissal also allows state loss, matching how the dialog was shown.
            dismissAllowingStateLoss();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(),"btn_cancle")) {
            if (callback != null) {
                callback.onRefuse(0, "refuse_user_protocol");
            }
            dismissAllowingStateLoss();
        }
    }

    public interface CallBack {
        public void onAccept(int checkState, String json);
        public void onRefuse(int checkState, String json);
    }


    /**
     * 显示对话框，避免 IllegalStateException
     */
    public void showAllowingStateLoss(Activity activity, String tag, CallBack callback) {
        this.callback = callback;
        try {
            // show() itself sets these two private DialogFragment fields; setting them here by
            // reflection lets a later dismiss work on a dialog added without show(). If the lookup
            // fails, the trace is printed and the dialog is still added.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through after the activity has saved its state,
        // where commit would throw.
        ft.commitAllowingStateLoss();
    }
}
