/*
 * Tests the word sheet's lookup end to end against the local API server started on the port of
 * AppConfig.baseUrl. WordLookupController reports through the shared callback, which only stores
 * what it is given, and each test polls those fields with Host.await before it asserts. tearDown
 * stops the server and puts MainActivity.lastSyncTime back to 0 so the next test does not inherit
 * a sync time.
 */
package com.evvotec.englisheveryday.features.dictionary.shortdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.Signature;
import android.provider.Settings;

import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictData;
import com.evvotec.englisheveryday.features.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.net.URI;

import server.LocalApiServer;

/** The word sheet's lookup (dictionary screens, in-app browser, news): short dictionary first, then translation. */
@RunWith(RobolectricTestRunner.class)
public class WordLookupControllerTest {

    /**
     * Set by the callback's showResult. JUnit creates a new test-class instance per test, so these
     * three fields start null in every test.
     */
    private ShortDictData result;
    private String translation;
    private String error;

    /**
     * Records each outcome into the fields above, which are the only link between the controller's
     * reply and the test's waits. showLoading is ignored.
     */
    private final ShortDictCallback callback = new ShortDictCallback() {
        @Override
        public void showResult(ShortDictData data) {
            result = data;
        }

        @Override
        public void showTranslation(String translated) {
            translation = translated;
        }

        @Override
        public void showError(String message) {
            error = message;
        }

        @Override
        public void showLoading() {
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The port comes from AppConfig.baseUrl, so the app's requests to that base URL reach this
        // local server.
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void tearDown() {
        LocalApiServer.stop();
        MainActivity.lastSyncTime = 0;
    }

    /** Online lookup: with no offline dictionary the server's short dictionary answers, in the asked language. */
    @Test
    public void knownWordComesFromTheOnlineShortDictionary() throws Exception {
        // The query is "Habit" while the expected word is "habit", so this also checks that the
        // returned entry's word is lower-case.
        new WordLookupController("Habit", callback).searchWord(true);
        assertTrue(Host.await(() -> result != null));
        assertTrue(result.isFound());
        assertEquals("habit", result.getWord());
        assertEquals("/ˈhæbɪt/", result.getUkPhonetic());
        assertEquals("danh từ", result.getMeanings().get(0).getType());
        assertEquals("thói quen", result.getMeanings().get(0).getMeans().get(0));
    }

    /** A phrase the dictionary doesn't hold is translated; within 30 minutes of a Google failure the app's translator answers. */
    @Test
    public void unknownTextFallsBackToTheAppsTranslatorAfterAGoogleFailure() throws Exception {
        AppPreferences.getInstance().setPrimaryLanguage("vi");
        // Puts the last sync time 60 000 ms (one minute) in the past, which lies inside the
        // 30-minute window the test relies on.
        MainActivity.lastSyncTime = System.currentTimeMillis() - 60_000;
        new WordLookupController("a long journey", callback).searchWord(false);
        // Waits for either field so that a failed lookup ends the wait at once and the next
        // assertion shows the mismatch instead of a timeout.
        assertTrue(Host.await(() -> translation != null || error != null));
        assertEquals("a dài chuyến đi", translation);
    }
}
