/*
 * Fetches the app's configuration on a background thread, parses the binary reply into static
 * fields and copies them into the shared NEOnlineAppConfig singleton, then reports "success" or
 * "fail" to a listener on the main thread. init shows a non-cancelable progress dialog, and
 * callBackToMainThread dismisses it and sets the initialized flag, so every init path must end in
 * that method. editProfileInfo sends a nickname and avatar change for the current user, and on
 * success updates CurrentUserHolder and closes the calling activity. showInstruction decides
 * whether the agreement popup is due by comparing the server's document versions in
 * NEOnlineAppConfig with versions stored in shared preferences, so it reflects server values only
 * after a successful init.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.Utils;

public class NeUserCenterApi {
    static String TAG = "NUSDK_UserCenterApi";

    /**
     * Read and written only through the synchronized accessors below, so the write made from the
     * request callback is seen by readers on other threads.
     */
    private static boolean initialized = false;
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setInitialized(boolean newValue) {
        NeUserCenterApi.initialized = newValue;
    }

    /**
     * Request and response message codes passed in pairs to ComReq.request; each response code is
     * its request code plus one.
     */
    public static int SAVE_USER_REQ = 520;
    public static int SAVE_USER_RESP = 521;
    public static int HEAD_PORTRAIT_REQ = 518;
    public static int HEAD_PORTRAIT_RESP = 519;
    public static int APP_CONFIG_REQ = 516;
    public static int APP_CONFIG_RESP = 517;
    /**
     * Last parsed configuration values; they keep these empty or zero defaults until an init reply
     * with state 0 arrives.
     */
    static String PRIVACY_POLICY_URL = "";
    static String USER_AGREEMENT_URL = "";
    static String CHILDREN_PRIVACY_URL = "";
    static int AGREEMENT_POPUP_FLAG = 0;
    static int CLOSE_ACCOUNT_FLAG = 0;
    static int PRIVACY_POLICY_VERSION = 0;
    static int USER_AGREEMENT_VERSION = 0;
    static int CHILDREN_PRIVACY_VERSION = 0;
    static int THIRDSDK_LIST_FLAG = 0;
    static String THIRDSDK_LIST_URL = "";


    /**
     * Bound to the main looper so listener callbacks run on the UI thread whatever thread calls
     * callBackToMainThread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog loadingDialog;

    /**
     * Must be called on the UI thread because it creates and shows a ProgressDialog; the network
     * exchange then runs on a new thread.
     */
    public static void init(final Activity activity, final NEOnlineInitListener listener) {
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IPW ip = new IPW();
                    // Request body: app id then channel id, each written with a width of 2,
                    // matching the readUTF8AsStringWithLength(2) reads on the reply side.
                    ip.writeUTF8WithLength(Utils.getAppId(activity), 2);
                    ip.writeUTF8WithLength(Utils.getChannelId(activity), 2);

                    new ComReq().request(activity, ip, APP_CONFIG_REQ, APP_CONFIG_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR ip, String msg) {
                            if (result) {
                                // The reply is read in sequence: a U8 state, then a
                                // length-prefixed message, then the payload only when state is 0,
                                // so the read order must match the server layout exactly.
                                int state = ip.readU8();
                                String message = ip.readUTF8AsStringWithLength(2);

                                if (state == 0) {
                                    // Payload order: privacy, agreement and children URLs, six U8
                                    // values (popup flag, close-account flag, three versions,
                                    // third-party flag), then the third-party list URL.
                                    PRIVACY_POLICY_URL = ip.readUTF8AsStringWithLength(2);
                                    USER_AGREEMENT_URL = ip.readUTF8AsStringWithLength(2);
                                    CHILDREN_PRIVACY_URL = ip.readUTF8AsStringWithLength(2);
                                    AGREEMENT_POPUP_FLAG = ip.readU8();
                                    CLOSE_ACCOUNT_FLAG = ip.readU8();
                                    PRIVACY_POLICY_VERSION = ip.readU8();
                                    USER_AGREEMENT_VERSION = ip.readU8();
                                    CHILDREN_PRIVACY_VERSION = ip.readU8();
                                    THIRDSDK_LIST_FLAG = ip.readU8();
                                    THIRDSDK_LIST_URL = ip.readUTF8AsStringWithLength(2);

                                    Log.e(TAG, "Get initial configuration success:");
                                    Log.e(TAG, "privacyUrl = " + PRIVACY_POLICY_URL);
                                    Log.e(TAG, "agreementUrl = " + USER_AGREEMENT_URL);
                                    Log.e(TAG, "childrenUrl = " + CHILDREN_PRIVACY_URL);
                                    Log.e(TAG, "agreementPopup = " + AGREEMENT_POPUP_FLAG);
                                    Log.e(TAG, "closeAccount = " + CLOSE_ACCOUNT_FLAG);
                                    Log.e(TAG, "privacyVersion = " + PRIVACY_POLICY_VERSION);
                                    Log.e(TAG, "agreementVersion = " + USER_AGREEMENT_VERSION);
                                    Log.e(TAG, "childrenVersion = " + CHILDREN_PRIVACY_VERSION);
                                    Log.e(TAG, "thirdsdkFlag = " + THIRDSDK_LIST_FLAG);
                                    Log.e(TAG, "thirdsdkUrl = " + THIRDSDK_LIST_URL);

                                    // Copied into the singleton because showInstruction and
                                    // NeUserHelpActivity read the values from there, not from
                                    // these static fields.
                                    NEOnlineAppConfig.getInstance().setPrivacyUrl(PRIVACY_POLICY_URL);
                                    NEOnlineAppConfig.getInstance().setAgreementUrl(USER_AGREEMENT_URL);
                                    NEOnlineAppConfig.getInstance().setChildrenUrl(CHILDREN_PRIVACY_URL);
                                    NEOnlineAppConfig.getInstance().setAgreementPopupFlag(AGREEMENT_POPUP_FLAG);
                                    NEOnlineAppConfig.getInstance().setCloseAccountFlag(CLOSE_ACCOUNT_FLAG);
                                    NEOnlineAppConfig.getInstance().setPrivacyVersion(PRIVACY_POLICY_VERSION);
                                    NEOnlineAppConfig.getInstance().setAgreementVersion(USER_AGREEMENT_VERSION);
                                    NEOnlineAppConfig.getInstance().setChildrenVersion(CHILDREN_PRIVACY_VERSION);
                                    NEOnlineAppConfig.getInstance().setThirdSdkListFlag(THIRDSDK_LIST_FLAG);
                                    NEOnlineAppConfig.getInstance().setThirdSdkListUrl(THIRDSDK_LIST_URL);

                                    // Success is reported only when the transport result is true
                                    // and state is 0; all other paths report "fail" with empty
                                    // info.
                                    callBackToMainThread("success", "", listener);
                                } else {
                                    callBackToMainThread("fail", "", listener);
                                    Log.e(TAG, "Get initial configuration failed: state = " + state + " message = " + message);
                                }
                            } else {
                                callBackToMainThread("fail", "", listener);
                                Log.e(TAG, "Get initial configuration failed: result = false.");
                            }
                        }
                    });

                } catch (Exception e) {
                    // Covers exceptions raised on this thread while building or sending the
                    // request, so the dialog is still dismissed and the listener still hears
                    // "fail".
                    callBackToMainThread("fail", "", listener);
                    Log.e(TAG, "Get initial configuration failed: throw exception.");
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * initialized becomes true only for "success", compared ignoring case; the dialog is dismissed
     * on the calling thread and nulled so a second call skips it, and a null listener still gets
     * the flag and dialog handled.
     */
    static void callBackToMainThread(final String result, final String info, final NEOnlineInitListener listener) {
        setInitialized(result.equalsIgnoreCase("success"));

        if (NeUserCenterApi.loadingDialog != null) {
            NeUserCenterApi.loadingDialog.dismiss();
            NeUserCenterApi.loadingDialog = null;
        }

        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(result, info);
            }
        });
    }

    /**
     * CurrentUserHolder must already hold a user: the log statement dereferences it before the try
     * block, so a missing user throws out of this method.
     */
    public static void editProfileInfo(final Activity activity, final String nickName, final String userAvatar) {
        Log.e(TAG, "editProfileInfo:"
                + " appId = " + Utils.getAppId(activity)
                + " channelId = " + Utils.getChannelId(activity)
                + " userId = " + CurrentUserHolder.getInstance().user.getChannelUserId()
                + " nickname  = " + nickName
                + " userAvatar = " + userAvatar);

        try {
            IPW ip = new IPW();
            ip.writeUTF8WithLength(Utils.getAppId(activity), 2);
            ip.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            // The channel user id and token identify the user to the server, followed by the new
            // nickname and avatar in the same width-2 encoding.
            ip.writeUTF8WithLength(CurrentUserHolder.getInstance().user.getChannelUserId(), 2);
            ip.writeUTF8WithLength(CurrentUserHolder.getInstance().user.getToken(), 2);
            ip.writeUTF8WithLength(nickName, 2);
            ip.writeUTF8WithLength(userAvatar, 2);

            new ComReq().request(activity, ip, SAVE_USER_REQ, SAVE_USER_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR ip, String msg) {
                    if (result) {
                        int state = ip.readU8();
                        String message = ip.readUTF8AsStringWithLength(2);

                        // The new values are stored locally only after the server accepts them
                        // with state 0; on failure the local user keeps its old nickname and
                        // avatar.
                        if (state == 0) {
                            Log.e(TAG, "editProfileInfo success: nickname  = " + nickName + " userAvatar = " + userAvatar);
                            CurrentUserHolder.getInstance().user.setNickName(nickName);
                            CurrentUserHolder.getInstance().user.setUserAvatar(userAvatar);

                            Toast.makeText(activity, ResourceUtils.getString(activity, "nusdk_toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                            activity.finish();
                        } else {
                            Log.e(TAG, "editProfileInfo failed: state = " + state + " message = " + message);
                            // The server's message is shown only when it is non-empty; otherwise a
                            // rejected save gives no visible feedback.
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "editProfileInfo failed: result = false.");
                        Toast.makeText(activity, ResourceUtils.getString(activity, "nusdk_toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "editProfileInfo failed: throw exception.");
            e.printStackTrace();
        }
    }

    /**
     * Example: popup flag 1, a privacy URL set, isAgreed true, stored privacy version 3 and server
     * version 4 gives true; the -10000 defaults make any unsaved version count as changed.
     */
    public static boolean showInstruction(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("AgreeUserProtocol", 0);
        boolean isAgreed = preferences.getBoolean("isAgreed", false);
        int localPrivacyVersion = preferences.getInt("localPrivacyVersion", -10000);
        int localAgreementVersion = preferences.getInt("localAgreementVersion", -10000);
        int localChildrenVersion = preferences.getInt("localChildrenVersion", -10000);
        boolean isPrivacyChanged = NEOnlineAppConfig.getInstance().getPrivacyVersion() != localPrivacyVersion;
        boolean isAgreementChanged = NEOnlineAppConfig.getInstance().getAgreementVersion() != localAgreementVersion;
        boolean isChildrenChanged = NEOnlineAppConfig.getInstance().getChildrenVersion() != localChildrenVersion;
        // True only when all three document URLs are empty; one non-empty URL is enough to allow
        // the popup.
        boolean isEmptyProperty = TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl())
                && TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl())
                && TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl());

        // The flag must be exactly 1; any other value, or no URLs at all, means no popup whatever
        // the agreement state.
        if (NEOnlineAppConfig.getInstance().getAgreementPopupFlag() == 1 && !isEmptyProperty) {
            return !isAgreed || isPrivacyChanged || isAgreementChanged || isChildrenChanged;
        }

        return false;
    }
}
