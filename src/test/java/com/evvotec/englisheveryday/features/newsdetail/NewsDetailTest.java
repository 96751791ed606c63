package com.evvotec.englisheveryday.features.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;

import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsHighlightRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends NewsServerTest {

    /** The detail screen's model loads the article with only the chosen standard's highlights, still locked for a free user. */
    @Test
    public void detailLoadsArticleWithChosenHighlightStandardAndLockedHighlights() throws Exception {
        NewsHighlightRequest detail = new NewsHighlightRequest(RetrofitClient.getDefaultApi(), "n1", "token", "ielts");
        AtomicInteger answers = answers(detail);
        detail.getItemCount();
        await(() -> answers.get() == 1);
        NewsV2 news = detail.getResult2().getData();
        assertEquals("n1", news.getNewId());
        assertTrue(news.getContent().contains("mangroves"));
        assertFalse(news.getHighlightStandards().isEmpty());
        for (HighlightInfo h : news.getHighlightStandards()) assertEquals("ielts", h.getStandardUniqueName());
        assertFalse(news.getUnlockHighlight());
    }
}
