/*
 * Downloads the offline English–Vietnamese dictionary from the local server before each test and
 * checks AnhVietDictView lookups for a free and a PRO user. setUp signs the package, points the
 * download URL at the server, starts DownloadDictService and runs its command by hand, then waits
 * until preferences report the offline dictionary present. tearDown deletes the dictionary, resets
 * the database singleton and clears the purchase, since these outlive the test's Application, and
 * then stops the server.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.features.download.DownloadDictService;

import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import server.LocalApiServer;

/** The floating dictionary's offline page: a PRO user's lookups in the downloaded dictionary, nothing for a free user. */
@RunWith(RobolectricTestRunner.class)
public class AnhVietDictViewTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An installed app is signed; the app derives its dictionary keys from it.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        App.avDictUrl = AppConfig.baseUrl + "dict/avdict.db";
        DownloadDictService.startAvDownload(app);
        // Robolectric only records the started service, so it is built from that intent, created
        // and given one start command with start id 1.
        Robolectric.buildService(DownloadDictService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Fails setUp unless the dictionary is marked present within about 5 s.
        assertTrue(Host.await(() -> AppPreferences.getInstance().hasAvOffline()));
    }

    @After
    public void tearDown() {
        // AppPreferences and the databases are singletons that outlive the test's application.
        EventTracker.deleteDictionary(false);
        AvDatabase.getInstance().resetInstance();
        AppPreferences.getInstance().setPurchaseConfig(null);
        LocalApiServer.stop();
    }

    @Test
    public void proUserSeesEntriesAndMissesFreeUserNothing() throws Exception {
        AnhVietDictView free = new AnhVietDictView(new ContextThemeWrapper(app, R.style.AppTheme));
        // For a free user the progress bar is already gone right after the call, with no wait, so
        // no lookup is left running.
        free.search("zzz");
        assertEquals(View.GONE, free.findViewById(R.id.progress_bar).getVisibility());

        PurchaseConfig config = new PurchaseConfig();
        config.setPackageExpiredTime(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        // An expiry one day ahead makes the user PRO; the second view is built only after this, so
        // it sees the purchase.
        AppPreferences.getInstance().setPurchaseConfig(config);
        AnhVietDictView view = new AnhVietDictView(new ContextThemeWrapper(app, R.style.AppTheme));
        View notFound = view.findViewById(R.id.not_found);
        view.search("zzz");
        // "zzz" has no entry, so not_found shows; "habit" then must hide it, and the progress bar
        // must also be gone before the wait ends.
        assertTrue(Host.await(() -> notFound.getVisibility() == View.VISIBLE));
        view.search("habit");
        assertTrue(Host.await(() -> notFound.getVisibility() == View.GONE && view.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
    }
}
