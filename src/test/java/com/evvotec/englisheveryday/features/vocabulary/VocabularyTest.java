/*
 * Robolectric tests of vocabulary storage: folders and words synced for a signed-in Firebase user,
 * the word adapter's search filter, a pack pulled in through the local API server, a loader used
 * while signed out, and the SQLite lookup history. Loaders work asynchronously, so tests either
 * idle the main looper or poll with Host.await. Signing out after every test leaves the next one
 * signed out, which the signed-out loader test relies on.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.HistoryWordDao;
import com.evvotec.englisheveryday.entities.HistoryWord;
import com.evvotec.englisheveryday.entities.ItemWordAd;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.vocabulary.adapter.WordAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabFolderLoader;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordSearchRequest;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {

    /** Android creates the manifest's FacebookInitProvider at start; Robolectric leaves that to the test. */
    @Before
    public void startProviders() throws Exception {
        Host.prepare();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * createdAt values rise (100, 200, 300) so each saved word has a distinct time.
     */
    private static Word word(String id, String text, long createdAt) {
        Word word = new Word();
        word.setId(id);
        word.setWord(text);
        word.setCreatedAt(createdAt);
        return word;
    }

    /**
     * Ad rows are skipped even when they are Word instances, so only the texts of real words are
     * compared.
     */
    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Word && !(item instanceof ItemWordAd)) texts.add(((Word) item).getWord());
        }
        return texts;
    }

    /** A signed-in user gets the default folder, saves words into it and reads them back from the synced tree. */
    @Test
    public void savedWordsComeBackFromTheSyncedDefaultFolder() throws Exception {
        // The sign-in finishes through main-looper tasks, so the looper is idled before any
        // folders are loaded.
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("vocab@test.example", "secret1"));
        shadowOf(Looper.getMainLooper()).idle();
        VocabFolderLoader folders = new VocabFolderLoader();
        // For a user with no folders, the first page is expected to hold exactly one folder named
        // "Default".
        folders.loadFirstPageIfEmpty();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, folders.getItemCount());
        VocabFolder folder = folders.getItem(0);
        assertEquals("Default", folder.getName());

        new VocabSyncManager().saveToFolder(word("w1", "apple", 100), folder.getKey());
        new VocabSyncManager().saveToFolder(word("w2", "banana", 200), folder.getKey());
        WordLoader words = new WordLoader(folder, false);
        words.loadFirstPageIfEmpty();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(words.getItems());
        assertEquals(2, texts.size());
        assertTrue(texts.contains("apple") && texts.contains("banana"));

        // the search box: deleting the "v" of "av" shows both "a" words again
        new VocabSyncManager().saveToFolder(word("w3", "avocado", 300), folder.getKey());
        // A new loader is made so the list includes the third word saved just before.
        WordLoader all = new WordLoader(folder, false);
        all.loadFirstPageIfEmpty();
        shadowOf(Looper.getMainLooper()).idle();
        WordAdapter adapter = new WordAdapter(RuntimeEnvironment.getApplication(), all, false, count -> { });
        // Of the three words, "av" leaves one row and the shorter "a" leaves two, so widening the
        // query must bring rows back.
        assertEquals(1, search(adapter, "av"));
        assertEquals(2, search(adapter, "a"));
    }

    /** The number of rows the list shows once the search has run. */
    private static int search(WordAdapter adapter, String query) throws InterruptedException {
        // The filter reports completion through its listener, so the flag lets Host.await poll
        // until the results are published and the item count is final.
        AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(query, count -> done.set(true));
        Host.await(done::get);
        return adapter.getItemCount();
    }

    /** Download on a pack: the server's sync puts it into the user's tree, and the downloaded folder lists its words. */
    @Test
    public void syncedPackListsItsWords() throws Exception {
        // Only this test needs the local server, so it starts and stops it itself; the other tests
        // go through Firebase alone.
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        try {
            FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("packs@test.example", "secret1"));
            WordSearchRequest sync = new WordSearchRequest(RetrofitClient.getDefaultApi());
            // Asking the server to sync pack "p2" puts it into the user's tree; the folder below
            // uses the same key to read it back.
            sync.searchWord("p2");
            Host.await(sync::hasData);
            VocabFolder folder = new VocabFolder();
            folder.setKey("p2");
            // The folder is marked as downloaded, as a synced pack would be, so the loader reads
            // the pack's words.
            folder.setDownloaded(true);
            WordLoader words = new WordLoader(folder, false);
            words.loadFirstPageIfEmpty();
            Host.await(() -> words.getItemCount() > 0);
            assertEquals(List.of("chop", "flour", "simmer"), texts(words.getItems()));
        } finally {
            LocalApiServer.stop();
        }
    }

    @Test
    public void signedOutLoaderReportsAnError() {
        WordLoader words = new WordLoader(VocabFolder.initDefault(), false);
        words.loadFirstPageIfEmpty();
        // hasResult is checked right away without idling the looper, so the signed-out error must
        // be recorded during the call itself.
        assertTrue(words.hasResult());
    }

    /** Looked-up words: newest first, one row per text, a meaning added later, cleared at once. */
    @Test
    public void historyKeepsTheNewestOfEachWordAndTakesItsMeaning() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        HistoryWordDao dao = new HistoryWordDao(db);
        // Blank text is rejected with -1 and not stored.
        assertEquals(-1, dao.insertWord("  "));
        dao.insertWord("apple");
        // The short sleeps keep the inserts' times apart, so newest-first order is well defined.
        Thread.sleep(2);
        dao.insertWord("look up");
        Thread.sleep(2);
        dao.insertWord("apple");
        // One row is updated, the entry for "look up", which gets its meaning after being
        // inserted.
        assertEquals(1, dao.updateMean("look up", "tra cứu"));
        List<HistoryWord> history = dao.getHistoryWords();
        // "apple" was inserted twice but is listed once, at the top, because its second insert is
        // the newest.
        assertEquals(2, history.size());
        assertEquals("apple", history.get(0).getWord());
        assertEquals("look up", history.get(1).getWord());
        assertEquals("tra cứu", history.get(1).getMean());
        assertEquals(false, history.get(1).isWord());
        assertEquals(2, dao.getRecentWords().size());
        // Clearing deletes 3 rows, one per insert, while the history lists only 2, so duplicates
        // are kept in the table and merged only when listed.
        assertEquals(3, dao.clearHistory());
        assertTrue(dao.getHistoryWords().isEmpty());
        db.close();
    }
}
