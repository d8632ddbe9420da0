/*
 * Process-wide holder of the app language. It reads the user's choice from the default shared
 * preferences under the key language, with auto when unset, and turns it into a Locale. It applies
 * that locale to the context's resources and as the JVM default, and remembers it as the current
 * locale. The system locale is captured at construction, with any Chinese variant collapsed to
 * plain zh, and that is what auto maps to. get() throws until getInstance or init has created the
 * single instance.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

public final class LanguageManager {
    private static LanguageManager instance;
    private String languageCode;
    private Context context;
    private Locale systemLocale;
    private Locale currentLocale;

    private LanguageManager(Context context) {
        reloadDefaultLocale();
        this.context = context;
    }

    public static LanguageManager get() {
        if (instance == null) {
            throw new IllegalStateException("language setting not initialized yet");
        } else {
            return instance;
        }
    }

    public static LanguageManager getInstance(Context context) {
        if (instance == null) {
            // getInstance keeps the application context, while init stores the context exactly as
            // passed. Whichever runs first decides which context the instance holds from then on.
            instance = new LanguageManager(context.getApplicationContext());
        }
        return instance;
    }

    public static Locale getLocale(Context context) {
        return getInstance(context).getCurrentLocale();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }
    }

    public static boolean isLayoutReverse(Context context) {
        boolean reverse = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return reverse;
        int direction = context.getResources().getConfiguration().getLayoutDirection();
        // Before API 17 the answer is always false.
        if (direction != View.LAYOUT_DIRECTION_RTL) return reverse;
        return true;
    }

    public final Locale getCurrentLocale() {
        // currentLocale stays null until refreshLanguage completes, so the JVM default is reported
        // until then.
        if (this.currentLocale != null) {
            return this.currentLocale;
        }
        return Locale.getDefault();
    }

    public final String getLanguage() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("language", "auto");
    }

    public final void refreshLanguage() {
        Locale locale;
        String language = this.getLanguage();
        Resources resources = this.context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Any stored value other than auto and zh, ar included, becomes en_US. For ar, only the
        // layout direction step below differs.
        switch (language) {
            case "auto": {
                locale = this.systemLocale;
                break;
            }
            case "zh": {
                locale = new Locale("zh", "");
                break;
            }
            case "en":
            default: {
                locale = new Locale("en", "US");
            }
        }
        configuration.locale = locale;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        try {
            resources.updateConfiguration(configuration, displayMetrics);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // For auto and ar the layout direction follows the chosen locale; every other code
                // passes null.
                if (language.equals("auto") || "ar".equals(language)) {
                    configuration.setLayoutDirection(locale);
                } else {
                    configuration.setLayoutDirection(null);
                }
            }
            if (locale == null) return;
        }
        catch (Exception exception) {
            // An exception from the update leaves currentLocale and the default Locale unchanged.
            return;
        }
        this.currentLocale = locale;
        Locale.setDefault(locale);
    }

    public final void reloadDefaultLocale() {
        this.systemLocale = Locale.getDefault();
        // For example, zh_TW and zh_CN both become plain zh, and the country is dropped.
        if (this.systemLocale.getLanguage().contains("zh")) {
            this.systemLocale = new Locale("zh");
        }
        this.languageCode = this.systemLocale.getLanguage();
    }

    public final void saveLanguage(String language) {
        // Saving does not apply the language; refreshLanguage reads the value back and applies it.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("language", language).commit();
    }
}
