package com.netease.npsdk.sh.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LanguageUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtils {

    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean isEmtpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return !isEmtpty(str) && IUtils.checkEmailValid(str);
    }

    /**
     * Entries of the area_code array, each "Name+code", e.g. "Taiwan+886".
     */
    public static String[] getAreaCodes(Context context) {
        return getStringArray(context, "area_code");
    }

    /**
     * Entries of the email_name array: mail domains without the "@", e.g. "gmail.com".
     */
    public static String[] getEmailCodes(Context context) {
        return getStringArray(context, "email_name");
    }

    private static String[] getStringArray(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
        return context.getResources().getStringArray(id);
    }

    /**
     * Mail domain to the address of its web mail. "gmail.com" is the entry callers fall back to.
     */
    public static Map<String, String> getEmailMap() {
        Map<String, String> map = new HashMap<>();
        map.put("gmail.com", "https://mail.google.com");
        map.put("yahoo.com", "https://mail.yahoo.com");
        map.put("yahoo.co.jp", "https://mail.yahoo.co.jp");
        map.put("hotmail.com", "https://outlook.live.com");
        map.put("outlook.com", "https://outlook.live.com");
        map.put("icloud.com", "https://www.icloud.com/mail");
        map.put("naver.com", "https://mail.naver.com");
        return map;
    }

    /**
     * Sends the logged-in user's id, login type and device to the statistics service. The
     * request runs on the network thread and its answer is only logged.
     */
    public static void upLoadInfo(Context context) {
        final JSONObject info = new JSONObject();
        try {
            info.put("appid", IUtils.getMiddleAppid());
            info.put("packageName", context.getPackageName());
            info.put("userId", UserInfo.getUserId());
            info.put("loginType", UserInfo.getLoginType());
            info.put("deviceId", GetDeviceId.getDeviceId());
            info.put("sdkVersion", NPConst.NPSDK_VERSION);
            info.put("lang", NPConst.LANG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtils.postRequest(NPConst.STATISTIC_URL, info.toString());
                LogHelper.log("upLoadInfo result: " + result);
            }
        });
    }

    /**
     * True when lastTime lies on an earlier calendar day than now, in the device time zone.
     */
    public static boolean isYeasterDay(long lastTime, long now) {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTime);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        if (last.get(Calendar.YEAR) != current.get(Calendar.YEAR)) {
            return last.get(Calendar.YEAR) < current.get(Calendar.YEAR);
        }
        return last.get(Calendar.DAY_OF_YEAR) < current.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True once the post-login config's loginPrompt interval, in days, has passed since lastTime.
     */
    public static boolean isLoginPrompt(long lastTime, long now) {
        long interval = SDKConfig.getRegionConfig().getInterval() * ONE_DAY_MILLIS;
        return now - lastTime >= interval;
    }

    /**
     * The device's country, e.g. "TW".
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The language in the form NPConst.LANG uses: "zh-TW" for Chinese, the bare code such as "ja"
     * or "en" otherwise.
     */
    public static String getLanguage(Context context) {
        Locale locale = LanguageUtils.getLocale(context);
        String language = locale.getLanguage();
        if ("zh".equals(language) && !isEmtpty(locale.getCountry())) {
            return language + "-" + locale.getCountry();
        }
        return language;
    }

    /**
     * True when this process is the one named after the package, not a ":remote" one.
     */
    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }

    public static boolean isLandScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2pixel(Context context, float dipValue) {
        return Math.round(context.getResources().getDisplayMetrics().density * dipValue);
    }
}
