/*
 * Decides whether the announcement popup should show. It uses the region config's notice flag,
 * version and type together with a private SharedPreferences file that remembers the last seen
 * notice version.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.tool.ToolUtils;

/**
 * Description : 获取登录页面用的公共方法
 */
public class LoginCommon {

    /**
     * 公告弹窗逻辑
     */
    public static boolean shouldPopAnnouncement(Activity activity) {
        // A flag of 0 disables the announcement whatever the stored state.
        if (SDKConfig.getRegionConfig().getNoticeFlag() == 0) {
            return false;
        }
        SharedPreferences sp = activity.getSharedPreferences("npsdk_announcement", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // When the stored version differs from the configured one, the whole file is cleared. This
        // drops any saved npAnnouncementTimeMillis, so the new notice counts as unseen.
        if (sp.contains("npAnnouncementVersion")) {
            int localVersion = sp.getInt("npAnnouncementVersion", 0);
            if (localVersion != SDKConfig.getRegionConfig().getNoticeVersion()) {
                editor.clear().commit();
            }
        }
        // 将版本号保存，之后版本号变了，就会重置下缓存
        editor.putInt("npAnnouncementVersion", SDKConfig.getRegionConfig().getNoticeVersion()).commit();
        // Type 1 shows when no time is stored or when ToolUtils.isYeasterDay(lastTime, now) is
        // true. Type 2 always shows. Type 3 shows only until a time has been stored, and this
        // method itself never writes that time.
        switch (SDKConfig.getRegionConfig().getNoticeType()) {
            case 1:
                long lastTime = sp.getLong("npAnnouncementTimeMillis", 0);
                return !sp.contains("npAnnouncementTimeMillis") || ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis());
            case 2:
                return true;
            case 3:
                return !sp.contains("npAnnouncementTimeMillis");
            default:
                // 不存在的类型时，就不弹
                return false;
        }
    }
}
