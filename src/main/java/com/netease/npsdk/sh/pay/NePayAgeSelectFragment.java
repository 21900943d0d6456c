/*
 * Runs a pre-payment step that asks for a birth year and month and hands them on to a confirmation
 * fragment. The chosen values live only in two text views: defaults are set first, the year/month
 * picker rewrites them, and the confirm button reads them into the arguments of a
 * NePayAgeConfirmFragment. That fragment reports back through onActivityResult, because it is
 * registered with this fragment as its target. While this screen is up, NPConst.IS_SHOW_FLOAT is
 * false; closing, a failed submit and onDestroy set it back to true. Closing and a failed submit
 * also report to the pay listener, with codes 2 and 3.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Calendar;
import java.util.Date;

public class NePayAgeSelectFragment extends BaseFragment {

    private TextView tvAgeYear;
    private TextView tvAgeMonth;
    private ImageView ivBack;
    private ImageView ivClose;
    private Button btConfirm;
    private RelativeLayout rlAgeYear;
    private RelativeLayout rlAgeMonth;
    private View mView;
    private Activity activity;
    /**
     * Request and result codes checked in onActivityResult. SUBMIT_AGE_REQUEST is the request code
     * given to the confirm fragment in onNoDoubleClick, and SUBMIT_AGE_SUCCESS or
     * SUBMIT_AGE_FAILURE decide what happens after it returns.
     */
    public static final int SELECT_AGE_REQUEST = 0;
    public static final int SELECT_YEAR_RESULT = 1;
    public static final int SELECT_MONTH_RESULT = 2;
    public static final int SUBMIT_AGE_REQUEST = 3;
    public static final int SUBMIT_AGE_SUCCESS = 4;
    public static final int SUBMIT_AGE_FAILURE = 5;

    public NePayAgeSelectFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cleared before the layout is built so the float flag stays off for as long as this
        // screen is shown.
        NPConst.IS_SHOW_FLOAT =
                false;
        // The returned view is kept in mView because showTimePicker later passes it to the
        // picker's show call.
        mView = inflater.inflate(ResourceUtils.getLayoutId
                (getActivity(), "ne_sh_pay_age_fragment"), container);
        initView(mView);
        return mView;
    }

    private void initView(View convertView) {
        ivBack = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        ivClose = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        rlAgeYear = (RelativeLayout) convertView.findViewById(ResourceUtils.getResourceId(getActivity(),
                "year_layout"));
        rlAgeMonth = (RelativeLayout) convertView.findViewById(ResourceUtils.getResourceId(getActivity(),
                "month_layout"));
        tvAgeYear = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getActivity(), "year_number"));
        tvAgeMonth = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getActivity(), "month_number"));
        btConfirm = (Button) convertView.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlAgeYear.setOnClickListener(this);
        rlAgeMonth.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        // Defaults shown before any choice. The month is a zero-padded two-digit string, which
        // showTimePicker parses back into a zero-based Calendar month.
        tvAgeYear.setText("1995");
        tvAgeMonth.setText("01");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads keep the host activity, whose fragment manager the confirm
        // branch of onNoDoubleClick uses.
        this.activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Close cancels the whole payment: it restores the float view, reports payFail with code
        // 2, then dismisses this screen.
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            NPPayCenter.instance().getPayListener().payFail(2, "pay canceled.");
            this.dismissAllowingStateLoss();
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "year_layout") || view.getId() == ResourceUtils.getResourceId(getActivity(), "month_layout")) {
            showTimePicker(getActivity(), mView);
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // The tag lookup stops repeated taps from stacking a second confirm fragment on top of
            // the first.
            if (activity.getFragmentManager().findFragmentByTag("NePayAgeConfirmFragment") == null) {
                NePayAgeConfirmFragment nePayAgeConfirm = new NePayAgeConfirmFragment();
                Bundle bundle = new Bundle();
                bundle.putString("yearChosen", tvAgeYear.getText().toString());
                bundle.putString("monthChosen", tvAgeMonth.getText().toString());
                nePayAgeConfirm.setArguments(bundle);
                // Setting the target routes the confirm fragment's outcome back to
                // onActivityResult under SUBMIT_AGE_REQUEST.
                nePayAgeConfirm.setTargetFragment(NePayAgeSelectFragment.this, SUBMIT_AGE_REQUEST);
                nePayAgeConfirm.showAllowingStateLoss(activity.getFragmentManager(), "NePayAgeConfirmFragment");
            }
        }
    }

    private void showTimePicker(final Activity activity, View mView) {
        String textYear = tvAgeYear.getText().toString();
        String textMonth = tvAgeMonth.getText().toString();
        // The year text always holds digits here, because it comes from either the default or the
        // picker callback.
        int getyear = Integer.valueOf(textYear);
        int getmonth;
        // Converts the shown month to a zero-based Calendar month. For example, "03" becomes "3",
        // and 3 - 1 gives 2, which is March.
        if (textMonth.startsWith("0")) {
            String textMonth1 = textMonth.substring(1);
            getmonth = Integer.valueOf(textMonth1) - 1;
        } else {
            getmonth = Integer.valueOf(textMonth) - 1;
        }

        Calendar selectedDate = Calendar.getInstance();
        // The day is fixed to 1, because the picker shows only year and month.
        selectedDate.set(getyear, getmonth, 1);

        Calendar startDate = Calendar.getInstance();
        // The earliest month the picker offers is January 1900.
        startDate.set(1900, 0, 1);

        Calendar endDate = Calendar.getInstance();
        int year = endDate.get(Calendar.YEAR);
        int month = endDate.get(Calendar.MONTH);
        // The latest month offered is the current month, on day 1, so no future month can be
        // chosen.
        endDate.set(year, month, 1);

        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int dateYear1 = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added back. For example, MONTH 2 gives 3,
                // which is shown as "03" to keep the two-digit form.
                int dateMonth1 = calendar.get(Calendar.MONTH) + 1;
                tvAgeYear.setText(Integer.toString(dateYear1));
                if (dateMonth1 < 10)
                    tvAgeMonth.setText("0" + Integer.toString(dateMonth1));
                else
                    tvAgeMonth.setText(Integer.toString(dateMonth1));
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年和月
                .setCancelText(ResourceUtils.getString(activity, "np_u_cancle_btn"))//取消按钮文字
                .setSubmitText(ResourceUtils.getString(activity, "np_u_confirm_btn"))//确认按钮文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setLabel("", "", "", "", "", "")
                .isDialog(true)//是否显示为对话框样式
                .setItemVisibleCount(8) //若设置偶数，实际值会加1（比如设置6，则最大可见条目为7）
                .setLineSpacingMultiplier(2)
                .isAlphaGradient(true)
                .build();

        // getDialog is only non-null in dialog mode, which isDialog(true) turns on above. The
        // check still guards the window changes.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Makes the picker container full width and places it at the bottom of the dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // Slides the picker in from below, pins its window to the bottom and dims the
                // screen behind it to 30%.
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        //弹出时间选择器
        pvTime.show(mView);
    }

    @Override
    public void onDestroy() {
        // Restores the float flag on every way this fragment can end, including paths that skip
        // the close button.
        NPConst.IS_SHOW_FLOAT =
                true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker-style results write the chosen number straight into a text view. A missing year
        // falls back to 1995 and a missing month to 1. The month is written without padding, for
        // example "3", and showTimePicker parses that form too.
        if (requestCode == SELECT_AGE_REQUEST) {
            if (resultCode == SELECT_YEAR_RESULT) {
                Integer ageNumber = data.getIntExtra("ageNumber", 1995);
                tvAgeYear.setText(Integer.toString(ageNumber));
            } else if (resultCode == SELECT_MONTH_RESULT) {
                Integer ageNumber = data.getIntExtra("ageNumber", 1);
                tvAgeMonth.setText(Integer.toString(ageNumber));
            }

        } else if (requestCode == SUBMIT_AGE_REQUEST) {
            // The screen is dismissed before the outcome is handled. Result codes other than
            // success or failure only close it.
            dismissAllowingStateLoss();
            if (resultCode == SUBMIT_AGE_SUCCESS) {
                // On success, payment continues with NPPayCenter's payCheck.
                NPPayCenter.instance().payCheck();
            } else if (resultCode == SUBMIT_AGE_FAILURE) {
                NPConst.IS_SHOW_FLOAT =
                        true;
                NPSDKHelper.showFloatView(getActivity());
                // On failure, the float view is restored and payFail is reported with code 3,
                // unlike the code 2 used for a cancel.
                NPPayCenter.instance().getPayListener().payFail(3, "pay failed.");
            }
        }
    }
}
