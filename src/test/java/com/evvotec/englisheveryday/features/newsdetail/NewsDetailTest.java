/*
 * Tests article loading and the history list through the request classes on NewsServerTest's
 * server, then the download button on the detail screen. NewsHighlightRequest is driven like a
 * list, with getItemCount, and waited on through the counter from answers until one reply has
 * come. Each article loaded this way is then expected back by NewsLoader in newest-first order.
 * The last test opens the detail screen from the intent startWithId records and looks for the
 * upgrade message in the latest dialog.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.Host;

import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;

import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.features.history.loaders.NewsLoader;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsHighlightRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends NewsServerTest {

    /** The detail screen's model loads the article with only the chosen standard's highlights, still locked for a free user. */
    @Test
    public void detailLoadsArticleWithChosenHighlightStandardAndLockedHighlights() throws Exception {
        // The article id, a token string and the "ielts" standard are passed in.
        NewsHighlightRequest detail = new NewsHighlightRequest(RetrofitClient.getDefaultApi(), "n1", "token", "ielts");
        AtomicInteger answers = answers(detail);
        // The test calls getItemCount to start the load, then waits for the single reply.
        detail.getItemCount();
        await(() -> answers.get() == 1);
        NewsV2 news = detail.getResult2().getData();
        assertEquals("n1", news.getNewId());
        assertTrue(news.getContent().contains("mangroves"));
        assertFalse(news.getHighlightStandards().isEmpty());
        // Each returned highlight must belong to the chosen standard.
        for (HighlightInfo h : news.getHighlightStandards()) assertEquals("ielts", h.getStandardUniqueName());
        // A free user gets the highlights locked.
        assertFalse(news.getUnlockHighlight());
    }

    /** Two articles read on this device: the history screen's loader registers the device's push token and lists both, newest first. */
    @Test
    public void historyListsTheReadArticles() throws Exception {
        // n1 loads before n2, so n2 is the newer read.
        for (String id : new String[]{"n1", "n2"}) {
            NewsHighlightRequest detail = new NewsHighlightRequest(RetrofitClient.getDefaultApi(), id, "token", "ielts");
            AtomicInteger answers = answers(detail);
            detail.getItemCount();
            await(() -> answers.get() == 1);
        }
        NewsLoader history = new NewsLoader(RetrofitClient.getDefaultApi(), false);
        history.loadFirstPageIfEmpty();
        await(() -> history.getItemCount() > 0);
        List<String> ids = new ArrayList<>();
        // BriefAd entries are skipped, so only article ids are compared.
        for (NewsV2 news : history.getItems()) if (!(news instanceof BriefAd)) ids.add(news.getNewId());
        // Newest first: the article read last comes first.
        assertEquals(List.of("n2", "n1"), ids);
    }

    /** A free user who taps download on an article is asked to upgrade to PRO. */
    @Test
    public void downloadAsksAFreeUserToUpgrade() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailWebviewActivity.startWithId(list, "n1");
        try (ActivityController<NewsDetailWebviewActivity> controller =
                     Robolectric.buildActivity(NewsDetailWebviewActivity.class, shadowOf(list).getNextStartedActivity()).setup()) {
            controller.get().findViewById(R.id.download).performClick();
            // Runs the posted work so the dialog is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            // Host.shown finds a view in the dialog showing the upgrade text.
            assertNotNull(Host.shown(dialog.getWindow().getDecorView(), context.getString(R.string.mag_update_pro_download)));
        }
    }
}
