/*
 * Reads and writes small values in private SharedPreferences files. The collect-declare flag lives
 * in the "DataCollectDeclare" file under a key made from UserInfo.getUserTag(), so each user tag
 * has its own flag. The setter stores 1, and the getter returns 0 when nothing is stored. All
 * writes use commit, which blocks until the value is written.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

@Deprecated
public class SpUtils {

    public static void setCollectDeclareFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataCollectDeclare", Context.MODE_PRIVATE);
        sp.edit().putInt(String.valueOf(UserInfo.getUserTag()), 1).commit();
    }

    public static int getCollectDeclareFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataCollectDeclare", Context.MODE_PRIVATE);
        int collectDeclareFlag = sp.getInt(String.valueOf(UserInfo.getUserTag()), 0);
        LogHelper.log("getCollectDeclareFlag = " + collectDeclareFlag);
        return collectDeclareFlag;
    }

    /**
     * Writes one long into the named preferences file, synchronously like the flag above.
     */
    public static void putLong(Context context, String spName, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }
}
