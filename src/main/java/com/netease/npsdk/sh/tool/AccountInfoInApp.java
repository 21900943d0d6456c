/*
 * Persists login state for the SDK. The current account is kept in the SharedPreferences file
 * sp_nesh_auto_account, guest credentials in sp_nesh_guest_account, and a history of accounts as a
 * JSON file in an app-private directory. recordAccount copies the static UserInfo fields into the
 * account file, and the single-key getters and setters then read or overwrite individual entries,
 * with a fixed default for each missing key. saveHistoryAccountInner serializes a User list into
 * that JSON file, and getAccountListData returns the same file's raw text for parsing elsewhere.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoInApp {
    private static final String AUTO_LOGIN_ACCOUNT = "sp_nesh_auto_account";
    private static final String GUEST_LOGIN_ACCOUNT = "sp_nesh_guest_account";
    private static String USER_INFO_DIR_NAME = "neshusers";
    /**
     * Overwrites every account key from the current UserInfo values in one editor; "region" and
     * "valid" are left untouched. apply() updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    public static void recordAccount(Context context,int lastLoginFlag){
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_auto.edit();
        editor.putString("username",String.valueOf(UserInfo.getUserName()));
        editor.putInt("type",UserInfo.getLoginType());
        editor.putString("uid",String.valueOf(UserInfo.getUserId()));
        editor.putString("token",UserInfo.getSessionId());
        editor.putInt("lastLoginFlag", lastLoginFlag);
        editor.putLong("expireat", UserInfo.getExpireAt());
        editor.putString("ticket", UserInfo.getTicket());
        editor.putString("account", UserInfo.getAccount());
        editor.putString("avatar", UserInfo.getAvatarUrl());
        editor.putInt("adult", UserInfo.getAdult());
        editor.putString("userTag",UserInfo.getUserTag());
        editor.putInt("hasPswd",UserInfo.getHasPswd());
        editor.apply();
    }

    /**
     * Changes only the "account" key; the other fields written by recordAccount stay as they were.
     */
    public static void setAccount(Context context,String value) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putString("account", value);
        sp_auto_editor.apply();
    }

    public static String getAccount(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp_auto.getString("account", "");
    }

    public static void setLoginFlag(Context context,int flag) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putInt("lastLoginFlag", flag);
        sp_auto_editor.apply();
    }

    public static int getLoginFlag(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // -1 means no flag has been stored yet, as neither recordAccount nor setLoginFlag has run.
        int value = sp_auto.getInt("lastLoginFlag", -1);
        return value;
    }

    public static int getLoginType(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);

        // -99 marks that no login type has been recorded, so callers can tell this apart from real
        // type values.
        return sp_auto.getInt("type", -99);
    }

    public static String getRegion(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // Only setRegion writes this key, so it stays "" after recordAccount alone.
        return sp_auto.getString("region", "");
    }

    public static void setRegion(Context context,String region) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        sp_auto.edit().putString("region", region).apply();
    }

    public static String getLoginUid(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp_auto.getString("uid", "");
    }

    public static void setLoginToken(Context context,String value) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putString("token", value);
        sp_auto_editor.apply();
    }

    public static String getLoginToken(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp_auto.getString("token", "");
    }

    public static void setTokenValid(Context context,boolean flag) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putBoolean("valid", flag);
        sp_auto_editor.apply();
    }

    public static boolean getTokenValid(Context context) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // Defaults to false, so a token counts as valid only after setTokenValid(true).
        return sp_auto.getBoolean("valid", false);
    }

    public static boolean isGuestRegistered(Context context) {

        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        String guestName = sp.getString("name", "");
        // Registration is inferred from a non-empty stored name; recordGuestAccount with an empty
        // userId makes this return false again.
        return !guestName.equals("");
    }

    public static void recordGuestAccount(Context context,String userId, String password) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", userId);
        editor.putString("pwd", password);
        editor.apply();
    }

    public static String getGuestAccount(Context context) {
        // 0 is the value of Context.MODE_PRIVATE, so this opens the same file as
        // recordGuestAccount.
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, 0);
        return sp.getString("name", "");
    }

    public static String getGuestPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, 0);
        return sp.getString("pwd", "");
    }

    public static void loadHistoryAccount(Context context) {
    }



    public static File getRootDir(Context context) {
        // Context.getDir creates the app-private directory if needed; the exists check below only
        // calls mkdirs when it is still missing.
        File dir = context.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the entries in list order under AccountUtil.HISTORY_ACCOUNT_KEY. An entry whose put
     * throws JSONException is dropped and the rest are still saved. An empty list writes an object
     * holding an empty array.
     */
    public static void saveHistoryAccountInner(Context context,List<User> userArrayList, String dir) {
        JSONArray accountRecordArray = new JSONArray();
        for (User ar : userArrayList) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("username", ar.getUserName());
                jo.put("type", ar.getType());
                jo.put("uid", ar.getUid());
                jo.put("token", ar.getToken());
                jo.put("login_time", ar.getLastLoginTime());
                jo.put("expireat", ar.getExpireAt());
                jo.put("ticket", ar.getTicket());
                jo.put("account", ar.getAccount());
                jo.put("avatar", ar.getAvatarUrl());
                jo.put("adult", ar.getAdult());
                jo.put("userTag", ar.getUserTag());
                jo.put("hasPswd", ar.getHasPswd());
                jo.put("maskAccount", ar.getMaskAccount());
                accountRecordArray.put(jo);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put(AccountUtil.HISTORY_ACCOUNT_KEY, accountRecordArray);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        LogHelper.log("Save #account count=" + accountRecordArray.length());
        File file = new File(dir);
        // The file name is prefixed with the middle app id, so each id keeps a separate history.
        // getAccountListData rebuilds the same name under getRootDir, so dir must be that path for
        // the two to round-trip.
        File file1 = new File(dir, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file1.exists()) {
                file1.createNewFile();
            }
            // append=false truncates the file, so each save replaces the whole history and never
            // adds to it.
            fos = new FileOutputStream(file1, false);
            // Encoded as UTF-8 to match the decoding in getAccountListData.
            byte[] bytes = resultObject.toString().getBytes("utf-8");
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" when the file does not exist or reading throws, so callers must handle an empty
     * string as well as JSON.
     */
    static String getAccountListData(Context context) {
        String dir = getRootDir(context).getAbsolutePath();
        String data = "";
        File file1 = new File(dir, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        String userDataSave;
        if (file1.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file1);
                // The buffer is sized from the file length cast to int and filled by a single read
                // call.
                byte[] bytesFromFile = new byte[(int) file1.length()];
                fis.read(bytesFromFile);
                userDataSave = new String(bytesFromFile, "utf-8");
                data = userDataSave;
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } else {
            LogHelper.log("appAccInfo File not exist");
        }
        return data;
    }

}
