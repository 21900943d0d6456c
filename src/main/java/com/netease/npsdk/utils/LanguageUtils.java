package com.netease.npsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Switches the SDK screens' language. The language argument is LanguageEnum.getLanguage():
 * "CN", "HK", "TW" and "MO" name Chinese for that region; anything else is a language code
 * such as "ja", "ko" or "en".
 */
public class LanguageUtils {

    private static Locale toLocale(String language) {
        if ("CN".equals(language) || "HK".equals(language) || "TW".equals(language) || "MO".equals(language)) {
            return new Locale("zh", language);
        }
        return new Locale(language);
    }

    /**
     * The locale the context's resources currently use.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    /**
     * Applies the language to the activity's (and so the app's) resources and to the default
     * locale, for screens opened later.
     */
    public static void changeAppLanguage(Activity activity, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Resources activityResources = activity.getResources();
        Configuration activityConfig = activityResources.getConfiguration();
        activityConfig.setLocale(locale);
        activityResources.updateConfiguration(activityConfig, activityResources.getDisplayMetrics());
    }

    /**
     * A context for Activity.attachBaseContext whose resources use the language.
     */
    public static Context attachBaseContext(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(language));
        return context.createConfigurationContext(config);
    }
}
