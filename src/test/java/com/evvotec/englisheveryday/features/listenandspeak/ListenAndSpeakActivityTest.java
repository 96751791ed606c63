/*
 * Checks the free-use counter of the listen-and-speak screen in AppPreferences. startWithPhonetic
 * itself raises the count before the screen is built, and the screen then shows the word from the
 * intent. A purchase config with a future expiry stops the counting, and the second test clears it
 * at its end.
 */
package com.evvotec.englisheveryday.features.listenandspeak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.PurchaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenAndSpeakActivityTest {

    /** Each opening by a free user counts towards the free limit; the screen shows the word it was given. */
    @Test
    public void openingCountsAFreeUseAndShowsTheWord() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The count is read first so the check is relative, whatever value earlier tests left.
        int used = AppPreferences.getInstance().getListenSpeakNum();
        ListenAndSpeakActivity.startWithPhonetic(from, "habit", "/ˈhæbɪt/");
        // The count rises as the screen is started, before the activity is built.
        assertEquals(used + 1, AppPreferences.getInstance().getListenSpeakNum());
        Intent started = shadowOf(from).getNextStartedActivity();
        ListenAndSpeakActivity screen = Robolectric.buildActivity(ListenAndSpeakActivity.class, started).setup().get();
        assertEquals("habit", ((TextView) screen.findViewById(R.id.word)).getText().toString());
    }

    @Test
    public void proUsesAreNotCounted() {
        PurchaseConfig config = new PurchaseConfig();
        // An expiry one day ahead (86,400,000 ms) makes the user PRO.
        config.setPackageExpiredTime(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        AppPreferences.getInstance().setPurchaseConfig(config);
        int used = AppPreferences.getInstance().getListenSpeakNum();
        // An empty phonetic is passed, since only the counter is checked.
        ListenAndSpeakActivity.startWithPhonetic(Robolectric.buildActivity(Activity.class).setup().get(), "habit", "");
        assertEquals(used, AppPreferences.getInstance().getListenSpeakNum());
        // Clears the purchase config so later tests in this process see a free user again.
        AppPreferences.getInstance().setPurchaseConfig(null);
    }
}
