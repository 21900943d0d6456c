// Stand-in for the Android-PickerView library's PickerOptions: what a TimePickerBuilder collects for
// the TimePickerView it builds.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which of year, month, day, hours, minutes, seconds are shown; the date picker shows the first three. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String textContentCancel = "Cancel";
    public String textContentConfirm = "OK";
    public int textColorCancel = Color.BLUE;
    public int textColorConfirm = Color.BLUE;
    public int bgColorTitle = Color.LTGRAY;
    public int bgColorWheel = Color.WHITE;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean cancelable = true;
    public boolean isDialog;
}
