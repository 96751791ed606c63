/*
 * Tests the offline dictionaries from download to use. DownloadDictService is started the way the
 * settings screen starts it, fetches a file served by LocalApiServer, and the tests check App's
 * downloading flags, AppPreferences' offline flags and the file on disk. After a download, the
 * lookups are run with the server stopped, so only the downloaded file can answer them. The static
 * App.avDictUrl and App.oxDictUrl fields choose what is fetched, so each test sets them before it
 * starts the service. tearDown deletes both files, resets the database singletons and signs out,
 * so no state carries into the next test.
 */
package com.evvotec.englisheveryday.features.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.database2.OxfordDatabase;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictData;
import com.evvotec.englisheveryday.features.dictionary.DictionarySettingActivity;
import com.evvotec.englisheveryday.features.dictionary.detail.OxfordWordModel;
import com.evvotec.englisheveryday.features.dictionary.shortdict.ShortDictCallback;
import com.evvotec.englisheveryday.features.dictionary.shortdict.WordLookupController;
import com.evvotec.englisheveryday.features.purchase.network.PurchaseExpiryChecker;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.time.Duration;

import server.LocalApiServer;

/** Offline dictionaries: downloaded by DownloadDictService, then read by the lookups without the server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDictServiceTest {

    /**
     * The Robolectric application, used to start the service and build the Oxford page.
     */
    private Application app;
    /**
     * Written only by the callback in the av-lookup test. Its await waits for it to become
     * non-null.
     */
    private ShortDictData result;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void tearDown() {
        // AppPreferences and the databases are singletons that outlive the test's application.
        EventTracker.deleteDictionary(false);
        // Both values of the flag that download() takes are cleared, so it does not matter which
        // dictionary a test fetched.
        EventTracker.deleteDictionary(true);
        // Each reset makes the next test reopen its database against its own files rather than
        // reuse a handle on a deleted file.
        AvDatabase.getInstance().resetInstance();
        OxfordDatabase.getInstance().resetInstance();
        // Undoes the sign-in of the PRO test. In the other tests this is a sign-out with no user.
        FirebaseAuth.getInstance().signOut();
        LocalApiServer.stop();
    }

    /** As the settings screen starts it: the service it asks for runs the download. */
    private void download(boolean oxford) {
        if (oxford) DownloadDictService.startOxDownload(app);
        else DownloadDictService.startAvDownload(app);
        // The start method only queues an Intent. Robolectric does not run services on its own, so
        // the test takes that Intent and drives the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        // create() runs onCreate, and startCommand(0, 1) delivers the Intent with flags 0 and
        // start id 1.
        Robolectric.buildService(DownloadDictService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void downloadedDictionaryAnswersLookupsWithoutTheServer() throws Exception {
        // opened once before the download, when the file is missing: the open fails
        AvDatabase.getInstance();
        // Points the service at the av file on the local server.
        App.avDictUrl = AppConfig.baseUrl + "dict/avdict.db";
        download(false);
        // The flag is already true once startCommand returns, while the offline preference is only
        // set later, when the download completes.
        assertTrue(App.getInstance().downloadingAv);
        assertTrue(Host.await(() -> AppPreferences.getInstance().hasAvOffline()));
        // The same completion that sets the preference has also cleared the downloading flag.
        assertFalse(App.getInstance().downloadingAv);
        // Checks that a non-empty file was written at the path used for the av dictionary.
        assertTrue(new File(EventTracker.getDictionaryPath(false)).length() > 0);

        // With the server down, the lookup below can only be answered from the downloaded file.
        LocalApiServer.stop();
        new WordLookupController("habit", new ShortDictCallback() {
            @Override
            public void showResult(ShortDictData data) {
                result = data;
            }

            @Override
            public void showTranslation(String translated) {
            }

            @Override
            public void showError(String message) {
            }

            @Override
            public void showLoading() {
            }
        }).searchWord(true);
        assertTrue(Host.await(() -> result != null));
        // These are the same values the online short dictionary returns, so the offline file
        // yields the same entry.
        assertEquals("/ˈhæbɪt/", result.getUkPhonetic());
        assertEquals("thói quen", result.getMeanings().get(0).getMeans().get(0));
    }

    /** The floating dictionary's English page reads the Oxford file: its entry is unpacked into the page template. */
    @Test
    public void downloadedOxfordEntryIsUnpackedIntoThePage() throws Exception {
        // Points the Oxford download at the local server's file.
        App.oxDictUrl = AppConfig.baseUrl + "dict/oxforddict.db";
        download(true);
        assertTrue(Host.await(() -> AppPreferences.getInstance().hasOxfordOffline()));
        assertFalse(App.getInstance().downloadingOx);

        OxfordWordModel model = new OxfordWordModel();
        // The query is "Habit", while the page asserts the headword "habit".
        model.loadWord("Habit");
        // the entry is unpacked on the database worker after it is read: wait for the page, not the entry
        assertTrue(Host.await(() -> model.buildContent(app).contains("headword")));
        // Built again after the wait, because the page string that satisfied the wait is not kept.
        String page = model.buildContent(app);
        // The page is passed as the failure message, so a mismatch prints the whole HTML.
        assertTrue(page, page.contains("a thing that you do often and almost without thinking"));
        assertTrue(page, page.contains("<h2 class=\"headword\">habit</h2>"));
    }

    /** A PRO user (expiry as the database holds it) taps download on the settings screen: the link comes from download_link. */
    @Test
    public void proUserDownloadGetsItsLink() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("reader@mail.example", "secret1"));
        // Writes expiredTime as a string under users/<uid>/unlock_functions, set 86 400 000 ms
        // (one day) ahead of now, so the account counts as PRO.
        FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("unlock_functions").child("expiredTime").setValue(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        // Reads that expiry. isProUser only turns true once the read has finished, which is why
        // the next line waits for it.
        PurchaseExpiryChecker.check();
        assertTrue(Host.await(App::isProUser));
        // Cleared so that the URL asserted later can only come from the request the button makes.
        App.oxDictUrl = null;
        DictionarySettingActivity activity = Robolectric.buildActivity(DictionarySettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_oxford).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the dialog's button ignores taps in its first 1.5 s
        // Accepting the dialog is what requests the download link.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        assertTrue(Host.await(() -> App.oxDictUrl != null));
        assertEquals(AppConfig.baseUrl + "dict/oxforddict.db", App.oxDictUrl);
        // The settings row switches to the downloading text once the link is known.
        assertEquals(activity.getString(R.string.downloading_ox), ((TextView) activity.findViewById(R.id.txt_oxford_setting)).getText().toString());
    }

    @Test
    public void failedDownloadClearsTheFlagsForARetry() throws Exception {
        // A URL whose download fails.
        App.avDictUrl = AppConfig.baseUrl + "dict/missing.db";
        download(false);
        // The flag must be cleared even on failure, or a later download attempt would still see
        // one in progress.
        assertTrue(Host.await(() -> !App.getInstance().downloadingAv));
        assertFalse(AppPreferences.getInstance().hasAvOffline());
        // No partial file is left at the av path, and the offline preference stays false.
        assertFalse(new File(EventTracker.getDictionaryPath(false)).exists());
    }
}
