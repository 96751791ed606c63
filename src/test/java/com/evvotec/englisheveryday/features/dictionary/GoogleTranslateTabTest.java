/*
 * Opens DictionaryContainerActivity for a phrase with Vietnamese as the primary language, selects
 * the tab titled Google Translate and waits for its fragment's text to fill. NewsServerTest starts
 * the local server and Host.prepare points the app.translate.url property at it, so the
 * translation comes from that server.
 */
package com.evvotec.englisheveryday.features.dictionary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.translate.GoogleTranslateFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleTranslateTabTest extends NewsServerTest {

    /** The dictionary's Google Translate tab shows the translation service's word-by-word translation of the text. */
    @Test
    public void translateTabShowsTheServicesTranslation() throws Exception {
        AppPreferences.getInstance().setPrimaryLanguage("vi");
        DictionaryContainerActivity activity = Robolectric.buildActivity(DictionaryContainerActivity.class,
                new Intent().putExtra("extra_word", "a long journey")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tabs are matched by title; selecting one moves the view pager, whose current item then
        // indexes the activity's fragments list.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Google Translate".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        GoogleTranslateFragment page = (GoogleTranslateFragment) activity.fragments.get(activity.viewPager.getCurrentItem());
        TextView shown = page.getView().findViewById(R.id.content_layout);
        // The translation arrives after setup, so the main looper is idled until the text view is
        // no longer empty, failing after about 5 s.
        await(() -> shown.getText().length() > 0);
        assertEquals("a dài chuyến đi", shown.getText().toString());
        assertEquals(0, MainActivity.lastSyncTime); // the service answered; the app's own translator was not asked
    }
}
