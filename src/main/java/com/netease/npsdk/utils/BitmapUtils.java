/*
 * Turns an installed app's icon into a Bitmap through the application context from IUtils. A
 * BitmapDrawable's own bitmap is reused; any other drawable is drawn onto a new ARGB_8888 canvas.
 */
package com.netease.npsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * The launcher icon of an installed package as a bitmap; null when the package is unknown.
     */
    public static Bitmap getBitmapByPackageName(String packageName) {
        Drawable icon;
        try {
            icon = IUtils.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            LogHelper.e("getBitmapByPackageName " + packageName + ": " + e);
            return null;
        }
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables without a fixed size report -1; clamping to 1 keeps createBitmap from getting
        // a zero or negative size.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
