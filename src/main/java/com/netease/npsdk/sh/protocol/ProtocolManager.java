/*
 * Decides whether the user-agreement and privacy consent prompt must be shown to the current user,
 * and reports a prompt display to the server. shouldShowAgreementPrivacy compares the versions
 * stored per user id in two SharedPreferences files with the versions in the region config. When
 * the versions differ but no prompt is needed, it writes the config versions back, so later calls
 * for that user return false early. recordProtocolDisplay sends the configured versions and passes
 * the server's code and message to a ProtocolDisplayCallback.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;

public class ProtocolManager {

    /**
     * Returns false with no prompt when the activity is null, when pop-ups are disabled in the
     * region config, or when either the agreement flag or the privacy flag is 0.
     */
    public static boolean shouldShowAgreementPrivacy(Activity context) {
        if (context == null) {
            return false;
        }
        if (SDKConfig.getRegionConfig().getProtocolPopUpEnable() == 0) {
            return false;
        }
        if (SDKConfig.getRegionConfig().getAgreementFlag() == 0 || SDKConfig.getRegionConfig().getPrivacyFlag() == 0) {
            return false;
        }

        // A user id with no stored entry reads as 0, so any nonzero config version counts as a
        // mismatch and moves on to the region checks.
        SharedPreferences spUser = context.getSharedPreferences("npsdk_user_agreement", Context.MODE_PRIVATE);
        long localLastUserVersion = spUser.getLong(String.valueOf(UserInfo.getUserId()), 0L);

        SharedPreferences spPrivacy = context.getSharedPreferences("npsdk_privacy_agreement", Context.MODE_PRIVATE);
        long localLastPrivacyVersion = spPrivacy.getLong(String.valueOf(UserInfo.getUserId()), 0);


        LogHelper.log("localLastUserVersion = " + localLastUserVersion);
        LogHelper.log("localLastPrivacyVersion = " + localLastPrivacyVersion);

        long configUserVersion = SDKConfig.getRegionConfig().getAgreementVersion();
        long configPrivacyVersion = SDKConfig.getRegionConfig().getPrivacyVersion();

        LogHelper.log("configUserVersion = " + configUserVersion);
        LogHelper.log("configPrivacyVersion = " + configPrivacyVersion);

        // When both stored versions equal the config versions, control falls through to the final
        // return false.
        if (localLastUserVersion != configUserVersion
                || localLastPrivacyVersion != configPrivacyVersion) {

            // In the EU region the stored collect-declare flag decides: 0 shows the prompt. Any
            // other value accepts the current versions silently by storing them.
            if ("EU".equalsIgnoreCase(SDKConfig.instance().getGlobalRegion())) {
                if (SpUtils.getCollectDeclareFlag(context) == 0) {
                    return true;
                } else {
                    SpUtils.putLong(context, "npsdk_user_agreement", String.valueOf(UserInfo.getUserId()),
                            configUserVersion);
                    SpUtils.putLong(context, "npsdk_privacy_agreement", String.valueOf(UserInfo.getUserId()),
                            configPrivacyVersion);
                    return false;
                }

            } else {
                // Outside the EU the versions held in UserInfo are compared with the config.
                // Example: stored 0, config agreement 3, UserInfo agreement 3, privacy versions
                // equal: 3 is written to storage and the method returns false.
                if (UserInfo.getAgreementVersion() != SDKConfig.getRegionConfig().getAgreementVersion() ||
                        UserInfo.getPrivacyVersion() != configPrivacyVersion) {
                    return true;
                } else {
                    SpUtils.putLong(context, "npsdk_user_agreement", String.valueOf(UserInfo.getUserId()),
                            configUserVersion);
                    SpUtils.putLong(context, "npsdk_privacy_agreement", String.valueOf(UserInfo.getUserId()),
                            configPrivacyVersion);
                    return false;
                }
            }
        }
        return false;
    }

    public static void recordProtocolDisplay(Context mContext, final ProtocolDisplayCallback callback) {
        IPW req = new IPW();
        LogHelper.log("update AgreeMentVersion" + SDKConfig.getRegionConfig().getAgreementVersion());
        LogHelper.log("update PrivacyVersion" + SDKConfig.getRegionConfig().getPrivacyVersion());
        LogHelper.log("update UnderAgeVersion" + SDKConfig.getRegionConfig().getChildrenVersion());
        // The server reads these three 64-bit values in this order: agreement, privacy, then
        // children version.
        req.writeU64(SDKConfig.getRegionConfig().getAgreementVersion());
        req.writeU64(SDKConfig.getRegionConfig().getPrivacyVersion());
        req.writeU64(SDKConfig.getRegionConfig().getChildrenVersion());

        ComReq protocolReq = new ComReq();
        protocolReq.request(mContext, 7, false, req, NPSdkProtocol.PROTOCOL_DISPLAY_REQ, NPSdkProtocol.PROTOCOL_DISPLAY_RESP, new IHttpListener() {
            @Override
            public void response(boolean isSuccess, IPR ipr, String errMsg) {
                if (isSuccess) {
                    // The body is a 16-bit code followed by a ULEB128-length-prefixed UTF-8
                    // message. Both codes reach the callback unchanged; a transport failure
                    // reports -1 with "network_error".
                    int code = ipr.readU16();
                    String msg = ipr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("code= " + code);
                    if (code == 0) {
                        callback.onResult(code, msg);
                    } else {
                        LogHelper.log("msg=" + msg);
                        callback.onResult(code, msg);
                    }
                } else {
                    callback.onResult(-1, "network_error");
                }
            }
        });
    }

    /**
     * Package-private, so only classes in this package can supply a callback to
     * recordProtocolDisplay.
     */
    interface ProtocolDisplayCallback {
        void onResult(int code, String message);
    }
}
