/*
 * Static helpers shared across the SDK. init stores the application context and caches the channel
 * id from the manifest meta-data; most getters then read more meta-data keys through that stored
 * context, so init must run first. Meta-data reads catch every failure and return null or 0, which
 * callers cannot tell apart from a missing key. The other methods check network state and validate
 * emails, phone numbers, passwords and user names with regular expressions.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IUtils {

    /**
     * Touched only by the deprecated accessors below; volatile makes a write on one thread visible
     * to reads on others.
     */
    private static volatile boolean initFlag = false;
    /**
     * Cached once by init; getMiddleChannelId returns it widened to long. It is 0 before init or
     * when the key is absent.
     */
    private static int midChannelId = 0;
    private static long payType = 0;

    public static Context context;
    /**
     * Checked in this order by checkNetwork, which stops at the first one that is connected or
     * connecting.
     */
    private static final int[] NETWORKS_TO_CHECK = {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX
    };
    /**
     * Bounds shared by the password and user-name checks; the password check narrows the upper end
     * further.
     */
    public static final int MIN_LENGTH = 6;
    public static final int MAX_LENGTH = 20;

    public static Handler mainHandler;

    /**
     * The meta-data getters, getMainHandler and the network checks all use this stored context;
     * with a null context they end in their failure results.
     */
    public static void init(Context appcontext) {
        context = appcontext;
        midChannelId = getChannel(appcontext);
        LogHelper.log("midChannelId = " + midChannelId);
    }

    public static Context getContext() {
        if(context != null) {
            return context;
        }
        return null;
    }


    /**
     * Built lazily on the stored context's main looper. If context is still null, the exception is
     * caught and null is returned, and the next call tries again.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            try {
                mainHandler = new Handler(context.getMainLooper());
            } catch (Throwable ignore) {
                mainHandler = null;
            }
        }
        return mainHandler;
    }

    public static int getChannel(Context context) {
        int channel = getMetaDataInt(context, "com.sub.channelid");
        return channel;
    }

    public static long getMiddleChannelId() {
        return midChannelId;
    }

    public static String getAppId() {
        // A missing key gives a fixed fallback string instead of null; getChannelId follows the
        // same rule.
        String appId = getMetaDataString(context, "com.snowfish.appid");
        if(appId == null){
            return "SNOWFISH";
        }
        return appId;
    }

    public static String getChannelId() {
        String ChannelId = getMetaDataString(context, "com.snowfish.channelid");
        if(ChannelId == null){
            return "SNOWFISH";
        }
        return ChannelId;
    }

      public static int getTapTapId() {
        int TapTapId = getMetaDataInt(context, "com.channel.taptap");
        return TapTapId;
    }

    public static String getCPId() {
        int cpId = getMetaDataInt(context, "com.snowfish.cpid");
        // A missing key gives 0, so the result is "0" and never null.
        return cpId+"";
    }

    public static String getCurrentAPN() {
        try {
            // Returns an empty string when there is no context, no active network, or any
            // exception.
            if (context == null) {
                return "";
            }
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = conManager.getActiveNetworkInfo();
            if (ni == null){
                return "";
            }
            return ni.getExtraInfo();
        }catch (Throwable t) {
            return "";
        }
    }

    public static boolean checkNetwork() {
        try {
            // A null manager is only logged; the loop then throws, the catch logs it and the
            // method returns false.
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)LogHelper.log("checkNetwork cm == null");
            for (int id : NETWORKS_TO_CHECK) {
                NetworkInfo net = cm.getNetworkInfo(id);
                if(net == null) {
                    LogHelper.log("checkNetwork #id = " + id + " #net == null");
                    continue;
                }
                NetworkInfo.State state = cm.getNetworkInfo(id).getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Throwable t) {
            LogHelper.log("checkNetwork Throwable:" + t.getMessage());
        }
        return false;
    }

    public static String getApkName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String MAIN_ACTIVITY = (String) context.getPackageManager().getApplicationLabel(applicationInfo);
            return MAIN_ACTIVITY;
        } catch (Throwable t) {
            LogHelper.log("getApkName Throwable:" + t.getMessage());
            return null;
        }
    }

    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the whole manifest meta-data bundle on every call. If the app has no
            // meta-data, the bundle is null and the catch returns null. The int and long variants
            // below work the same way and return 0.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = applicationInfo.metaData.getString(key);
            return value;
        } catch (Throwable t) {
            LogHelper.log("getMetaDataString Throwable:" + t.getMessage());
            return null;
        }
    }

    public static int getMetaDataInt(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int value = applicationInfo.metaData.getInt(key);
            return value;
        } catch (Throwable t) {
            LogHelper.log("getMetaDataInt Throwable:" + t.getMessage());
            return 0;
        }
    }

    public static long getMetaDataLong(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            long value = applicationInfo.metaData.getLong(key);
            return value;
        } catch (Throwable t) {
            LogHelper.log("getMetaDataLong Throwable:" + t.getMessage());
            return 0;
        }
    }

    public static String transName(String name) {
        // Appends the middle app id, e.g. "login" with app id 1001 gives "login_1001", or
        // "login_0" when the key is missing.
        return name + "_" + getMiddleAppid();
    }

    public static long getMiddleAppid() {
        // Read as an int and widened to long; an absent key and a failed lookup both give 0.
        int appid = getMetaDataInt(context, "com.sfchannel.appid");
        if (appid == 0) {
            return 0;
        }
        return appid;
    }

    public static String getMiddleAppKey() {
        String appkey = getMetaDataString(context, "com.sfchannel.appkey");
        if (null == appkey) {
            return "";
        }
        return appkey;
    }

    public static void setPayType(long payTypeIn) {
        payType = payTypeIn;
    }

    public static long getPayType() {
        return payType;
    }

    @Deprecated
    public static void setInitFlag(boolean flag) {
        initFlag = flag;
    }

    @Deprecated
    public static boolean getInitFlag() {
        return initFlag;
    }

    public static void setLoginFlag(boolean flag) {
        UserInfo.instance().setLoginFlag(flag);
    }

    public static boolean getLoginFlag() {
        return UserInfo.instance().getLoginFlag();
    }

    public static boolean checkEmailValid(String emailAddr) {
        boolean tag = true;
        String check = "^[a-z0-9A-Z]([_.-]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(check);
        Matcher mat = pattern.matcher(emailAddr);
        if (mat.find() == false) {
            tag = false;
        }
        return tag;
    }

    public static boolean isChinese(String strName) {
        // matches() needs the whole string to be ideographs in this range, so an empty string or
        // any mixed character gives false.
        String regEx = "[\\u4e00-\\u9fa5]+";
        return strName.matches(regEx);
    }

    public static boolean checkPhoneNumValid(String cellphoneNumer) {
        boolean isValid = false;
        // Accepts 11 digits grouped 3-3-5 or 3-4-4, with the first group optionally in parentheses
        // and the groups optionally split by a hyphen or space. E.g. "138 1234 5678" and
        // "(123)456-78901" pass; the 10-digit "1381234567" fails.
        String expression1 = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = cellphoneNumer;
        Pattern pattern1 = Pattern.compile(expression1);
        Matcher matcher1 = pattern1.matcher(inputStr);
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        if(matcher1.matches() || matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean checkPasswdValid(String passwd) {
        boolean isValid = false;
        String expression;
        Pattern pattern;
        Matcher matcher;
        // This check allows up to MAX_LENGTH, but the next test caps length at 16, so only 6 to 16
        // letters or digits pass. E.g. the 17-character "abcdefghijklmnopq" returns false. A null
        // password throws here.
        if(passwd.length() < MIN_LENGTH || passwd.length() > MAX_LENGTH) {
            return false;
        }

        expression = "[A-Za-z0-9]+";
        if(passwd.isEmpty() || passwd.length() < MIN_LENGTH || passwd.length() > 16) {
        } else {
            pattern = Pattern.compile(expression);
            matcher = pattern.matcher(passwd);
            if(matcher.matches()) {
                isValid = true;
            }
        }

        return isValid;
    }

    public static boolean checkUserNameValid(String account) {
        boolean isValid = false;
        String expression;
        Pattern pattern;
        Matcher matcher;
        // Length must be 6 to 20; a null account throws at isEmpty.
        if(account.isEmpty() || account.length() < MIN_LENGTH || account.length() > MAX_LENGTH) {
            return false;
        }

        // A leading digit rejects the name, e.g. "1abcde" fails while "abc123" passes.
        String prefix = account.substring(0, 1);
        if(prefix.matches("^[0-9]*$")) {

            return false;
        }

        // matches() needs the pattern to cover the whole string, so only letters and digits are
        // allowed.
        expression = "^[A-Za-z0-9]+";
        pattern = Pattern.compile(expression);
        matcher = pattern.matcher(account);
        if(matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static String bytesToString(byte[] bytes) {

        // Decodes with the platform default charset.
        return new String(bytes);
    }
}
