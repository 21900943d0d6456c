package com.netease.npsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Looks resources up by name in the app's own package, so SDK code needs no R class. An unknown
 * name gives id 0.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * A view id (R.id).
     */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getThemeId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * The string's text, or "" when no string has this name.
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * null when no drawable has this name.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /**
     * The device's language code, e.g. "en" or "zh".
     */
    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
