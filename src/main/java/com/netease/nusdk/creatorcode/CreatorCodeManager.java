/*
 * Entry point for the creator code feature: it opens the dialog and sends query and submit
 * requests. Both requests write the app id, channel id and current user's channel user id into an
 * IPW, and submit also adds the code. ComReq then sends the request with that operation's service
 * and command id. The reply goes to QueryCreatorCodeListener or SubmitCreatorCodeListener, which
 * report to the caller's callback. Any exception while building or sending is reported at once as
 * -2 on the calling thread.
 */
package com.netease.nusdk.creatorcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.util.Log;

import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Field;

/**
 * 社区助力码管理
 */
public final class CreatorCodeManager {

    /**
     * Service and command ids for the submit request. The query uses its own pair below.
     */
    private static int submitServiceId = 0x211;
    private static int submitCmdId = 0x212;

    private static int queryServiceId = 0x213;
    private static int queryCmdId = 0x214;

    /**
     * Log tag shared by this class and both response listeners.
     */
    static String logTag = "NUSDK_NeCreatorCode";

    /**
     * 显示助力码对话框
     *
     * @param activity 宿主Activity
     */
    public static void showCreatorCodeDialog(Activity activity) {
        // Uses the same reflect-then-commit steps as the stop alert. It mirrors what
        // DialogFragment.show sets and commits with state loss allowed, so the dialog opens even
        // after the activity has saved its state.
        CreatorCodeFragment codeFragment = new CreatorCodeFragment();
        try {
            //通过反射标记对话框为显示状态，再直接提交事务
            Field dismiss = DialogFragment.class.getDeclaredField("mDismissed");
            dismiss.setAccessible(true);
            dismiss.set(codeFragment, false);

            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(codeFragment, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(codeFragment, "NeCreatorCodeFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * 查询当前已支持的创作者的ShortID
     *
     * @param activity 应用上下文
     * @param callback 查询接口的回调
     */
    public static void queryCreatorCode(Activity activity, CreatorCodeCallback callback) {
        try {
            IPW pw = new IPW();
            // Writes app id, channel id and channel user id in that order. submit writes the same
            // three fields before the code.
            pw.writeUTF8WithLength(Utils.getAppId(activity), 2);
            pw.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            pw.writeUTF8WithLength(CurrentUserHolder.getInstance().user.getChannelUserId(), 2);
            new ComReq().request(activity, pw, queryServiceId, queryCmdId, new QueryCreatorCodeListener(callback));
        } catch (Exception e) {
            Log.e(logTag, "queryCreatorCode failed: throw exception.");
            // Exceptions from building the request or from reading the current user all land here
            // and reach the callback as -2.
            callback.onResult(-2, "queryCreatorCode throw exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 提交创作者的ShortID
     * --
     * 当 creatorCode 为空时，停止助力
     *
     * @param activity    应用上下文
     * @param creatorCode 待提交的创作者的ShortID
     * @param callback    提交接口的回调
     */
    public static void submitCreatorCode(Activity activity, String creatorCode, CreatorCodeCallback callback) {
        try {
            IPW pw = new IPW();
            pw.writeUTF8WithLength(Utils.getAppId(activity), 2);
            pw.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            pw.writeUTF8WithLength(CurrentUserHolder.getInstance().user.getChannelUserId(), 2);
            // An empty string is written as is. That is the stop request sent from the alert's
            // confirm path.
            pw.writeUTF8WithLength(creatorCode, 2);
            // The code is also given to the listener, because on success the listener reports the
            // sent code rather than reading one from the reply.
            new ComReq().request(activity, pw, submitServiceId, submitCmdId, new SubmitCreatorCodeListener(creatorCode, callback));
        } catch (Exception e) {
            Log.e(logTag, "submitCreatorCode failed: throw exception.");
            callback.onResult(-2, "submitCreatorCode throw exception:" + e.toString());
            e.printStackTrace();
        }
    }

}
