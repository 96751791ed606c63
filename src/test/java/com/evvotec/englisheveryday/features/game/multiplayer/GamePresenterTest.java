/*
 * Checks GamePresenter's word checks against a small word file that the test builds itself. setUp
 * writes three game words, one of them banned, at the path the app copies its word list to, and
 * then clears the MainDatabase singleton so that the next open reads this file. Each submit clears
 * the shared holder, calls submitWord and waits until the stub view writes either an accepted word
 * or an error into it.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.database2.MainDatabase;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.rule.RuleFirstPointWin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GamePresenterTest {

    /**
     * Written by the stub view's callbacks and read by the waiting test thread, so the value is
     * handed between threads through an AtomicReference.
     */
    private final AtomicReference<String> shown = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The word list the app copies to its files on first use, here with a few words of the test's own.
        File file = new File(EventTracker.getEncryptedDbPath());
        // The parent folder may not exist yet in a fresh test run, and openOrCreateDatabase needs
        // it.
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE words (word TEXT, game INTEGER)");
            db.execSQL("CREATE TABLE banned_words (word TEXT)");
            db.execSQL("INSERT INTO words VALUES ('house', 1), ('egg', 1), ('damn', 1)");
            // The banned word is also a game word in the word list, so the banned check must apply
            // even to listed words.
            db.execSQL("INSERT INTO banned_words VALUES ('damn')");
        }
        Field instance = MainDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The file has to exist before the singleton is cleared, so the presenter's first query
        // opens this file.
        instance.set(null, null);
    }

    private String submit(GamePresenter presenter, String word) throws InterruptedException {
        // Cleared first so that a value left from the previous word cannot end the wait.
        shown.set(null);
        presenter.submitWord(word);
        Host.await(() -> shown.get() != null);
        return shown.get();
    }

    /** Words the player types are checked against the word list, the banned list and the words already played. */
    @Test
    public void playersWordsAreCheckedAndScored() throws Exception {
        GamePresenter presenter = new GamePresenter(new RuleFirstPointWin("Level 0", 0, 40), new BotGame(1));
        presenter.setView(new GameView() {
            // An error is recorded as "error <word>: <message>", and an accepted word as "<word>
            // <total score>".
            public void showError(String word, GameRoom err) { shown.set("error " + word + ": " + err.getMessage()); }
            public void showWordResult(String word, int totalScore, boolean valid) { }
            public void showBotWord(String word) { }
            public void showRoundOver(int winner, int mine, int bot) { }
            public void showFinalScore(int mine, int bot) { }
            public void showWordAccepted(String word, int totalScore) { shown.set(word + " " + totalScore); }
            public void showWaiting() { }
        });
        // The round is started before any word is submitted.
        presenter.startRound();
        // A word scores its length: "house" has 5 letters, so the total becomes 5.
        assertEquals("house 5", submit(presenter, "house"));
        // The same word submitted a second time is refused as already used, and the total is not
        // changed.
        assertEquals("error house: " + App.getInstance().getString(R.string.game_msg_word_used), submit(presenter, "house"));
        assertEquals("error damn: " + App.getInstance().getString(R.string.game_msg_word_banned), submit(presenter, "damn"));
        // A word missing from the list gets the not-exist message.
        assertEquals("error xyzzy: " + App.getInstance().getString(R.string.game_msg_word_not_exist), submit(presenter, "xyzzy"));
    }
}
