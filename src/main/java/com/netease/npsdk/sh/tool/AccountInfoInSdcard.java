/*
 * Keeps the current login record as one JSON object in a file under external storage. It also
 * reads and writes the history-account file there, and reads and writes guest credentials through
 * GuestAccountUtils. Every single-field getter and setter goes through acquireAccountJson, which
 * parses the cached text in sAccountInfo or, when that is null, reads the file. Setters put one
 * key and pass the whole object to writeData, which rewrites the file and refreshes the cache.
 * File access is skipped without READ_EXTERNAL_STORAGE, and read failures show up as an empty JSON
 * object or an empty string rather than exceptions.
 */
package com.netease.npsdk.sh.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoInSdcard{
    static final String TAG = "AccountInfoInSdcard";
    //账号信息文件名
    private static final String DEVICES_FILE_NAME = "account.dat";
    private static final String CACHE_FILE_DIR = ".Android/data/npsdk/";
    /**
     * Cached JSON text of the record file. null means not loaded yet and makes acquireAccountJson
     * read the file. writeData sets "" when permission is missing or the write fails; that value
     * parses as an error, giving empty objects, until setAccountInfoCacheNull resets it.
     */
    private static String sAccountInfo;
    /**
     * Forces the next acquireAccountJson call to read the file again;
     * AccountUtil.deleteHideAccountFile calls it after deleting the external directory so cached
     * fields are not served.
     */
    public static void setAccountInfoCacheNull() {
        sAccountInfo = null;
    }

    /**
     * 保存登录账号信息
     */
    public static void recordAccount(Context context, int lastLoginFlag){
        // Starts from the stored object, so keys not set below keep their old values; the puts
        // copy the current UserInfo session. If a put throws, the exception is ignored and the
        // keys put before it are still written.
        JSONObject objec = acquireAccountJson(context);
        try {
            objec.put("username", String.valueOf(UserInfo.getUserName()));
            objec.put("type", UserInfo.getLoginType());
            objec.put("uid", String.valueOf(UserInfo.getUserId()));
            objec.put("token", UserInfo.getSessionId());
            objec.put("lastLoginFlag", lastLoginFlag);
            objec.put("expireat" , UserInfo.getExpireAt());
            objec.put("ticket", UserInfo.getTicket());
            objec.put("account", UserInfo.getAccount());
            objec.put("avatar", UserInfo.getAvatarUrl());
            objec.put("adult", UserInfo.getAdult());
            objec.put("userTag", UserInfo.getUserTag());
            objec.put("hasPswd", UserInfo.getHasPswd());
        }catch (Exception e){

        }
        writeData(context,objec.toString());
    }

    //设置是否自动登录标识
    public static void setLoginFlag(Context context,int loginFlag){
        // Read-modify-write of one key: the other stored fields are kept, and writeData replaces
        // both file and cache. setAccount and setLoginToken below follow the same steps.
        JSONObject objec = acquireAccountJson(context);
        try {
            objec.put("lastLoginFlag",loginFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context,objec.toString());
    }

    //写入登录账号
    public static void setAccount(Context context,String account){
        JSONObject objec = acquireAccountJson(context);
        try {
            objec.put("account",account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context,objec.toString());
    }

    //写入登录凭证
    public static void setLoginToken(Context context,String token){
        JSONObject objec = acquireAccountJson(context);
        try {
            objec.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context,objec.toString());
    }
    //获取是否自动登录标识
    public static int getLoginFlag(Context context){
        JSONObject objec = acquireAccountJson(context);
        // Gives 0 when the file is absent, unreadable or holds no numeric lastLoginFlag.
        return objec.optInt("lastLoginFlag",0);
    }

    //登录类型
    public static int getLoginType(Context context) {
        JSONObject objec = acquireAccountJson(context);
        // Gives -1 when no type is stored.
        return objec.optInt("type",-1);
    }

    public static String getLoginUid(Context context){
        JSONObject object = acquireAccountJson(context);
        // recordAccount stores uid as text; "" when it is missing.
        return object.optString("uid","");
    }

    //登录凭证
    public static String getLoginToken(Context context){
        JSONObject objec = acquireAccountJson(context);
        return objec.optString("token","");
    }

   //获取登录账号
    public static String getAccount(Context context){
        JSONObject objec = acquireAccountJson(context);
        return objec.optString("account","");
    }

    /**
     * Returns a new JSONObject on every call, parsed from the text, so callers can put keys on it
     * without changing sAccountInfo; only writeData updates the cache. Any read or parse failure
     * yields an empty object.
     */
    public static JSONObject acquireAccountJson(Context context){
        JSONObject objec;
        try{
            if (sAccountInfo == null){
                String accoinfo = readCurAccountInfo(context);
                if (!TextUtils.isEmpty(accoinfo)) {
                    LogHelper.log("EncryptTest", "acquireAccountJson ---->");
                    objec = new JSONObject(accoinfo);
                    sAccountInfo = accoinfo;
                } else {
                    // Reached when the read gave null or empty text: parsing it throws, the catch
                    // returns an empty object, and sAccountInfo stays null, so the next call tries
                    // the file again.
                    objec = new JSONObject(accoinfo);
                    sAccountInfo = accoinfo;
                }
            } else {
                objec = new JSONObject(sAccountInfo);
            }
        } catch (Exception e) {
            objec = new JSONObject();
        }

        return objec;
    }
    /**从sdcard中取得
     * accountInfo
     */
    public static String readCurAccountInfo(Context context){
        try {
            // Returns null when the permission is missing, the file is absent or any read fails;
            // otherwise the whole file decoded as UTF-8.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.log("No read/write file permission");
                return null;
            }
            File mCropFile = getFileDir(context);//取得存放用户账号信息的文件
            StringBuffer sb = new StringBuffer();
            try (FileInputStream fis = new FileInputStream(mCropFile)) {
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                Reader in = new BufferedReader(isr);
                int i;
                // Reads one char at a time until read returns -1 at end of stream.
                while ((i = in.read()) > -1) {
                    sb.append((char) i);
                }
                in.close();
                return sb.toString();
            }
        } catch (Exception e) {

            LogHelper.log(TAG, e.toString());
            return null;
        }
    }
    /**
     * 保存登录账号信息
     */
    public static void writeData(Context context, String sdcAccInfo){
        try {
            // Without the permission nothing is written and the cache becomes "", so reads return
            // empty values until the cache is reset.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogHelper.log("No read/write file permission");
                sAccountInfo = "";
                return;
            }
            File mCropFile = getFileDir(context);//取得存放用户账号信息的文件
            LogHelper.log("setAccount+++++++++" + mCropFile.getPath());
            // FileOutputStream truncates the file, so the new text replaces the whole previous
            // record.
            try (FileOutputStream fos = new FileOutputStream(mCropFile)) {
                Writer out = new OutputStreamWriter(fos, "UTF-8");
                out.write(sdcAccInfo);
                out.close();
            }
            // The cache is set only after the write succeeded, keeping it equal to the file
            // contents.
            sAccountInfo = sdcAccInfo;
        } catch (IOException e) {
            LogHelper.log(TAG, e.toString());
            sAccountInfo = "";
        }
    }

    /**
     * 取得该用户其属性文件目录
     */
    private static File getFileDir(Context context){
        File mCropFile;
        // The file sits under the external storage root in CACHE_FILE_DIR plus
        // IUtils.getMiddleAppid(), and its name is that same id followed by account.dat. The
        // directory is created only when storage is mounted; otherwise the path is returned
        // unchecked.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cropdir = new File(Environment.getExternalStorageDirectory(),CACHE_FILE_DIR+ IUtils.getMiddleAppid());
            if (!cropdir.exists()) {
                cropdir.mkdirs();
            }
            mCropFile = new File(cropdir, IUtils.getMiddleAppid()+DEVICES_FILE_NAME);
        }else{
            File cropdir = new File(Environment.getExternalStorageDirectory(),CACHE_FILE_DIR+IUtils.getMiddleAppid());
            mCropFile = new File(cropdir, IUtils.getMiddleAppid()+DEVICES_FILE_NAME);
        }
        return mCropFile;
    }

    public static File getRootDir(Context context) {
        File cropdir;
        // Same directory as getFileDir; AccountUtil uses it as the sdcard root for the history
        // file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cropdir = new File(Environment.getExternalStorageDirectory(),CACHE_FILE_DIR+IUtils.getMiddleAppid());
            if (!cropdir.exists()) {
                cropdir.mkdirs();
            }
        }else{
            cropdir = new File(Environment.getExternalStorageDirectory(),CACHE_FILE_DIR+IUtils.getMiddleAppid());
        }
        return cropdir;
    }

    public static String getGuestAccount(Context context){
        // The guest token is stored as "uid,token"; this returns the text before the first comma.
        // Example: "1001,abc" gives "1001", and a missing token gives "".
        String token = GuestAccountUtils.readGuestToken(context);
        if (!TextUtils.isEmpty(token)){
            String[] list = token.split(",");
            if ((null !=list) && (list.length >0)){
                return list[0];
            }
        }
        return "";
    }

    public static String getGuestPwd(Context context){
        String token = GuestAccountUtils.readGuestToken(context);
        if (!TextUtils.isEmpty(token)){
            String[] list = token.split(",");
            // Second comma-separated field; text with no comma gives "".
            if ((null !=list) && (list.length >1)){
                return list[1];
            }
        }
        return "";
    }

    public static void recordGuestAccount(Context context,String uid,String token){
        GuestAccountUtils.saveGuestToken(context, uid + "," + token);
    }

    /**
     * Serializes the users in list order as an object whose HISTORY_ACCOUNT_KEY holds the array.
     * It overwrites the file named IUtils.getMiddleAppid() plus ACCOUNT_INFO_FILE_NAME in
     * rootPath, creating the directory and file when needed. IO errors are only logged.
     */
    public static void saveHistoryAccountInner(Context context,List<User> userList,String rootPath) {
        JSONArray jsonArray = new JSONArray();

        for (User user : userList) {
            JSONObject jsoninfo = new JSONObject();
            try {
                jsoninfo.put("username", user.getUserName());
                jsoninfo.put("type", user.getType());
                jsoninfo.put("uid", user.getUid());
                jsoninfo.put("token", user.getToken());
                jsoninfo.put("login_time", user.getLastLoginTime());
                jsoninfo.put("expireat", user.getExpireAt());
                jsoninfo.put("ticket", user.getTicket());
                jsoninfo.put("account", user.getAccount());
                jsoninfo.put("avatar", user.getAvatarUrl());
                jsoninfo.put("adult", user.getAdult());
                jsoninfo.put("userTag", user.getUserTag());
                jsoninfo.put("hasPswd", user.getHasPswd());
                jsoninfo.put("maskAccount", user.getMaskAccount());
                // An entry is added only after all its puts succeeded, so a user whose put throws
                // is left out.
                jsonArray.put(jsoninfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject config = new JSONObject();
        try {
            config.put(AccountUtil.HISTORY_ACCOUNT_KEY, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String account = config.toString();
        LogHelper.log("Save #account size=" + jsonArray.length());
        File appFileDir = new File(rootPath);
        File accountFile = new File(rootPath, IUtils.getMiddleAppid() + AccountUtil.ACCOUNT_INFO_FILE_NAME);

        FileOutputStream fos = null;
        try {
            if (!appFileDir.exists()) {
                appFileDir.mkdirs();
            }

            if(!accountFile.exists() ) {
                accountFile.createNewFile();
            }

            // append false truncates, so the file holds only this list.
            fos = new FileOutputStream(accountFile, false);
            Writer out = new OutputStreamWriter(fos, "UTF-8");
            out.write(account);
            out.close();
        } catch (IOException e) {
            LogHelper.log(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String getAccountListData(Context context) {
        // Reads the file that saveHistoryAccountInner writes under getRootDir. Returns "" when the
        // file is missing or the read throws.
        String sdcardPath = AccountInfoInSdcard.getRootDir(context).getAbsolutePath();
        File sdcAccFile = new File(sdcardPath, IUtils.getMiddleAppid() + AccountUtil.ACCOUNT_INFO_FILE_NAME);
        String data = "";
        if (!sdcAccFile.exists()) {
            LogHelper.log("sdcAccInfo File not exist");
            return data;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sdcAccFile);
            // The buffer is sized from the file length and filled by one read call, then decoded
            // with the platform default charset.
            byte[] buf = new byte[(int) sdcAccFile.length()];
            fis.read(buf);
            data = new String(buf);
            if (TextUtils.isEmpty(data)) {
            }
        } catch (Exception e) {
            LogHelper.log(TAG, e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
