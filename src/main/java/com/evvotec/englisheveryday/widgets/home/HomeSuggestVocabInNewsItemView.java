/*
 * Shows news items for one suggested word in a vertical list, with a "more" button that opens a
 * word search in history. onFinishInflate connects a ResultNewsAdapter to the newsItems list, and
 * bind fills that list and the word once.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.home.HomeSuggestVocabInNewsItem;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.home.adapters.ResultNewsAdapter;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeSuggestVocabInNewsItemView extends RelativeLayout {

    private RecyclerView newsRecycler;
    private List<NewsV2> newsItems;
    private ResultNewsAdapter newsAdapter;
    private TextView wordText;

    public HomeSuggestVocabInNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordText = findViewById(R.id.word);
        newsItems = new ArrayList<>();
        newsAdapter = new ResultNewsAdapter(newsItems);
        newsRecycler = findViewById(R.id.list_news);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setItemAnimator(null);
        newsRecycler.setAdapter(newsAdapter);
        // Nested scrolling is off so this list does not scroll on its own inside a scrolling
        // parent.
        newsRecycler.setNestedScrollingEnabled(false);

        findViewById(R.id.btn_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The word is read from the TextView at click time; before bind has set it, the
                // text is empty and the click does nothing.
                if (!TextUtils.isEmpty(wordText.getText().toString())) {
                    EventTracker.logEvent("home_suggested_content_more_clicked");
                    HistoryActivity.startWordSearch(getContext(), wordText.getText().toString());
                }
            }
        });
    }
    
    public void bind(HomeSuggestVocabInNewsItem homeSuggestVocabInNewsItem) {
        // Only the first bind with a word list fills the card; later calls return once newsItems
        // has entries.
        if (homeSuggestVocabInNewsItem.getWordList() == null || newsItems == null || newsItems.size() != 0) {
            return;
        }
        wordText.setText(homeSuggestVocabInNewsItem.getWord());
        newsItems.addAll(homeSuggestVocabInNewsItem.getWordList());
        // The adapter receives the word as its query along with the items.
        newsAdapter.setQuery(homeSuggestVocabInNewsItem.getWord());
        newsAdapter.notifyDataSetChanged();
    }
}
