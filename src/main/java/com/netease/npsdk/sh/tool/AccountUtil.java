/*
 * Fronts two account stores, AccountInfoInApp and AccountInfoInSdcard. Setters write the same
 * value to both. Getters return the app-store value and fall back to the sdcard value only when
 * the app one is empty or a sentinel. It also keeps the history-account list: loadHistoryAccount
 * rebuilds NPUserCenter.instance().accountList from the saved file, while updateHistoryAccount and
 * the delete methods change a caller's list and then call saveHistoryAccount, which rewrites the
 * app file and, by default, the sdcard file. deleteHideAccountFile removes the external
 * .Android/data tree on a background executor and reports back on the main thread.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.common.ResultCallback2;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountUtil {
    public static void recordAccount(Context context,boolean autoLogin){
        // true is stored as 1 and false as 0 in both stores; getLoginFlag maps back with == 1.
        int loginFlag = autoLogin ? 1:0;
        AccountInfoInApp.recordAccount(context,loginFlag);
        AccountInfoInSdcard.recordAccount(context,loginFlag);
    }

    public static void clearAccount(Context context,String account) {
        // Writes the given string as the stored account in both stores, replacing the old one
        // while other fields stay.
        AccountInfoInApp.setAccount(context, account);
        AccountInfoInSdcard.setAccount(context, account);
    }

    public static void setLoginFlag(Context context,boolean loginFlag) {
        int lastLoginFlag = loginFlag ? 1 : 0;
        AccountInfoInApp.setLoginFlag(context,lastLoginFlag);
        AccountInfoInSdcard.setLoginFlag(context,lastLoginFlag);
    }

    public static void setLoginToken(Context context,String token){
        AccountInfoInApp.setLoginToken(context,token);
        AccountInfoInSdcard.setLoginToken(context,token);
    }

    public static void recordGuestAccount(Context context,String uid,String token){
        AccountInfoInApp.recordGuestAccount(context,uid,token);
        AccountInfoInSdcard.recordGuestAccount(context,uid,token);
    }

    public static String getAccount(Context context){
        // The sdcard value is used only when the app store has no account.
        String account = AccountInfoInApp.getAccount(context);
        if (!TextUtils.isEmpty(account)){
            return account;
        }
        return AccountInfoInSdcard.getAccount(context);
    }

    public static boolean getLoginFlag(Context context) {
        // -1 from the app store means it has no flag, and only then does the sdcard value decide;
        // the sdcard getter gives 0 when unset, so the result is then false.
        int lastLoginFlag = AccountInfoInApp.getLoginFlag(context);
        if (lastLoginFlag != -1){
            return lastLoginFlag == 1;
        }
        return AccountInfoInSdcard.getLoginFlag(context)==1;
    }

    public static String getRegion(Context context) {
        // Region is kept in the app store only, with no sdcard fallback.
        String region = AccountInfoInApp.getRegion(context);
        LogHelper.log("persistence region:"+region);
        return region;
    }

    public static void setRegion(Context context,String region){
        AccountInfoInApp.setRegion(context,region);
    }

    public static int getLoginType(Context context){
        // -99 is the app store's no-value result here; any other value, including -1, is returned
        // as it is.
        int type = AccountInfoInApp.getLoginType(context);
        if (type != -99) {
            return type;
        }
        return AccountInfoInSdcard.getLoginType(context);
    }

    public static String getLoginUid(Context context) {
        // Empty uid in the app store falls back to the sdcard record.
        String uid = AccountInfoInApp.getLoginUid(context);
        if (!TextUtils.isEmpty(uid)){
            return uid;
        }
        return AccountInfoInSdcard.getLoginUid(context);
    }

    public static String getLoginToken(Context context) {
        String token = AccountInfoInApp.getLoginToken(context);
        if (!TextUtils.isEmpty(token)){
            return token;
        }
        return AccountInfoInSdcard.getLoginToken(context);
    }

    public static String getGuestAccount(Context context){
        // Guest values fall back to the sdcard copy, field by field, when the app copy is empty.
        String account = AccountInfoInApp.getGuestAccount(context);
        if (!TextUtils.isEmpty(account)){
            return account;
        }
        return AccountInfoInSdcard.getGuestAccount(context);
    }

    public static String getGuestPwd(Context context){
        String pwd = AccountInfoInApp.getGuestPwd(context);
        if (!TextUtils.isEmpty(pwd)){
            return pwd;
        }
        return AccountInfoInSdcard.getGuestPwd(context);
    }

    /**
     * Suffix of the history file name; the full name puts IUtils.getMiddleAppid() in front, in
     * both the app and sdcard root dirs.
     */
    static final String ACCOUNT_INFO_FILE_NAME = "neshhistoryaccounts.dat";
    private static String USER_INFO_DIR_NAME="neshusers";
    /**
     * Top-level JSON key holding the history array.
     */
    static String HISTORY_ACCOUNT_KEY = "historyuser";

    //去掉原来JSONArray 中，Account相同的实例
    private static JSONArray clearDuplicatedAccount(JSONArray jsonArray) {
        // Works on the array passed in, not a copy, and keeps the first entry for each account.
        // Example: accounts a, b, a, a: at i=0 the match at j=2 is removed, j steps back to 2, and
        // the next a is removed too, leaving a, b. An entry without an account key makes getString
        // throw; the catch then returns the array as deduplicated so far.
        JSONArray jsonArrayTmp = jsonArray;
        JSONObject tmpInfo;
        JSONObject tmpComparedInfo;
        String tmp;
        String comparedKey;
        try {
            if ( (jsonArrayTmp != null) && (jsonArrayTmp.length() != 0) ) {
                for (int i = 0; i < jsonArrayTmp.length(); i++) {
                    tmpInfo = jsonArrayTmp.getJSONObject(i);
                    tmp = tmpInfo.getString("account");
                    LogHelper.log("Check duplicated account #i:" + i + ", #account:" + tmp);
                    for (int j = i + 1; j < jsonArrayTmp.length(); j++) {
                        tmpComparedInfo = jsonArrayTmp.getJSONObject(j);
                        comparedKey = tmpComparedInfo.getString("account");
                        LogHelper.log("Check duplicated account #j:" + j + ", #account:" + comparedKey);
                        if ((null != comparedKey) && (null != tmp) && (comparedKey.equals(tmp))) {
                            jsonArrayTmp.remove(j);
                            // 删除后下一个元素移到了位置 j
                            j--;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonArrayTmp;
    }


    /**
     *
     * 初始化本地用户信息，填充 accountList
     */
    public static void loadHistoryAccount(Context context) {
        LogHelper.log("Start load account record");
        // The app file is preferred; the sdcard file is read only when the app file gives empty
        // text, and with both empty the list is left as it was.
        String contentAppData = AccountInfoInApp.getAccountListData(context);
        if (TextUtils.isEmpty(contentAppData)) {
            contentAppData = AccountInfoInSdcard.getAccountListData(context);
            if (TextUtils.isEmpty(contentAppData)) {
                return;
            }
        }
        try {
            JSONObject jsonConfig = new JSONObject(contentAppData);
            LogHelper.log("Load #account info");
            if (jsonConfig.has(HISTORY_ACCOUNT_KEY)) {
                JSONArray oriJsonArray = (JSONArray) jsonConfig.get(HISTORY_ACCOUNT_KEY);
                JSONArray jsonArray = clearDuplicatedAccount(oriJsonArray);
                LogHelper.log("after clearDuplicatedAccount size: " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject addInfo = jsonArray.getJSONObject(i);
                    LogHelper.log("after clearDuplicatedAccount account " + i + " : " + addInfo.getString("account") );
                }
                // The shared list is emptied only after the saved JSON parsed and has the history
                // key, so a file without that key keeps the old entries.
                clearAccountRecord(NPUserCenter.instance().accountList);
                LogHelper.log("after clear accountList size : " + NPUserCenter.instance().accountList.size() );
                for (int i = 0; i < NPUserCenter.instance().accountList.size(); i++) {
                    LogHelper.log("after clear account " + i + " : " + NPUserCenter.instance().accountList.get(i).getAccount() );
                }
                JSONObject jsoninfo;
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsoninfo = jsonArray.getJSONObject(i);
                        User user = new User();
                        // username, type, uid, token, login_time, expireat and account are
                        // required: a missing one throws, the catch ends the load, and the list
                        // keeps only the users added before it. The other fields fall back to
                        // defaults.
                        user.setUserName(jsoninfo.getString("username"));
                        user.setType(jsoninfo.getInt("type"));
                        user.setUid(jsoninfo.getString("uid"));
                        user.setToken(jsoninfo.getString("token"));
                        user.setLastLoginTime(jsoninfo.getLong("login_time"));
                        user.setExpireAt(jsoninfo.getLong("expireat"));
                        user.setTicket(jsoninfo.optString("ticket"));
                        user.setAccount(jsoninfo.getString("account"));
                        user.setAvatarUrl(jsoninfo.optString("avatar"));
                        user.setAdult(jsoninfo.optInt("adult"));
                        user.setUserTag(jsoninfo.optString("userTag",""));
                        user.setHasPswd(jsoninfo.optInt("hasPswd",0));
                        user.setMaskAccount(jsoninfo.optString("maskAccount",""));
                        LogHelper.log("Check #i:" + i + ", #account:" + jsoninfo.getString("account"));
                        // The list was cleared first, so add(i) appends and keeps file order.
                        NPUserCenter.instance().accountList.add(i, user);
                    }
                }
                LogHelper.log("after add accountList size : " + NPUserCenter.instance().accountList.size() );
                for (int i = 0; i < NPUserCenter.instance().accountList.size(); i++) {
                    LogHelper.log("after add account " + i + " : " + NPUserCenter.instance().accountList.get(i).getAccount() );
                }
            }
        } catch (Throwable e) {
            LogHelper.log("load account record failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Moves the current session's user to its time position in historyUserList, changing the list
     * in place, and saves it. An entry with the same uid and a matching login type is removed
     * first, and a new User.obtainCurrentUser() is inserted at findInsertIndex. With no match, the
     * current user is simply inserted. Login type -2 leaves everything untouched.
     */
    public static void updateHistoryAccount(Context context,List<User> historyUserList) {
        if (historyUserList == null) {
            return;
        }
        if (UserInfo.getLoginType() == -2){
            return;
        }
        int size = historyUserList.size();
        for (int i = 0; i < size; i++) {
            User curUser = historyUserList.get(i);
            String userId = curUser.getUid();
            int curLoginType = curUser.getType();
            // uid must be numeric text, since Long.parseLong throws otherwise; only the first
            // matching entry is replaced before the method returns.
            if (!TextUtils.isEmpty(userId) && (UserInfo.getUserId() == Long.parseLong(userId))
                    && isSameLoginType(UserInfo.getLoginType(), curLoginType)) {
                historyUserList.remove(i);
                LogHelper.log("Check #i:" + i + ", #size:" + historyUserList.size());
                // The index is computed after the removal, so the old entry's time does not count.
                int index = findInsertIndex(historyUserList, UserInfo.getLoginTime());
                User user = User.obtainCurrentUser();

                LogHelper.log("Update #userid:" + userId + ", #login time:" + UserInfo.getLoginTime());
                historyUserList.add(index,user);

                LogHelper.log("Check #index:" + index + ", #size:" + historyUserList.size());
                saveHistoryAccount(context, historyUserList);
                return;
            }
        }
        int index = findInsertIndex(historyUserList,UserInfo.getLoginTime());
        User tmpUser = User.obtainCurrentUser();
        LogHelper.log("Add #account:" + tmpUser.getAccount());
        historyUserList.add(index, tmpUser);
        saveHistoryAccount(context,historyUserList);
    }

    private static boolean isPhoneLoginType(int loginType){
        return (loginType == 1) || (loginType == 2);
    }

    /**
     * Types 1 and 2 match each other; every other type matches only itself. Example: (1,2) gives
     * true, (2,3) gives false.
     */
    public static boolean isSameLoginType(int loginType1, int loginType2){
        if (isPhoneLoginType(loginType1) && isPhoneLoginType(loginType2)){
            return true;
        }
        return loginType1 == loginType2;
    }

    /**
     * 根据accountList中每一个元素的最新登入时间，
     * 得到本次登入插入的位置.
     */
    private static int findInsertIndex(List<User> accountList,long time){
        // Advances index while time is older than the entry at index; the loop runs size times, so
        // index can reach size (append at the end). On a list ordered newest first this gives the
        // first slot whose time is not newer. Example: times 300, 200, 100 and time 250: 250 < 300
        // moves index to 1, then 250 < 200 fails twice, so the result is 1.
        int index = 0;
        for (int i = 0; i < accountList.size(); i++) {
            if (time<accountList.get(index).getLastLoginTime()){
                index ++;
            }
        }
        return index;
    }

    private static void clearAccountRecord(List<User> userList) {
        // Clears in place, so every holder of the shared list sees it empty.
        userList.clear();
    }

    /**
     * Removes only the first entry whose account equals userName, then saves to both stores even
     * when none matched; userName must not be null.
     */
    public static void deleteAccount(Context context,List<User> historyUserList,String userName) {
        if( historyUserList==null ){
            return;
        }
        for(int i=0;i<historyUserList.size();i++) {
            if(userName.equals(historyUserList.get(i).getAccount())){
                historyUserList.remove(i);
                break;
            }
        }
        saveHistoryAccount(context,historyUserList);
    }

    /**
     * 根据userId和loginType删除账号
     * @param accountList  本地存储账号
     * @param userId  当前用户id
     * @param loginTypes  当前用户loginType
     * @param save  是否进行本地更新操作
     */
    public static void deleteByUserIdAndType(Context context,List<User> accountList,String userId, List<Integer> loginTypes, boolean save) {
        if( accountList==null ){
            return;
        }
        // The first entry with the same uid and a type in loginTypes is removed. The loop stops
        // right after the removal, so the fixed bound never reads past the shrunk list. The list
        // is saved only when save is true.
        int totalSize = accountList.size();
        for(int i=0;i<totalSize;i++) {
            User user = accountList.get(i);
            boolean containType = loginTypes.contains(user.getType());
            if(userId.equals(user.getUid()) && containType){
                accountList.remove(i);
                break;
            }
        }
        if (save){
            saveHistoryAccount(context, accountList);
        }
    }

    public static void saveHistoryAccount(Context context,List<User> historyUserList) {
        // Defaults to writing the sdcard copy as well.
        saveHistoryAccount(context, historyUserList, true);
    }

    public static void saveHistoryAccount(Context context, List<User> historyUserList, boolean withSdcard) {
        // The app root is written first, then the sdcard root when withSdcard is true, both from
        // the same list.
        String appPath = AccountInfoInApp.getRootDir(context).getAbsolutePath();
        AccountInfoInApp.saveHistoryAccountInner(context, historyUserList, appPath);

        if (withSdcard){
            String sdcardPath = AccountInfoInSdcard.getRootDir(context).getAbsolutePath();
            AccountInfoInSdcard.saveHistoryAccountInner(context, historyUserList, sdcardPath);
        }
    }

    public static void deleteHideAccountFile(Context context, ResultCallback2 resultCallback) {
        // File deletion runs on the disIO executor; every result is posted to the main handler.
        NPExecutor.disIO.execute(new Runnable() {
            @Override
            public void run() {
                // Targets the whole .Android/data directory under external storage, which contains
                // the npsdk directory AccountInfoInSdcard uses.
                final File file = new File(Environment.getExternalStorageDirectory(),".Android/data");
                if (file.exists()) {
                    boolean delete = false;
                    try {
                        // An exception leaves delete false and is reported as a failure.
                        delete = FileUtils.deleteContentsAndDir(file);
                    } catch (Exception e) {
                    }
                    if (delete) {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The cache is reset on the main thread together with the success
                                // callback, so the next record read goes back to the file.
                                AccountInfoInSdcard.setAccountInfoCacheNull();
                                resultCallback.onResult(true,0,null);
                            }
                        });
                    } else {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure is reported as false with code -1.
                                resultCallback.onResult(false,-1,null);
                            }
                        });
                    }
                } else {
                    IUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing directory is reported as success with code 0, after the
                            // same cache reset.
                            AccountInfoInSdcard.setAccountInfoCacheNull();
                            resultCallback.onResult(true,0,null);
                        }
                    });
                }
            }
        });
    }
}
