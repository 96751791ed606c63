/*
 * Keeps the app's chosen language code in the default SharedPreferences under "language_key" and
 * builds Contexts whose resources resolve in that language. initDefaultLanguage stores a code
 * once. wrapContext uses the stored code, while setLanguage stores a new one first. Both go
 * through createLocalizedContext, which also changes the process default Locale.
 */
package com.evvotec.englisheveryday;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import com.evvotec.englisheveryday.utils.common.ApiLevel;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class LanguageManager {

    private final SharedPreferences prefs;

    public LanguageManager(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void saveLanguage(String language) {
        // commit writes synchronously, so the code is stored before the localized context is
        // built.
        prefs.edit().putString("language_key", language).commit();
    }

    private void applyLocales(Configuration config, Locale locale) {
        // Insertion order puts the chosen locale first, and the set drops a device locale equal to
        // it: "en" with the device list [fr_FR, en] gives [en, fr_FR].
        Set<Locale> locales = new LinkedHashSet<>();
        locales.add(locale);

        LocaleList defaultLocales = LocaleList.getDefault();
        for (int i = 0; i < defaultLocales.size(); i++) {
            locales.add(defaultLocales.get(i));
        }

        config.setLocales(new LocaleList(locales.toArray(new Locale[0])));
    }

    private Context createLocalizedContext(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        // API 24 and later set a locale list and API 17 to 23 a single locale, and both return a
        // new Context. Below 17 the shared Resources are updated in place and the same Context
        // comes back.
        if (ApiLevel.isAtLeast(Build.VERSION_CODES.N)) {
            applyLocales(configuration, locale);
            context = context.createConfigurationContext(configuration);
        } else if (ApiLevel.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }

    public String getLanguage() {
        return prefs.getString("language_key", "en");
    }

    public Context wrapContext(Context context) {
        String language = getLanguage();
        return createLocalizedContext(context, language);
    }

    public Context setLanguage(Context context, String language) {
        saveLanguage(language);
        return createLocalizedContext(context, language);
    }

    public void initDefaultLanguage() {
        if(!prefs.contains("language_key")) {
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();
            // Any system language other than Vietnamese falls back to English; this runs only
            // while no code is stored, so a saved choice is never replaced.
            if(!language.equalsIgnoreCase("vi")) {
                language = "en";
            }
            saveLanguage(language);
        }
    }
}
