/*
 * Shows a payment page for the current order and starts payment through the selected channel.
 * onCreateView registers a broadcast receiver, reads the order from the arguments and calls
 * initView. initView builds one selectable row per configured pay type, and mPayType holds the
 * type of the row chosen last. onNoDoubleClick either reports a cancel or translates mPayType into
 * the code passed to doPay, which hands the payment to NPPayInterface and relays the result to the
 * NPPayCenter listener. onResume and the receiver share isOk and isHaveWxCode to report a cancel
 * when the user comes back from the wx flow without a close broadcast.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 游戏支付页面.
 */
public class NePayFragment extends BaseFragment {
    private RelativeLayout rlPayLoading;
    private LinearLayout llPayChannel;
    private TextView tvPayAmount;
    private TextView tvCancle;
    private Button btnOk;
    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvProductName;
    /**
     * Replaced in initView by the region config list; row index i in the layout matches index i
     * here and in imRight.
     */
    private List<PayType> mList = new ArrayList<>();
    /**
     * One selection marker per row, indexed like mList, so a click can mark one row and clear all
     * the others.
     */
    private ImageView[] imRight;
    /**
     * Set in both onAttach overloads and used by the doPay callbacks in place of getActivity().
     * doPay dismisses the fragment before paying, so getActivity() may return null by the time a
     * result arrives.
     */
    private Activity activity;
    /**
     * A config pay type, such as 5 or 12, not the code passed to doPay. It starts as the first
     * row's type and changes on each row click.
     */
    private int mPayType;
    private Drawable appIcon;
    private String appName;
    private boolean isAliPay = false;
    /**
     * Set when OK is pressed, so onResume only reports a wx cancel after a payment was actually
     * started.
     */
    private boolean isOk = false;
    /**
     * Set by the close broadcast to tell onResume the wx flow ended on its own. onResume clears it
     * after each check.
     */
    private boolean isHaveWxCode = false;
    /**
     * When true, onResume leaves the loading view visible instead of hiding it.
     */
    private boolean isGoogle = false;
    /**
     * Read from the "orderInfo" argument. Its pay type is set just before payment starts.
     */
    private OrderInfo mOrderInfo;

    /**
     * Listens for the two actions registered in onCreateView. The close action carries the app id,
     * so it only matches broadcasts for this app.
     */
    protected BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogHelper.log("Google_+++++++++" + action);
            // Marks the wx flow as closed before the page resumes, which stops onResume from
            // reporting a cancel, and shows the channel list again.
            if (action.equalsIgnoreCase("close_wx_pay_" + IUtils.getMiddleAppid())) {
                isHaveWxCode = true;
                dissPayLoading();
            } else if (action.equalsIgnoreCase("WX_HOME")){
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cleared while the page is open. onDestroy sets it back, so the flag is restored however
        // the page closes.
        NPConst.IS_SHOW_FLOAT = false;
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("WX_HOME");
        intentfilter.addAction("close_wx_pay_" + IUtils.getMiddleAppid());
        // Registered here and unregistered in onDestroyView. The two must stay paired, or the receiver
        // outlives the page.
        getActivity().registerReceiver(broadcast, intentfilter);
        // getArguments() must carry an OrderInfo under "orderInfo"; onNoDoubleClick calls
        // setPayType on it without a null check.
        mOrderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        // Starts the billing service connection while the page is shown, so it is not delayed
        // until type 12 is chosen.
        checkGooglePayConnect();
        TrackingUtils.track(Events.pay_official);
        initView(view);
        return view;
    }

