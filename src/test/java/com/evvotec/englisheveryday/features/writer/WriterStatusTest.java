/*
 * Loads the first page of a WriterStatusItemRequest for writer "wr1" through the default API,
 * waits for the counter from answers to reach one, and then checks the loaded writer id, the order
 * of the first two items, and that hasResult is false.
 */
package com.evvotec.englisheveryday.features.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;

import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.features.writer.request.WriterStatusItemRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WriterStatusTest extends NewsServerTest {

    /** A writer's page lists that writer's own posts, newest first, with the writer's info. */
    @Test
    public void writerPageListsOnlyThatWritersPostsWithTheWriter() throws Exception {
        WriterStatusItemRequest posts = new WriterStatusItemRequest(RetrofitClient.getDefaultApi(), "wr1");
        AtomicInteger answers = answers(posts);
        posts.loadFirstPageIfEmpty();
        await(() -> answers.get() == 1);
        assertEquals("wr1", posts.getWriterInfo().getWriterId());
        // Order matters here: index 0 must be sw2 and index 1 sw1, so a page returned oldest first
        // fails.
        assertEquals("sw2", posts.getItems().get(0).getShortWritingId());
        assertEquals("sw1", posts.getItems().get(1).getShortWritingId());
        assertFalse(posts.hasResult());
    }
}
