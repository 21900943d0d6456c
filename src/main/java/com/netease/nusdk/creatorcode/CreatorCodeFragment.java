/*
 * Dialog where the user enters a creator code to support, or stops supporting the current one. On
 * creation it binds the views, attaches the text and focus listeners and starts a query. Query,
 * submit and stop results arrive as callbacks that post messages to the handler. The handler
 * switches the layout between an input state, with the submit button tagged 100, and a supported
 * state, tagged 101. The submit button's tag decides what a click does: submit the typed code, or
 * open the stop-support alert. Views are package-visible fields because the listeners, callbacks
 * and handler read and change them directly.
 */
package com.netease.nusdk.creatorcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

/**
 * 社区助力码设置界面管理类
 */
public final class CreatorCodeFragment extends DialogFragment implements View.OnClickListener {
    //UI关闭按钮
    private RelativeLayout closeLayout;
    //UI输入框
    RelativeLayout inputLayout;
    //UI输入框
    EditText codeInput;
    //UI清除按钮
    ImageView cleanIcon;
    //UI当前支持的Creator提示
    TextView supportTipView;
    //UI当前支持的Creator Code
    TextView supportCodeView;
    //UI提交按钮
    Button submitButton;

    /**
     * Message数据类型
     */
    //显示未支持助力码时的输入框状态
    private final int msgShowInput = 100;
    //显示已支持助力码时的输入框状态
    private final int msgShowResult = 101;
    //开始支持Creator
    private final int msgSupportToast = 102;
    //停止支持
    private final int msgStopToast = 103;
    //ShortID不合法
    private final int msgInvalidToast = 104;
    //助力失败
    private final int msgErrorToast = 105;

    /**
     * Created with the fragment, so it runs on the looper of the thread that constructs it.
     * Network callbacks post here, and the view updates happen on that thread. Message codes 100
     * to 105 match the constants above.
     */
    Handler handler = new CreatorCodeHandler(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_creator_code_fragment"), container);

        //透明的背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //不显示标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外部区域不关闭对话框
        getDialog().setCanceledOnTouchOutside(false);
        //点击返回键不关闭对话框
        getDialog().setCancelable(false);
        //拦截返回键
        getDialog().setOnKeyListener(new CreatorCodeFragmentKeyListener(this));

        closeLayout = (RelativeLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        closeLayout.setOnClickListener(this);

        inputLayout = (RelativeLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "creator_code_input"));

        codeInput = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_creator_code"));

        cleanIcon = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "creator_code_clean"));
        cleanIcon.setOnClickListener(this);

        supportTipView = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "current_support_tip"));
        supportCodeView = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "current_support_code"));

        submitButton = (Button) root.findViewById(ResourceUtils.getResourceId(getActivity(), "submit"));
        submitButton.setOnClickListener(this);

        // Listeners are attached only after every view field is assigned, because they read those
        // fields of this fragment.
        codeInput.addTextChangedListener(new CreatorCodeTextWatcher(this));

        codeInput.setOnFocusChangeListener(new CreatorCodeFocusListener(this));

        //查询当前已支持的Creator的ShortID
        CreatorCodeManager.queryCreatorCode(getActivity(), new CreatorCodeQueryCallback(this));

        // The query is started once all views and listeners are in place. Its result arrives later
        // through the handler, so the view is returned before the button state is known.
        return root;
    }

    @Override
    public final void onClick(View v) {
        int viewID = v.getId();

        if (viewID == ResourceUtils.getResourceId(getActivity(), "close")) {//点击关闭按钮
            dismissAllowingStateLoss();
        } else if (viewID == ResourceUtils.getResourceId(getActivity(), "submit")) {//点击提交按钮
            // The handler sets the tag to 100 or 101 when it shows the input or supported state.
            // The cast unboxes the stored Integer.
            int tag = (int) v.getTag();

            if (tag == msgShowInput) {//当前未支持创作者，提交ShortID

                //让inputLayout获取焦点
                inputLayout.setFocusable(true);
                inputLayout.setFocusableInTouchMode(true);
                // Moving focus to the container takes it away from the text field before the
                // keyboard is hidden.
                inputLayout.requestFocus();

                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);

                //提交ShortID
                String newCreatorCode = codeInput.getText().toString();
                // The typed text has already had its spaces stripped by the text watcher. The
                // result comes back through CreatorCodeSubmitCallback to the handler.
                CreatorCodeManager.submitCreatorCode(getActivity(), newCreatorCode, new CreatorCodeSubmitCallback(this));
            } else if (tag == msgShowResult) {//当前已支持Creator，取消支持
                CreatorCodeAlertFragment codeAlertFragment = new CreatorCodeAlertFragment();
                // The confirm callback holds this fragment, so the alert's OK sends the stop
                // result to this fragment's handler.
                codeAlertFragment.confirmListener = new CreatorCodeConfirmCallback(this);

                //设置参数creatorCode
                Bundle bundle = new Bundle();
                // The code currently displayed becomes the alert's argument and appears in bold in
                // its message.
                bundle.putString("creatorCode", supportCodeView.getText().toString());
                codeAlertFragment.setArguments(bundle);

                Activity activity = getActivity();
                try {
                    //通过反射标记对话框为显示状态，再直接提交事务
                    Field dismiss = DialogFragment.class.getDeclaredField("mDismissed");
                    // These two fields are what DialogFragment.show normally sets. Setting them
                    // here and committing with commitAllowingStateLoss lets the alert open even
                    // after the activity has saved its state, where show's plain commit would
                    // throw.
                    dismiss.setAccessible(true);
                    dismiss.set(codeAlertFragment, false);

                    Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
                    shown.setAccessible(true);
                    shown.set(codeAlertFragment, true);

                } catch (Exception e) {
                    // If the fields cannot be set, the error is only printed and the alert is
                    // still added below.
                    e.printStackTrace();
                }
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(codeAlertFragment, "NeAlertFragment");
                ft.commitAllowingStateLoss();
            }
        } else if (viewID == ResourceUtils.getResourceId(getActivity(), "creator_code_clean")) {//点击清除按钮
            // Clearing the text also fires the text watcher, which hides the icon and disables
            // submit.
            codeInput.setText("");
            cleanIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending result messages, so none are handled after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
