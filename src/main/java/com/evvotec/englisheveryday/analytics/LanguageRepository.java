/*
 * Loads a map from language code to name out of an XML resource once, into a lazily created
 * singleton. It serves that map directly, as separate code and name lists, or as Country objects.
 */
package com.evvotec.englisheveryday.analytics;

import android.content.Context;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Country;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageRepository {

    private static LanguageRepository instance = null;
    private Map<String, String> languages;
    private List<String> languageCodes;
    private List<String> languageNames;

    private LanguageRepository(Context context) {
        languages = CommonUtils.parseXmlMap(context, R.xml.languages);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static LanguageRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageRepository(context);
        }
        return instance;
    }

    /**
     * Copied from the map on the first call and then cached, so later changes to the map are not
     * reflected.
     */
    public List<String> getLanguageCodes() {
        if (languageCodes == null) {
            languageCodes = new ArrayList<>(languages.keySet());
        }
        return languageCodes;
    }

    public Map<String, String> getLanguageMap() {
        return languages;
    }

    public List<String> getLanguageNames() {
        if (languageNames == null) {
            languageNames = new ArrayList<>(languages.values());
        }
        return languageNames;
    }

    /**
     * Builds a new list on every call, with one Country per entry; the list is empty when the map
     * is null.
     */
    public List<Country> getCountries() {
        List<Country> countries = new ArrayList<>();
        if (languages != null) {
            for (Map.Entry<String, String> entry : languages.entrySet()) {
                String code = entry.getKey();
                String name = entry.getValue();
                countries.add(new Country(code, name));
            }
        }
        return countries;
    }
}
