/*
 * Stores the chosen language type in private shared preferences and turns it into a Locale,
 * falling back to the system's first locale for type 0 or any value not listed. init creates the
 * single instance from the application context and applies the locale to the application
 * resources, and getInstance throws until init has run. attachBaseContext reads the preferences
 * statically, so it works before init, and returns a new configuration context instead of changing
 * the one it gets.
 */
package com.mirivel.wowo.libaray.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.mirivel.wowo.R;

import java.util.Locale;

/**
 * The app language chosen in the settings: 0 follows the system, 1 English, 2 Simplified Chinese,
 * 4 Japanese. The choice is stored, and every activity's context is wrapped to use it.
 */
public class MultiLanguageUtil {

    private static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    private static final int LANGUAGE_EN = 1;
    private static final int LANGUAGE_CHINESE_SIMPLIFIED = 2;
    /**
     * Any other stored number, such as 3, follows the system and shows the automatic name.
     */
    private static final int LANGUAGE_JAPANESE = 4;

    private static final String PREFS = "multi_language";
    private static final String KEY_LANGUAGE = "language_type";

    private static MultiLanguageUtil sInstance;
    private final Context mContext;

    private MultiLanguageUtil(Context context) {
        // Holding the application context keeps the shared instance from holding on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Later calls reuse the first instance but still reapply the stored locale below.
        if (sInstance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (sInstance == null) {
                    sInstance = new MultiLanguageUtil(context);
                }
            }
        }
        sInstance.applyTo(sInstance.mContext.getResources());
    }

    public static MultiLanguageUtil getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MultiLanguageUtil.init has not been called");
        }
        return sInstance;
    }

    /**
     * A context whose resources use the chosen language.
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = localeFor(readLanguageType(context));
        // Copies the configuration so the incoming context's own resources stay unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        setLocale(configuration, locale);
        return context.createConfigurationContext(configuration);
    }

    public int getLanguageType() {
        return readLanguageType(mContext);
    }

    /**
     * The name of the chosen language, as shown in the settings.
     */
    public String getLanguageName(Context context) {
        switch (getLanguageType()) {
            case LANGUAGE_EN:
                return context.getString(R.string.setting_language_english);
            case LANGUAGE_CHINESE_SIMPLIFIED:
                return context.getString(R.string.setting_simplified_chinese);
            case LANGUAGE_JAPANESE:
                return context.getString(R.string.setting_simplified_japanese);
            default:
                return context.getString(R.string.setting_language_auto);
        }
    }

    /**
     * Stores the choice and applies it to the application resources; activities pick it up when
     * they are created again.
     */
    public void updateLanguage(int languageType) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value, so applyTo reads it right away.
        prefs(mContext).edit().putInt(KEY_LANGUAGE, languageType).apply();
        applyTo(mContext.getResources());
    }

    @SuppressWarnings("deprecation")
    private void applyTo(Resources resources) {
        // Changes the resources' configuration object in place, then pushes it back with
        // updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        setLocale(configuration, localeFor(getLanguageType()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static void setLocale(Configuration configuration, Locale locale) {
        // From API 24 the locale list is replaced by a single entry; older versions set the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
    }

    private static Locale localeFor(int languageType) {
        switch (languageType) {
            case LANGUAGE_EN:
                return Locale.ENGLISH;
            case LANGUAGE_CHINESE_SIMPLIFIED:
                return Locale.SIMPLIFIED_CHINESE;
            case LANGUAGE_JAPANESE:
                return Locale.JAPANESE;
            default:
                return systemLocale();
        }
    }

    private static Locale systemLocale() {
        // Reads the system resources, which the app's own updateConfiguration does not change, so
        // this gives the device language even after applyTo.
        Configuration system = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return system.getLocales().get(0);
        }
        return system.locale;
    }

    private static int readLanguageType(Context context) {
        return prefs(context).getInt(KEY_LANGUAGE, LANGUAGE_FOLLOW_SYSTEM);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
