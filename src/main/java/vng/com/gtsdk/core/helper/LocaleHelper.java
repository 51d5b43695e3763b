package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps the language the SDK screens are shown in. The chosen code ("vi", "en-PH", "zh-TW"...) is
 * saved in the SDK's preferences; SDK activities wrap their base context with it in
 * attachBaseContext, and Utils.getString follows it from the moment it is saved.
 */
public class LocaleHelper {
    private static final String PREFS = "GTSDK";
    private static final String SELECTED_LANGUAGE = "LocaleHelper.SelectedLanguage";

    /**
     * Returns the context to attach: the given one when no language was saved yet, otherwise one
     * whose resources use the saved language.
     */
    public static Context onAttach(Context context) {
        String language = loadLanguage(context);
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(language));
        return context.createConfigurationContext(config);
    }

    /**
     * The saved language, or the device language when none was saved.
     */
    public static String getLanguage(Activity activity) {
        String language = loadLanguage(activity);
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Saves the language and applies it to the SDK strings and to the activity's resources.
     */
    public static void saveLanguage(Activity activity, String language) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(SELECTED_LANGUAGE, language).commit();
        Utils.updateLanguageContext(activity, language);

        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(toLocale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static String loadLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SELECTED_LANGUAGE, null);
    }

    /**
     * "zh-TW" becomes language zh, region TW; a code without "-" has no region.
     */
    private static Locale toLocale(String language) {
        String[] parts = language.split("-");
        if (parts.length == 1) {
            return new Locale(language);
        }
        return new Locale(parts[0], parts[1]);
    }
}
