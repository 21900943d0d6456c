/*
 * Helpers for the check flow: filling in a birthday as "yyyy-MM-dd", judging adulthood from it,
 * and reading an on/off switch from the app's manifest meta-data. Failures inside their try blocks
 * give "" or false instead of an exception.
 */
package com.netease.nusdk.plugin.cais;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NeCaisUtils {
    /**
     * A non-empty birthday comes back unchanged. An empty one is built from today by subtracting
     * age years. When age is -1, it subtracts 17 years for underAgeState 0 and 18 years for 1, and
     * any other state gives "". For example, age 20 gives today's month and day twenty years back.
     */
    public static String convertBirthday(String birthday, int age, int underAgeState) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            if (birthday.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                if (age != -1) {
                    calendar.add(Calendar.YEAR, 0 - age);
                    birthday = format.format(new Date(calendar.getTimeInMillis()));
                } else {
                    if (underAgeState == 0) {
                        calendar.add(Calendar.YEAR, 0 - 17);
                        birthday = format.format(new Date(calendar.getTimeInMillis()));
                    } else if (underAgeState == 1) {
                        calendar.add(Calendar.YEAR, 0 - 18);
                        birthday = format.format(new Date(calendar.getTimeInMillis()));
                    } else {
                        return "";
                    }
                }
            }

            return birthday;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAdult(String birthday) {
        // Checked before the try, so a null birthday throws instead of returning false.
        if (birthday.isEmpty()) {
            return false;
        }

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String currentDateStr = format.format(new Date(calendar.getTimeInMillis()));
            int currentDate = Integer.valueOf(currentDateStr);

            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

            // A birthday not in "yyyy-MM-dd" form throws ParseException, which is caught below as
            // false.
            Date date2 = format2.parse(birthday);
            String birthDateStr = format.format(date2);
            // On the eighteenth birthday itself the difference is exactly 180000, so the result
            // turns true only from the next day.
            int birthDate = Integer.valueOf(birthDateStr);

            // Dates as yyyyMMdd numbers: a difference above 180000 is more than 18 years
            return (currentDate - birthDate) > 180000;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isCaisTurnOn(Context context) {
        boolean flag = false;

        try {
            ApplicationInfo applicationInfo =
                context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key reads as false, and a missing metaData bundle throws and is caught, so
            // both leave the flag false.
            if (applicationInfo.metaData.getBoolean("com.jalrerex.cais.flag")) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }
}
