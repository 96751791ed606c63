/*
 * Loads book categories, exercises and the vocabulary overview from the local API server, opens an
 * exercise in its detail screen, and checks the newest-first limit of downloaded books in the
 * local database. startServer resets the preferences singleton and starts the server before each
 * test; stopServer shuts it after. Loaders are driven by polling: the test idles the main looper
 * and sleeps until items arrive or the loader reports a result, and the tests then expect
 * hasResult to stay false next to the loaded items.
 */
package com.evvotec.englisheveryday.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.database.BookDao;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ExerciseInfoDetail;
import com.evvotec.englisheveryday.entities.exercise.LevelExercise;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.exercise.ExerciseDetailActivity;
import com.evvotec.englisheveryday.features.exercise.dictation.DictationFragment;
import com.evvotec.englisheveryday.features.exercise.listener.ExerciseListLoader;
import com.evvotec.englisheveryday.features.jcplayer.JcPlayerService;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabOverviewRequest;
import com.app4english.learnenglishwithnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {

    @Before
    public void startServer() throws Exception {
        Host.prepare();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void stopServer() {
        LocalApiServer.stop();
    }

    /**
     * Requests the first page only if the loader is empty, then idles the main looper every 20 ms,
     * at most 250 times (about 5 s), until items arrive or hasResult turns true. It returns either
     * way without asserting, leaving the checks to the caller.
     */
    private static void load(PagedListDataSource<?> loader) throws InterruptedException {
        loader.loadFirstPageIfEmpty();
        for (int i = 0; i < 250 && loader.getItemCount() == 0 && !loader.hasResult(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The book screen's categories come from the server. */
    @Test
    public void bookCategoriesLoadFromTheServer() throws Exception {
        BookCategoriesLoader loader = new BookCategoriesLoader();
        load(loader);
        // With hasResult false and items present, the wait above ended because categories arrived.
        assertFalse(loader.hasResult());
        assertFalse(loader.getItems().isEmpty());
        BookCategories first = loader.getItem(0);
        assertFalse(first.getTitle() == null || first.getTitle().isEmpty());
    }

    /** The home list of downloaded books holds the ten newest, newest first. */
    @Test
    public void homeBooksAreTheTenNewest() {
        // The DAO writes through a helper on the test Application, so the twelve books inserted
        // below are the ones the query sees.
        BookDao dao = new BookDao(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        for (int i = 1; i <= 12; i++) {
            Book book = new Book();
            book.setBookId("b" + i);
            // Each book is given an offline file path, as a downloaded book has.
            book.setBookOfflineUrl("/books/b" + i + ".epub");
            dao.insertBook(book);
        }
        // With b1 to b12 inserted in that order, the ten newest are b12 down to b3, so b1 and b2
        // fall outside the home list.
        List<Book> home = dao.getBooks(false, true);
        assertEquals(10, home.size());
        assertEquals("b12", home.get(0).getBookId());
        assertEquals("b3", home.get(9).getBookId());
    }

    /** The exercise list pages in from the server. */
    @Test
    public void exercisesLoadFromTheServer() throws Exception {
        ExerciseListLoader loader = new ExerciseListLoader();
        load(loader);
        assertFalse(loader.hasResult());
        assertTrue(loader.getItemCount() > 0);
        assertTrue(loader.getItem(0) instanceof Exercise);
    }

    /** An exercise of the list opens in the learn mode last chosen, dictation, with the server's exercise. */
    @Test
    public void exerciseOpensInDictationMode() throws Exception {
        ExerciseListLoader loader = new ExerciseListLoader();
        load(loader);
        // Picks exercise e3 from the loaded list; if the list lacks it, exercise stays null and
        // building the detail info below throws.
        Exercise exercise = null;
        for (Object item : loader.getItems()) {
            if (item instanceof Exercise && "e3".equals(((Exercise) item).getExerciseId())) exercise = (Exercise) item;
        }
        // The detail screen opens in the stored mode, so storing dictation makes DictationFragment
        // the expected page.
        AppPreferences.getInstance().setSaveCurrentExerciseMode("dictation");
        // A device binds the screen's audio player service; Robolectric leaves that to the test.
        Application app = RuntimeEnvironment.getApplication();
        Intent player = new Intent(app, JcPlayerService.class);
        // Registers the binder of a created JcPlayerService for its component, so a bindService
        // call from the detail screen connects to that service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JcPlayerService.class),
                Robolectric.buildService(JcPlayerService.class, player).create().get().onBind(player));
        // The extra carries the exercise id, its first level, its learn modes, its title and its
        // audio URL, all from the server's exercise.
        ExerciseInfoDetail info = new ExerciseInfoDetail(exercise.getExerciseId(), new LevelExercise(exercise.getLevelExercises().get(0).getId(),
                exercise.getLevelExercises().get(0).getName()), exercise.getLearnModeExercises(), exercise.getRawTitle(), exercise.getAudioUrl());
        ExerciseDetailActivity activity = Robolectric.buildActivity(ExerciseDetailActivity.class,
                new Intent(app, ExerciseDetailActivity.class).putExtra("extra_data", info)).setup().get();
        // The content fragment may be added after setup returns, so the looper is idled until it
        // is present.
        Host.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof DictationFragment);
    }

    /** The vocabulary packs and their teachers come from the server. */
    @Test
    public void vocabularyPacksAndTeachersLoadFromTheServer() throws Exception {
        VocabOverviewRequest request = new VocabOverviewRequest(RetrofitClient.getDefaultApi());
        // The returned count is discarded; the loop below polls for at most about 5 s until
        // getResult2 is filled or hasResult turns true.
        request.getItemCount();
        for (int i = 0; i < 250 && request.getResult2() == null && !request.hasResult(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(request.getResult2().getData().getVocabPacks().isEmpty());
        assertFalse(request.getResult2().getData().getTeachers().isEmpty());
    }
}
