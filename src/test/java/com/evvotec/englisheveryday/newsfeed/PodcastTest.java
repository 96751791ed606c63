/*
 * Builds a PodcastPresenter on the default API and calls getItemCount, its only call before the
 * wait. Once the counter from answers reaches one, it checks getResult2 for exactly two podcast
 * sites, audio-only news in each of their categories, and a non-empty popular list.
 */
package com.evvotec.englisheveryday.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;

import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.PodcastNewsResponse;
import com.evvotec.englisheveryday.entities.WebsiteCategories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest extends NewsServerTest {

    /** The podcast tab gets the audio sources' categories, each with audio news only, and the popular audio news. */
    @Test
    public void podcastsListAudioCategoriesWithAudioNews() throws Exception {
        PodcastPresenter podcasts = new PodcastPresenter(RetrofitClient.getDefaultApi());
        AtomicInteger answers = answers(podcasts);
        podcasts.getItemCount();
        await(() -> answers.get() == 1);
        PodcastNewsResponse result = podcasts.getResult2();
        assertEquals(2, result.getPodCastSites().size());
        for (WebsiteCategories category : result.getPodCastSites()) {
            // Each news item of each category must report isAudioNews; a category with an empty
            // news list passes this loop unchecked.
            for (NewsV2 news : category.getNewsList()) assertTrue(news.isAudioNews());
        }
        assertFalse(result.getPopularNews().isEmpty());
    }
}
