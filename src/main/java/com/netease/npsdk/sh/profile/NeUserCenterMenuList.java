/*
 * Decides which user-center menu entries appear and maps menu keys from the config to item codes.
 * addMenuList adds a requested code to the caller's set only when that entry's condition holds.
 * The conditions use the login flag from IUtils, the login type from UserInfo and region settings
 * from SDKConfig. MenuItems pairs each string key with its code; keys whose code is 0 have no case
 * in addMenuList, so they are never added by it.
 */
package com.netease.npsdk.sh.profile;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;

import java.util.Set;

public class NeUserCenterMenuList {
    //补充条目编码值
    public static final int ITEM_TYPE_ACCOUNT = 1;
    public static final int ITEM_TYPE_BIND = 2;
    public static final int ITEN_TYPE_GDPR = 3;
    public static final int ITEM_PRIVACY_MANAGE = 4;
    public static final int ITEM_SERVICE_PROTO = 5;
    public static final int ITEM_SCORE_MALL = 6;
    public static final int ITEM_DELETE_ACCOUNT = 7;
    public static final int ITEM_CLEAR_ACCOUNT = 8;
    public static final int ITEM_DATA_TAKEOVER = 9;
    public static final int ITEM_MESSAGE_CENTER = 10;

    /**
     * Because the target is a Set, calling this twice for the same type adds it once. A type with
     * no case, such as 0, adds nothing.
     */
    public static void addMenuList(Set<Integer> optionList, int menuType) {
        switch (menuType) {
            case NeUserCenterMenuList.ITEM_TYPE_ACCOUNT:
                if (IUtils.getLoginFlag()) {
                    // For visitor, Google, Facebook, Twitter and WX logins, the entry is shown
                    // only when realNameAuth is 2. For any other login type it is shown whenever
                    // the user is logged in. For example, a visitor login with realNameAuth 1 adds
                    // nothing.
                    if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR ||
                            UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_GOOGLE ||
                            UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_FACEBOOK ||
                            UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_TWITTER ||
                            UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_WX) {
                        if (SDKConfig.getRegionConfig().getRealNameAuth() == 2) {
                            optionList.add(ITEM_TYPE_ACCOUNT);
                        }
                    } else {
                        optionList.add(ITEM_TYPE_ACCOUNT);
                    }
                }
                break;
            case NeUserCenterMenuList.ITEM_TYPE_BIND:
                // Added when logged in with any login type except -2.
                if (IUtils.getLoginFlag() && UserInfo.getLoginType() != -2) {
                    optionList.add(ITEM_TYPE_BIND);
                }
                break;
            // These six cases (GDPR through clear account) add their code unconditionally, even
            // when no user is logged in.
            case NeUserCenterMenuList.ITEN_TYPE_GDPR:
                optionList.add(ITEN_TYPE_GDPR);
                break;
            case NeUserCenterMenuList.ITEM_PRIVACY_MANAGE:
                optionList.add(ITEM_PRIVACY_MANAGE);
                break;
            case NeUserCenterMenuList.ITEM_SERVICE_PROTO:
                optionList.add(ITEM_SERVICE_PROTO);
                break;
            case NeUserCenterMenuList.ITEM_SCORE_MALL:
                optionList.add(ITEM_SCORE_MALL);
                break;
            case NeUserCenterMenuList.ITEM_DELETE_ACCOUNT:
                optionList.add(ITEM_DELETE_ACCOUNT);
                break;
            case NeUserCenterMenuList.ITEM_CLEAR_ACCOUNT:
                optionList.add(ITEM_CLEAR_ACCOUNT);
                break;
            case NeUserCenterMenuList.ITEM_DATA_TAKEOVER:
                boolean shouldShowTakeOver = false;//是否展示数据继承入口
                if (IUtils.getLoginFlag()) {
                    // A takeover condition of 1 limits the entry to visitor logins; any other
                    // value shows it to every logged-in user. For example, cond 0 with a Google
                    // login adds ITEM_DATA_TAKEOVER.
                    int cond = SDKConfig.getRegionConfig().getTakeoverCond();
                    if (cond == 1) {
                        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR) {
                            shouldShowTakeOver = true;
                        }
                    } else {
                        shouldShowTakeOver = true;
                    }
                }
                if (shouldShowTakeOver) {
                    optionList.add(ITEM_DATA_TAKEOVER);
                }
                break;
            case NeUserCenterMenuList.ITEM_MESSAGE_CENTER:
                // The message center needs only a logged-in user.
                if (IUtils.getLoginFlag()) {
                    optionList.add(ITEM_MESSAGE_CENTER);
                }
                break;
        }

    }

    /**
     * Maps the menu codes used in configuration to item codes; ServiceTermsActivity matches the
     * protocol keys by their getKey values.
     */
    public enum MenuItems {
        ACCOUNT_MANAGE("account_manage", ITEM_TYPE_ACCOUNT),
        ACOUNT_BIND("account_bind", ITEM_TYPE_BIND),
        PRIVACY_GDPR("privacy_gdpr", ITEN_TYPE_GDPR),
        PRIVACY_MANAGE("privacy_manage", ITEM_PRIVACY_MANAGE),
        SERVICE_PROTO("service_proto", ITEM_SERVICE_PROTO),
        SCORE_MALL("score_mall", ITEM_SCORE_MALL),
        ACCOUNT_DELETE("account_delete", ITEM_DELETE_ACCOUNT),
        CLEAR_ACCOUNT("clear_account", ITEM_CLEAR_ACCOUNT),
        TAKE_OVER("take_over", ITEM_DATA_TAKEOVER),
        /**
         * These entries share code 0, which is also what getValueByKey returns for an unknown key,
         * so the two cases cannot be told apart by value.
         */
        AGREEMENT_PROTO("agreement_proto", 0),
        PRIVACY_PROTO("privacy_proto", 0),
        SPEC_QUOTATION("spec_quotation", 0),
        FUNDING_PROTO("funding_proto", 0),
        ACCOUNT_TOGGLE("account_toggle", 0),
        ACCOUNT_LOGOUT("account_logout", 0),
        MESSAGE_CENTER("message_center", ITEM_MESSAGE_CENTER);

        private String key;
        private int value;

        public String getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }

        MenuItems(String key, int value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first match. For example,
         * "take_over" gives 9, while an unknown or null key gives 0 without throwing.
         */
        public static int getValueByKey(String key) {
            MenuItems[] enums = values();
            for (int i = 0; i < enums.length; i++) {
                if (enums[i].getKey().equals(key)) {
                    return enums[i].getValue();
                }
            }
            return 0;
        }
    }
}