    /**
     * Connects only when the billing service reports no connection, so reopening the page does not
     * reconnect each time.
     */
    private void checkGooglePayConnect() {
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            MyBillingImpl.getInstance().connectToBillingServer(false,null);
        }
    }

    private void initView(View view) {
        llPayChannel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));
        rlPayLoading = view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_loading"));
        tvCancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        btnOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        // The total fee is in hundredths and is shown with two decimals. For example, 12345
        // becomes 123.45 and 5 becomes 0.05. The fee is cast to float first, so very large fees
        // can lose precision.
        String strAmount = "";
        float amount = (float) NomOrderInfo.getTotalFee();
        amount=amount/100;
        strAmount = String.format(Locale.CHINA, "%.2f", amount);
        LogHelper.log("amount++++++++" + NomOrderInfo.getTotalFee());
        LogHelper.log("amount+++str+++++" + NomOrderInfo.getOrderId());
        LogHelper.log("product_name+++str+++++" + NomOrderInfo.getProductName());
        tvPayAmount.setText(strAmount);

        String strProductName = NomOrderInfo.getProductName();
        tvProductName.setText(strProductName);
        TextView tvCurrencyPay = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"pay_title"));
        String show_currency = NomOrderInfo.getCurrentcyType();
        // An empty currency type keeps whatever title the layout defines.
        if(!TextUtils.isEmpty(show_currency)){
            tvCurrencyPay.setText(show_currency);
        }

        // If getAppInfo fails, appIcon and appName stay null, so the icon background and game name
        // are left empty.
        getAppInfo();
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);

        // With an empty list no rows are built and mPayType keeps its default 0, which matches no
        // case in onNoDoubleClick.
        mList = SDKConfig.getRegionConfig().getPayTypes();
        final int size = mList.size();
        final int rowSize = (size - 1) / 2 + 1;
        imRight = new ImageView[size];
        for (int i = 0; i < size; i++) {
            RelativeLayout rl = new RelativeLayout(getActivity());
            // The tag holds the row index. The click listener reads it back to know which marker
            // to set.
            rl.setTag(i);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            rl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2pixel(39));
            rlp.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);
            TextView tv = new TextView(getActivity());
            tv.setShadowLayer(2,0,2, Color.parseColor("#FFECECEC"));
            rl.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            llPayChannel.addView(rl, rlp);

            //支付icon方式文本
            LinearLayout ll_left = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dip2pixel(21));
            llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_left.setGravity(Gravity.CENTER_VERTICAL);
            llp_left.setMargins(dip2pixel(16), 0, 0, 0);
            rl.addView(ll_left, llp_left);

            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_left.addView(im, llp_im);

            final TextView tv_name = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextColor(Color.parseColor("#505050"));
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15));
            llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
            ll_left.addView(tv_name, llp_tv);


            imRight[i] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Row 0 starts selected, matching mPayType being set from row 0 below.
            if (i == 0) {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            } else {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
            }
            llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp_im_right.setMargins(0, 0, dip2pixel(5), 0);
            llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(imRight[i], llp_im_right);
            PayType payType = mList.get(i);
            if (i == 0)
                mPayType = payType.getType();
            int type = payType.getType();
            // Only picks the label and icon for the row. Types not listed here still get a row,
            // but with no text or icon.
            switch (type) {
                case 14:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_gash"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_gash"));
                    break;
                case 2:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 15:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_mycard"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_mycard"));
                    break;
                case 5:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case 12:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_google"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
                    break;
                case 16:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_samsung"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_samsung"));
                    break;
                case 20:
                    tv_name.setText("onestore");
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_onestore"));
                    break;
                case 1001:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case 1002:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2wechat"));
                    break;
                case 1003:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "np_a_pay_type_uni"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
                case 19:
                    tv_name.setText("transsion");
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_transsion"));
                    break;
                default:
                    break;
            }
            // The listener captures this row's payType, so a click always selects the type at this
            // row's index.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every marker: the clicked row gets the selected drawable and every
                    // other row gets the unselected one, so exactly one row looks selected.
                    int currentPosition = (int) rl.getTag();
                    for (int i = 0; i < size; i++) {
                        if (i == currentPosition) {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
                        } else {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
                        }
                    }
                    mPayType = payType.getType();
                }
            });
        }
    }

    /**
     * 显示支付加载中动画
     */
    private void showPayLoading() {
        // Swaps the channel list and OK button for the loading view. dissPayLoading reverses
        // exactly these three changes.
        rlPayLoading.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        llPayChannel.setVisibility(View.GONE);
    }

    /**
     * 隐藏支付加载中动画
     */
    private void dissPayLoading() {
        // Called from the receiver, onResume, onDestroyView and both pay callbacks, so it must
        // stay harmless when the views are already in this state.
        LogHelper.log("+++++++++dissPayLoading++++");
        rlPayLoading.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        llPayChannel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in step with the Activity overload, so activity is set whichever one the platform
        // calls.
        activity = (Activity) context;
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

    /**
     * payType here is the code from onNoDoubleClick, not the config type. It is also the code sent
     * to tracking for both the invoke and the result.
     */
    private void doPay(final int payType) {
        dismissAllowingStateLoss();
        showPayLoading();
        // Keeps OK disabled until a failure, so a second press cannot start another payment. A
        // success leaves it disabled.
        btnOk.setEnabled(false);
        TrackingUtils.trackPayInvoke(payType);
        // The result comes back through this listener and is passed on to the NPPayCenter listener
        // in both branches.
        NPPayInterface.instance().pay(activity, payType, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = true;
                TrackingUtils.trackPayResult(payType, true);
                // The float view is shown on the UI thread through the saved activity. Without
                // one, the code only logs, and success is still reported.
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(activity);
                        }
                    });
                }else{
                    Log.d("nusdk", "activity is null" + getActivity());
                }
                LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                // Forwards success to the NPPayCenter listener with the same order id.
                NPPayCenter.instance().getPayListener().paySuccess(orderId);
            }

            @Override
            public void payFail(final int errorCode, final String errorMsg) {
                // Re-enables OK and shows the channels again before the page closes.
                btnOk.setEnabled(true);
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = false;
                TrackingUtils.trackPayResult(payType, false);
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + errorMsg);
                final int code = errorCode;
                final String errmsg = errorMsg;
                NPConst.IS_SHOW_FLOAT = true;
                if(activity != null) {
                    // The float view, listener call and close() run on the main thread: directly
                    // when already on it, otherwise posted through runOnUiThread.
                    if(Looper.myLooper() == Looper.getMainLooper()) {
                        NPSDKHelper.showFloatView(activity);
                        NPPayCenter.instance().getPayListener().payFail(code, errmsg);
                        close();
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NPSDKHelper.showFloatView(activity);
                                NPPayCenter.instance().getPayListener().payFail(code, errmsg);
                                close();
                            }
                        });
                    }
                }else{
                    // Without an activity the float view is skipped, but the failure is still
                    // reported and the page closed.
                    Log.d("npsdk", "activity is null");
                    NPPayCenter.instance().getPayListener().payFail(code, errmsg);
                    close();
                }
            }
        });
    }

    /**
     * Handles the cancel and OK views, which initView registers with this fragment as their click
     * listener.
     */
    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            //关闭支付界面
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            // Reports a cancel as failure code 2 with the message "pay canceled.".
            NPPayCenter.instance().getPayListener().payFail(2, "pay canceled.");
            dismissAllowingStateLoss();
            TrackingUtils.track(Events.pay_official_close);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            //触发支付
            LogHelper.log("paytype+++++++++" + mPayType);
            // Must be set before payment starts: onResume uses it to tell a return from the wx
            // flow apart from any other resume.
            isOk = true;
            NPSDKHelper.hideFloatView(getActivity());
            // Stores the config type on the order, before the switch maps it to the code for
            // doPay.
            mOrderInfo.setPayType(mPayType);
            TrackingUtils.track(Events.pay_official_submit);
            // Maps each config type to a doPay code; for example, type 5 becomes 16 and type 12
            // becomes 8192. A type with no case here, including the default 0, starts no payment
            // and leaves the page open.
            switch (mPayType) {
                case 2:
                    isAliPay = true;
                    isGoogle = false;
                    doPay(2);
                    break;
                case 14:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(256);
                    break;
                case 15:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(2048);
                    break;
                case 5:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(16);
                    break;
                case 12:
                    isAliPay = false;
                    isGoogle = true;
                    doPay(8192);
                    break;
                case 16:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(1024);
                    break;
                case 20:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(16384);
                    break;
                case 19:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(4096);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the app's own icon and label from PackageManager. Any exception is printed and leaves
     * the fields unchanged.
     */
    private void getAppInfo() {
        try {
            String pName = getActivity().getPackageName();
            if (null != pName) {
                PackageManager pManager = getActivity().getPackageManager();
                ApplicationInfo aInfo = pManager.getApplicationInfo(pName, 0);
                appIcon = aInfo.loadIcon(pManager);
                appName = aInfo.loadLabel(pManager).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Restores the float flag even when the page is closed without a pay result.
        NPConst.IS_SHOW_FLOAT = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.log("onResume+++++++++++++Pay+++" + isGoogle);
        super.onResume();
        // For type 12 the loading view stays up after a resume. Every other type gets the channel
        // list back whenever the page resumes.
        if(!isGoogle) {
            dissPayLoading();
        }
        // Runs when OK was pressed for type 1002 or 5 and no close broadcast arrived first. It
        // then treats the return as a user cancel, reports code 3 and closes the page. Setting
        // isHaveWxCode first stops the report from firing twice.
        if (!isHaveWxCode && isOk && (mPayType == 1002 | mPayType == 5)) {
            isHaveWxCode = true;
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            NPPayCenter.instance().getPayListener().payFail(3, "wx cancle");
            dismissAllowingStateLoss();
        }
        // Clears the flag set by the close broadcast, so the next return from the wx flow is
        // checked again.
        if (isHaveWxCode) {
            isHaveWxCode = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the list and OK views before the receiver from onCreateView is unregistered.
        dissPayLoading();
        if (broadcast != null)
            getActivity().unregisterReceiver(broadcast);
        super.onDestroyView();
    }
}
