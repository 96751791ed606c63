/*
 * Drives the word game screens under Robolectric. A bot game runs on the shipped word list and is
 * checked against that list through SQLite. The public room's ranking is read from LocalApiServer,
 * and entry into the public room goes through GameSocketServer. texts() collects the text shown
 * under a view after letting the main looper run, and type() taps the on-screen letter keys. setUp
 * clears the MainDatabase singleton and signs in a seeded account, and tearDown signs out and
 * stops both servers whether or not a test started them.
 */
package com.evvotec.englisheveryday.features.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.database2.MainDatabase;
import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.rule.RuleFirstPointWin;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.GameSocketServer;
import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class WordGameTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The database singleton outlives the files folder of the test before.
        Field instance = MainDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("nina@mail.example", "secret1"));
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        GameSocketServer.stop();
        LocalApiServer.stop();
    }

    /** The texts on screen below the view, after the frame that lays out its latest changes. */
    private static List<String> texts(View view, List<String> into) {
        // Runs on every call, including each recursive one, so a deep tree idles the looper once
        // per visited view before it reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        // A depth-first walk in child order. Every TextView's text, even an empty one, is appended
        // to the list that was passed in.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /**
     * Maps each character to the field R.id.button_<c> by reflection, so only characters that have
     * such an id can be typed, and any other character throws NoSuchFieldException.
     */
    private static void type(GameActivity activity, String letters) throws Exception {
        for (char c : letters.toCharArray())
            activity.findViewById(R.id.class.getField("button_" + c).getInt(null)).performClick();
    }

    /** A first bot game finds the shipped word list: the bot plays a word of it, a player's word scores, a non-word does not. */
    @Test
    public void botGamePlaysAndJudgesWordsOfTheShippedList() throws Exception {
        // A new user's first start copies the word list.
        Robolectric.buildActivity(MainActivity.class).setup().close();
        // The word file is opened read-only beside the game, and try-with-resources closes both it
        // and the activity.
        try (ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
             SQLiteDatabase words = SQLiteDatabase.openDatabase(EventTracker.getEncryptedDbPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            GameActivity activity = controller.get();
            // Adds the solo game with bot level 1, on the back stack like a screen the user
            // opened.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SoloGameFragment.newInstance(new BotGame(1), new RuleFirstPointWin("Level 0", 0, 40)))
                    .addToBackStack(null).commit();
            // Four seconds of main-looper time let the bot play its opening word.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            TextView botScore = activity.findViewById(R.id.their_total_words);
            TextView nextChar = activity.findViewById(R.id.next_char);
            Host.await(() -> nextChar.length() > 0);
            String next = nextChar.getText().toString();
            RecyclerView list = activity.findViewById(R.id.itemWordForLists);
            String botWord = null;
            // A bot word is a listed text longer than one letter that ends with the next letter
            // and is a game word in the file. If several match, the last one in the list wins.
            for (String text : texts(list, new ArrayList<>()))
                if (text.length() > 1 && text.endsWith(next) && isGameWord(words, text)) botWord = text;
            assertTrue(texts(list, new ArrayList<>()).toString(), botWord != null);
            // The bot's score equals its word's length, so a five-letter word shows "5".
            assertEquals(String.valueOf(botWord.length()), botScore.getText().toString());

            TextView myScore = activity.findViewById(R.id.my_total_words);
            TextView message = activity.findViewById(R.id.msg_word);
            String noScore = myScore.getText().toString();
            // These five letters are a non-word. The five deletes below clear them again before
            // the real word is typed.
            type(activity, "xqzvt");
            activity.findViewById(R.id.send_button).performClick();
            Host.await(() -> message.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.game_msg_word_not_exist), message.getText().toString());
            // A refused word leaves the player's score as it was.
            assertEquals(noScore, myScore.getText().toString());

            for (int i = 0; i < 5; i++) activity.findViewById(R.id.button_del).performClick();
            String mine;
            // Takes the alphabetically first word that starts with the next letter, is not the
            // bot's word, and whose second letter differs from that first letter.
            try (Cursor c = words.rawQuery("SELECT word FROM words WHERE word LIKE ? AND word != ? AND substr(word, 2, 1) != ? ORDER BY word LIMIT 1",
                    new String[]{next + "%", botWord, next})) {
                c.moveToFirst();
                mine = c.getString(0);
            }
            // Only the letters after the first are typed, because the first letter is the next
            // letter the game already shows.
            type(activity, mine.substring(1));
            activity.findViewById(R.id.send_button).performClick();
            // The score should become the word's length, for example "6" for a six-letter word,
            // since no earlier word of the player scored.
            Host.await(() -> myScore.getText().toString().equals(String.valueOf(mine.length())));
            assertEquals(String.valueOf(mine.length()), myScore.getText().toString());
            assertTrue(texts(list, new ArrayList<>()).contains(mine));
        }
    }

    private static boolean isGameWord(SQLiteDatabase words, String word) {
        // The word must match exactly and be marked game = 1, and the count must be exactly 1, so
        // a duplicate row would make the result false.
        try (Cursor c = words.rawQuery("SELECT word FROM words WHERE word = ? AND game = 1", new String[]{word})) {
            return c.getCount() == 1;
        }
    }

    /** The ranking of the public room shows its players and the signed-in user's own place. */
    @Test
    public void publicRoomRankingShows() throws Exception {
        // Only this test and the next need the API server. tearDown stops it either way.
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        try (ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup()) {
            GameActivity activity = controller.get();
            RankingGameFragment ranking = new RankingGameFragment();
            // commitNow attaches the fragment at once, so getView() is available on the next
            // lines.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, ranking).commitNow();
            ranking.refresh();
            View loading = ranking.getView().findViewById(R.id.loading);
            // The loading view being GONE marks that the ranking reply has been shown.
            Host.await(() -> loading.getVisibility() == View.GONE);
            // The rank and word count are the values the local server holds for the signed-in
            // account.
            assertEquals("4", ((TextView) ranking.getView().findViewById(R.id.my_rank)).getText().toString());
            assertEquals("0", ((TextView) ranking.getView().findViewById(R.id.my_word_num)).getText().toString());
            List<String> rows = texts(ranking.getView().findViewById(R.id.list_ranking), new ArrayList<>());
            assertTrue(rows.toString(), rows.containsAll(List.of("Leo", "Anna", "Minh")));
        }
    }

    /** A new player enters public_1: after naming themself, the keyboard shows the room's next letter, and a word outside the list is refused. */
    @Test
    public void publicRoomShowsItsNextLetterOnEntry() throws Exception {
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        // Entering a public room needs the socket server as well as the API server.
        GameSocketServer.start(URI.create(AppConfig.SOCKET_URL).getPort());
        try (ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup()) {
            GameActivity activity = controller.get();
            GameLobbyFragment lobby = GameLobbyFragment.newInstance(AuthHelper.getUserId());
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, lobby).commitNow();
            // A new player is asked for a name in the dialog fragment tagged
            // "DialogUpdateFragment" before the room opens.
            Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogUpdateFragment") != null);
            View naming = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogUpdateFragment")).getView();
            ((TextView) naming.findViewById(R.id.user_name)).setText("Nina");
            // Submitting the name is what lets the lobby join the room.
            naming.findViewById(R.id.btn_update).performClick();
            RecyclerView chat = lobby.getView().findViewById(R.id.itemWordForLists);
            // the room's nine words, after the list's first item
            Host.await(() -> chat.getAdapter().getItemCount() == 10);
            // The room's next letter comes from the socket server's state for the room.
            assertEquals("y", ((TextView) lobby.getView().findViewById(R.id.next_char)).getText().toString());

            type(activity, "qzvt");
            activity.findViewById(R.id.send_button).performClick();
            TextView message = lobby.getView().findViewById(R.id.msg_word);
            // Waits until any message text appears, then checks that it is the not-in-list
            // message.
            Host.await(() -> message.length() > 0);
            assertEquals(activity.getString(R.string.game_msg_word_not_exist), message.getText().toString());
        }
    }
}
