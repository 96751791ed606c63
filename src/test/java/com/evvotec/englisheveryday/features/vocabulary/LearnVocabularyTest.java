/*
 * Robolectric tests of the writing and multiple-choice quiz pages hosted in a fresh BaseActivity.
 * Each page gets its word two ways: as the "extra_word" argument, and through the activity-scoped
 * VocabularyViewModel, as the learn screen does. The tests then type or tap an answer, pump the
 * main looper and check the word's review state, which answer dialog was added by tag, or how many
 * WordAnsweredEvent posts reached a subscriber.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotec.englisheveryday.activity.BaseActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.WordAnsweredEvent;
import com.facebook.internal.FacebookInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LearnVocabularyTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        // The manifest provider is set up before the activity is built, since Robolectric does not
        // create it.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private Word word(String text, Integer reviewState) {
        Word word = new Word();
        word.setId("w1");
        word.setWord(text);
        word.setExample("I eat an " + text + " a day.");
        word.setreview_state(reviewState);
        return word;
    }

    /** Adds a quiz page as the learn screen does and shows the word through the shared view model. */
    private Fragment show(Fragment page, Word word) {
        Bundle args = new Bundle();
        args.putParcelable("extra_word", word);
        page.setArguments(args);
        // commitNow creates the page's view at once, so the word set next has a view to fill.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // ViewModelProviders.of(activity) returns the same instance the page sees when it asks
        // through the activity, which is how the word reaches it.
        ViewModelProviders.of(activity).get(VocabularyViewModel.class).setWord(word);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Writing: the masked example is shown, a typed answer matching in any case after a miss scores 3. */
    @Test
    public void writingAnswerIsCheckedAgainstTheMaskedWord() {
        // Starting from state 2, as a wrong answer leaves it, a right answer moves the word to 3.
        Word word = word("apple", 2);
        Fragment page = show(new WritingFragment(), word);
        assertEquals("I eat an _____ a day.", ((TextView) page.getView().findViewById(R.id.example_view)).getText().toString());
        ((EditText) page.getView().findViewById(R.id.edt_answer)).setText(" Apple ");
        page.getView().findViewById(R.id.btn_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(3), word.getreview_state());
        assertNotNull(page.getParentFragmentManager().findFragmentByTag("DialogAnswerCorrectFragment"));
    }

    /** A word saved without an example shows "No example" on both quiz pages. */
    @Test
    public void wordWithoutExampleShowsNoExample() {
        Word word = word("apple", null);
        word.setExample(null);
        // The multiple-choice page builds its suggestions from the view model's word list, so the
        // list is set before either page is shown.
        ViewModelProviders.of(activity).get(VocabularyViewModel.class).setWordList(java.util.Arrays.asList("pear", "apple"));
        for (Fragment page : new Fragment[]{show(new WritingFragment(), word), show(new MultichoiceFragment(), word)})
            assertEquals("No example", ((TextView) page.getView().findViewById(R.id.example_view)).getText().toString());
    }

    /** Continue on the right-answer dialog moves on by one word, also when tapped before the dialog moves on by itself. */
    @Test
    public void continueAfterARightAnswerMovesOnOnce() {
        Answers answers = new Answers();
        // The subscriber is registered on the process-wide default bus, so it is unregistered in
        // finally to keep later tests from counting into it.
        EventBus.getDefault().register(answers);
        try {
            Fragment page = show(new WritingFragment(), word("apple", null));
            ((EditText) page.getView().findViewById(R.id.edt_answer)).setText("apple");
            page.getView().findViewById(R.id.btn_check).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = page.getParentFragmentManager().findFragmentByTag("DialogAnswerCorrectFragment");
            dialog.getView().findViewById(R.id.btn_continue).performClick();
            // Two seconds of looper time also lets any delayed move-on run, so a count of exactly
            // 1 shows that the tap and the automatic step did not both post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(1, answers.count);
        } finally {
            EventBus.getDefault().unregister(answers);
        }
    }

    public static class Answers {
        int count;

        @Subscribe
        public void onAnswered(WordAnsweredEvent event) {
            count++;
        }
    }

    @Test
    public void wrongWritingAnswerMarksTheWordForReview() {
        Word word = word("apple", null);
        Fragment page = show(new WritingFragment(), word);
        ((EditText) page.getView().findViewById(R.id.edt_answer)).setText("apply");
        page.getView().findViewById(R.id.btn_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong first answer sets the state to 2 and adds only the incorrect-answer dialog.
        assertEquals(Integer.valueOf(2), word.getreview_state());
        assertNotNull(page.getParentFragmentManager().findFragmentByTag("DialogAnswerInCorrectFragment"));
        assertNull(page.getParentFragmentManager().findFragmentByTag("DialogAnswerCorrectFragment"));
    }

    /** Multiple choice: the tapped suggestion is the answer; a first-time right answer scores 1. */
    @Test
    public void multipleChoiceScoresTheTappedSuggestion() {
        Word word = word("apple", null);
        ViewModelProviders.of(activity).get(VocabularyViewModel.class).setWordList(java.util.Arrays.asList("pear", "apple"));
        Fragment page = show(new MultichoiceFragment(), word);
        TextView second = page.getView().findViewById(R.id.suggest2);
        // With the list "pear", "apple", the right word lands on the second button.
        assertEquals("apple", second.getText().toString());
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), word.getreview_state());
        assertNotNull(page.getParentFragmentManager().findFragmentByTag("DialogAnswerCorrectFragment"));
    }
}
