/*
 * Shows a bottom share sheet of platform icons and turns a tap on one icon into a share call
 * through NeshShareTool. showShareView must run first, with an Activity as context. It builds a
 * 344 by 160 dp popup, dims the activity window, hooks the dismiss handler and copies the platform
 * names into mShareTypes. It then calls initView, which lays the icons out in rows and wires their
 * clicks, and the popup appears only when a posted task runs. The fields mPopupWindow, mEntry and
 * isClick are shared by these callbacks, and isClick decides whether closing the sheet reports
 * onFinish to the share listener.
 */
package com.welsalix.tool.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.utils.ToolUtils;

import java.util.List;

public class SharePopUpWindow {
    private View mContentView;
    private Context mContext;
    /**
     * Icons per row. initView uses this value for the row count and the literal 5 for the per-row
     * slicing, so both must hold the same number.
     */
    private final int MAX_NUM = 5;
    private String[] mShareTypes;
    private PopupWindow mPopupWindow;
    /**
     * Set by an icon tap before the sheet is dismissed, then read and cleared by the dismiss
     * handler.
     */
    private boolean isClick = false;
    /**
     * The content handed to showShareView; each icon tap passes it, and its share type, to the
     * share call.
     */
    private ShareContent mEntry;


    public void showShareView(List<String> shareType, final ShareContent temp, final Context context) {
        mContext = context;
        mEntry = temp;
        mContentView = LayoutInflater.from(context)
                .inflate(R.layout.share_windows_view, null);
        Log.d("SharePopUpWindow", "check  the popupwindow first");
        // Closes a sheet this instance is still showing before the field is replaced, so the old
        // sheet runs its own dismiss handler and does not stay on screen unreferenced.
        dissMissView();
        mPopupWindow = new PopupWindow(mContentView,
                ToolUtils.dip2pixel(context, 344), ToolUtils.dip2pixel(context, 160));
        mPopupWindow.setFocusable(true);
        // A background drawable together with setOutsideTouchable lets a touch outside the sheet
        // dismiss it, and that also runs the dismiss handler below.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        Log.d("SharePopUpWindow", "show popup window");
        ((Activity) context).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Showing is posted to the decor view, so it happens after showShareView has
                // returned, when the dim, the dismiss handler and the icons are already in place.
                // dissMissView here removes only a sheet that is already showing. The new window
                // is not yet showing, so it is kept, because dissMissView nulls the field only
                // after dismissing a showing one.
                dissMissView();
                if (mPopupWindow != null) {
                    Log.d("SharePopUpWindow", "show popup window");
                    mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
                }

            }
        });
        // Dims the whole activity window to half opacity while the sheet is up; the dismiss
        // handler restores it to 1.
        setBackgroundAlpha(context, 0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // onFinish is reported only when the sheet closes without an icon tap. isClick is
                // reset here so that the next showing of this instance reports onFinish again.
                if (NeshShareTool.getInstance(mContext).getShareListener() != null) {
                    if (!isClick) {
                        NeshShareTool.getInstance(mContext).getShareListener().onFinish();
                    }
                }
                isClick = false;
                // Undoes the dimming from showShareView, whichever way the sheet closed.
                setBackgroundAlpha(context, 1f);
            }
        });
        // The names are copied into an array before initView runs, because initView reads
        // mShareTypes by index.
        mShareTypes = new String[shareType.size()];
        for (int i = 0; i < shareType.size(); i++) {
            mShareTypes[i] = shareType.get(i);
        }
        initView(mContentView);
    }

    private void initView(View view) {
        ImageView mCloseWindows = view.findViewById(R.id.close_windows);
        mCloseWindows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses without setting isClick, so the listener gets
                // onFinish.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        LinearLayout content = view.findViewById(R.id.share_content);
        content.setGravity(Gravity.CENTER);
        // rows of at most MAX_NUM icons each
        int rows = (mShareTypes.length - 1) / MAX_NUM + 1;
        Log.e("sys", "+++++++" + rows);
        // Worked numbers: 7 names give 6 / 5 + 1 = 2 rows, 10 names give 9 / 5 + 1 = 2 rows, and 3
        // names give 1 row.
        for (int i = 0; i < rows; i++) {
            LinearLayout ll_action_part = new LinearLayout(mContext);
            ll_action_part.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content.addView(ll_action_part, layoutParams);
            // The last row of a multi-row sheet is aligned to the start and pushed down 11 dp. A
            // single row, or any earlier row, is centred with no margin. With 7 names, (7 - 1) / 5
            // = 1, so row 1 starts at the left and row 0 is centred.
            if (i >= (mShareTypes.length - 1) / MAX_NUM&&(mShareTypes.length - 1) / MAX_NUM != 0) {
                ll_action_part.setGravity(Gravity.START);
                layoutParams.setMargins(0, ToolUtils.dip2pixel(mContext, 11), 0, 0);
            } else {
                ll_action_part.setGravity(Gravity.CENTER);
                layoutParams.setMargins(0, 0, 0, 0);
            }
            int temp = 5;
            // Full rows hold 5 icons and the last row holds the remainder. With 7 names, row 1 has
            // 7 - 5 = 2 left, so it gets 2 icons. With 10 names, the remainder 5 % 5 = 0 is turned
            // back into a full row of 5.
            if (i >= (mShareTypes.length - 1) / MAX_NUM) {
                int left = mShareTypes.length - i * 5;
                temp = left % 5;
                if (temp == 0) {
                    temp = 5;
                }
            }
            Log.e("sys", "++++++++" + temp);
            for (int j = 0; j < temp; j++) {
                // The platform's word lies on its icon, white with a dark edge so that it reads on
                // light and dark icons alike.
                TextView item = new TextView(mContext);
                item.setGravity(Gravity.CENTER);
                item.setTextSize(8);
                item.setTextColor(Color.WHITE);
                item.setShadowLayer(3, 0, 0, Color.BLACK);
                // Each icon is a 44 by 44 dp square with a 19 dp gap after it, except after the
                // last icon in its row.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ToolUtils.dip2pixel(mContext, 44), ToolUtils.dip2pixel(mContext, 44));
                item.setPadding(0, 0, 0, 0);
                if (j < temp - 1) {
                    layoutParams2.setMargins(0, 0, ToolUtils.dip2pixel(mContext, 19), 0);
                }
                ll_action_part.addView(item, layoutParams2);
                // Row i and column j map back to list position i * 5 + j; for example, the second
                // icon of row 1 is index 6.
                final int shareTypesIndex = i * 5 + j;
                Log.e("sys","index+++++++"+shareTypesIndex);
                // Names are lower-cased before matching, so Twitter and TWITTER both match. A name
                // outside the cases below gets no icon or text, and tapping it only dismisses the
                // sheet.
                final String shareTypes = mShareTypes[shareTypesIndex].toLowerCase();
                switch (shareTypes) {
                    case "twitter":
                        item.setBackgroundResource(R.drawable.icon_twitter);
                        item.setText(R.string.share_twitter);
                        break;
                    case "facebook":
                        item.setBackgroundResource(R.drawable.icon_facebook);
                        item.setText(R.string.share_facebook);
                        break;
                    case "messager":
                        item.setBackgroundResource(R.drawable.icon_messagers);
                        item.setText(R.string.share_messenger);
                        break;
                    case "weibo":
                        item.setBackgroundResource(R.drawable.icon_weibo);
                        item.setText(R.string.share_weibo);
                        break;
                    case "timeline":
                        item.setBackgroundResource(R.drawable.icon_friend);
                        item.setText(R.string.share_moments);
                        break;
                    case "qq":
                        item.setBackgroundResource(R.drawable.icon_qq);
                        item.setText(R.string.share_qq);
                        break;
                    case "qqzone":
                        item.setBackgroundResource(R.drawable.icon_qqzone);
                        item.setText(R.string.share_qzone);
                        break;
                    case "wechat":
                        item.setBackgroundResource(R.drawable.icon_wechat);
                        item.setText(R.string.share_wechat);
                        break;
                    case "line":
                        item.setBackgroundResource(R.drawable.icon_line);
                        item.setText(R.string.share_line);
                        break;
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClick is set before the share call and before the dismiss at the end,
                        // so the dismiss handler sees the tap and skips onFinish.
                        isClick = true;
                        // Every case passes the same content, that content's share type, the
                        // matching PlatformType and the current share listener from the
                        // NeshShareTool instance.
                        switch (shareTypes) {
                            case "twitter":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_TWITTER,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "facebook":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_FACEBOOK,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "messager":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_MESSAGER,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "weibo":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_WEIBO,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "timeline":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_TIMELINE,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "qq":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_QQ,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "qqzone":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_QQZONE,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "wechat":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_WECHAT,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "line":
                                NeshShareTool.getInstance(mContext).
                                        shareToPlatform(mEntry, mEntry.getShareType(),
                                                PlatformType.PLATFORM_TYPE_LINE,
                                                NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                        }
                        // Closing here runs the dismiss handler, which restores the window alpha
                        // and clears isClick.
                        dissMissView();
                    }
                });
                Log.d("SharePopUpWindow", "inner loop");
            }
            Log.d("SharePopUpWindow", "outer loop");
        }
    }

    /**
     * 添加黑色半透明背景
     */
    public void setBackgroundAlpha(Context context, float bgAlpha) {
        // context must be an Activity, because the alpha is set on its window's layout parameters.
        // An alpha of 0.5 dims the activity behind the sheet, and 1 restores it.
        Activity bottomPopupOption = (Activity) context;
        WindowManager.LayoutParams lp = bottomPopupOption.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        bottomPopupOption.getWindow().setAttributes(lp);
    }

    /**
     * 消失view
     */
    public void dissMissView() {
        // Dismisses and forgets the popup only if it is showing. A window that exists but is not
        // showing stays referenced, and the posted show task depends on that.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    }
}
