/*
 * Gates entry on the user agreement. When NeUserCenterApi.showInstruction reports terms to show,
 * an agreement fragment is shown and its acceptance is passed on to the caller's DialogCallback. A
 * refusal opens a second confirmation fragment instead, and refusing that one too kills the
 * process. With no terms, the callback is accepted at once with code 0 and an empty message. The
 * callback may be null on every path.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.util.Log;

public class WindowManager {
    static String TAG = "NUSDK_WindowManager";
    public static void showUserAgreementDialog(final Activity activity, final DialogCallback callback){
        if(NeUserCenterApi.showInstruction(activity)){// 如果有服务条款
            /*第一步：显示协议弹框*/
            NeUserAgreementSureFragment fragment = new NeUserAgreementSureFragment();
            fragment.showAllowingStateLoss(activity, "NeUserAgreementSureFragment", new NeUserAgreementSureFragment.UserProtocolCallBack() {
                @Override
                public void onAccept(int errCode, String errMsg) {
                    /*同意协议*/
                    Log.e(TAG, "NeUserAgreementSureFragment: " + errMsg);
                    if (callback != null) {
                        callback.onAccept(errCode, errMsg);
                    }
                }

                @Override
                public void onRefuse(int errCode, String errMsg) {
                    /*二次弹框*/
                    Log.e(TAG, "NeUserAgreementSureFragment: " + errMsg);
                    // The caller's callback is not told about the first refusal; only this second
                    // dialog decides what happens next.
                    NeAgreementRevokeRefuseFragment revokeRefuseFragment = new NeAgreementRevokeRefuseFragment();
                    revokeRefuseFragment.showAllowingStateLoss(activity, NeAgreementRevokeRefuseFragment.class.getSimpleName(), new NeAgreementRevokeRefuseFragment.CallBack() {
                        @Override
                        public void onAccept(int errCode, String errMsg) {

                        }

                        // Refusing the second dialog ends the whole process at once, without
                        // finishing activities or notifying the callback.
                        @Override
                        public void onRefuse(int errCode, String errMsg) {
                            /*退出应用程序*/
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    });
                }
            });
        }else{
            if (callback != null) {
                callback.onAccept(0, "");
            }
        }
    }

    /**
     * Receives acceptance only; the refusal paths above never call it.
     */
    public interface DialogCallback {
        public void onAccept(int errCode, String errMsg);
    }
}
