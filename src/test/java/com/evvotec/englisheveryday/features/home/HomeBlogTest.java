package com.evvotec.englisheveryday.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;

import com.evvotec.englisheveryday.features.home.loaders.HomeBlogLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HomeBlogTest extends NewsServerTest {

    /** The blog feed on Home loads the seed blogs in order. */
    @Test
    public void blogFeedLoadsTheBlogs() throws Exception {
        HomeBlogLoader blogs = new HomeBlogLoader(RetrofitClient.getDefaultApi());
        AtomicInteger answers = answers(blogs);
        blogs.loadFirstPageIfEmpty();
        await(() -> answers.get() == 1);
        assertEquals("bl1", blogs.getItems().get(0).getBlogId());
        assertEquals("Five ways to remember new words", blogs.getItems().get(0).getTitle());
        assertTrue(blogs.getItemCount() >= 3);
    }
}
