package com.evvotec.englisheveryday.features.dictionary;

import androidx.fragment.app.FragmentActivity;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.features.dictionary.shortdict.WordLookupSheet;

/**
 * Opens a word in the short dictionary sheet or in the full dictionary screen. The full screen is
 * started for request 1100, whose result the calling activity handles.
 */
public class DictionaryHelper {

    /**
     * Told when the short dictionary sheet is closed without opening the full dictionary.
     */
    public interface DismissListener {
        void onDismissed();
    }

    /**
     * The short sheet when the short dictionary is enabled, else the full dictionary.
     */
    public static void show(FragmentActivity activity, DismissListener listener, String word, String example) {
        if (AppPreferences.getInstance().isEnableShortDict()) {
            showWithExample(activity, listener, word, example);
        } else {
            showWordDefinition(activity, listener, word, example);
        }
    }

    /**
     * The full dictionary screen, with the lookup saved in history.
     */
    public static void showWordDefinition(FragmentActivity activity, DismissListener listener, String word, String example) {
        DictionaryContainerActivity.start(activity, word, example, true);
    }

    /**
     * The short dictionary sheet. Its full-dictionary button dismisses it and opens the full
     * screen; its settings button opens the dictionary settings.
     */
    public static void showWithExample(FragmentActivity activity, DismissListener listener, String word, String example) {
        WordLookupSheet sheet = WordLookupSheet.newInstance(word, example, true);
        sheet.setCallback(new WordLookupSheet.WordLookupListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void openFullDict(String query) {
                sheet.dismissAllowingStateLoss();
                showWordDefinition(activity, listener, query, example);
            }

            @Override
            public void openSettings() {
                DictionarySettingActivity.launchAlternate(activity);
            }
        });
        sheet.show(activity.getSupportFragmentManager(), "WordLookupSheet");
    }
}
