package com.fenrefen.vatandroid.LocaleManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.fenrefen.vatandroid.Shared.Shared;

import java.util.Locale;

/**
 * Keeps the app language ("ar" or "en") in its own preferences file and applies it to the
 * resources of a context and of the application, so strings come from values or values-ar.
 */
public class LocaleHelper {

    /**
     * Both the preferences file and the key have this name; Splash.selectedLanguage() reads it too.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Applies the saved language to this context's resources and leaves the saved choice
     * unchanged.
     */
    public static void onCreate(Context context) {
        updateResources(context, getLanguage(context));
    }

    /**
     * The saved language, or the device's language when none is saved yet.
     */
    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SELECTED_LANGUAGE, Context.MODE_PRIVATE);
        // The device default applies only until setLocale first saves a choice. It may be a
        // language other than ar or en, and then needRTL and isArabic are false.
        return preferences.getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLocale(Context context, String language) {
        context.getSharedPreferences(SELECTED_LANGUAGE, Context.MODE_PRIVATE).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        updateResources(context, language);
    }

    public static boolean needRTL(Context context) {
        return getLanguage(context).equalsIgnoreCase("ar");
    }

    /**
     * Also sets Shared.get().isArabic, which the screens read for icons and animations.
     */
    private static void updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault also changes any formatting done with the default locale elsewhere in
        // the process.
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
        // The application's resources are updated too, so strings looked up through the
        // application context follow the same language.
        updateConfiguration(context.getApplicationContext().getResources(), locale);
        Shared.get().isArabic = language.equalsIgnoreCase("ar");
    }

    private static void updateConfiguration(Resources resources, Locale locale) {
        // A copy is edited, not the resources' own configuration object, and is then applied
        // through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Layout direction follows the locale, so ar lays screens out right to left.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
