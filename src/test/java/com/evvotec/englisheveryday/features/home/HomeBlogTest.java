/*
 * Runs two Home checks against the test news server from NewsServerTest. One drives HomeBlogLoader
 * through its first page and reads the seed blogs. The other builds a trending-word item from JSON
 * with Gson, binds it into a DailyVocabItemView and reads both phonetic labels.
 */
package com.evvotec.englisheveryday.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;

import com.evvotec.englisheveryday.entities.home.HomeVocabularyItem;
import com.evvotec.englisheveryday.features.home.loaders.HomeBlogLoader;
import com.evvotec.englisheveryday.widgets.home.DailyVocabItemView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HomeBlogTest extends NewsServerTest {

    /** The blog feed on Home loads the seed blogs in order. */
    @Test
    public void blogFeedLoadsTheBlogs() throws Exception {
        HomeBlogLoader blogs = new HomeBlogLoader(RetrofitClient.getDefaultApi());
        // The answer counter is set up before the load starts, so the first reply is counted.
        AtomicInteger answers = answers(blogs);
        blogs.loadFirstPageIfEmpty();
        // Waits for exactly one answer, the first page.
        await(() -> answers.get() == 1);
        assertEquals("bl1", blogs.getItems().get(0).getBlogId());
        assertEquals("Five ways to remember new words", blogs.getItems().get(0).getTitle());
        // Only a lower bound is checked, since the seed may hold more than three blogs.
        assertTrue(blogs.getItemCount() >= 3);
    }

    /** A trending word on Home shows each accent's phonetics, as the server sends them, beside its own label. */
    @Test
    public void trendingWordShowsEachAccentsPhonetics() {
        // Gson fills the item from the JSON field names, so these keys must match the item's
        // fields.
        HomeVocabularyItem word = new Gson().fromJson(
                "{\"word\": \"journey\", \"ukPhonetic\": \"/ˈdʒɜːni/\", \"usPhonetic\": \"/ˈdʒɜːrni/\"}", HomeVocabularyItem.class);
        // The card is inflated with a fully set-up activity as its context.
        DailyVocabItemView card = new DailyVocabItemView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        card.bind(word, null);
        // The two transcriptions differ only by the r, so swapping the US and UK labels fails one
        // of these asserts.
        assertEquals("/ˈdʒɜːrni/", ((TextView) card.findViewById(R.id.us_phonetic)).getText().toString());
        assertEquals("/ˈdʒɜːni/", ((TextView) card.findViewById(R.id.uk_phonetic)).getText().toString());
    }
}
