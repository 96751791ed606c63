/*
 * Shows a word with a list of news items containing it, plus a button that opens a word search.
 * Unlike the other home views, it inflates its own layout from the constructor instead of waiting
 * for onFinishInflate. showNews replaces the list contents and hands the word to the adapter as
 * the query; the more button passes the displayed word to HistoryActivity.startWordSearch.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.home.adapters.ResultNewsAdapter;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class LayoutSuggestVocabInNews extends RelativeLayout {
    private LayoutInflater inflater;
    private View rootView;
    private ResultNewsAdapter newsAdapter;
    private RecyclerView newsList;
    private List<NewsV2> news;
    private TextView wordView;

    /**
     * inflater is set first because setupViews uses it.
     */
    public LayoutSuggestVocabInNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setupViews();
    }

    private void setupViews() {
        // With attachToRoot true the layout's children are added to this view, and inflate returns
        // this view as rootView.
        rootView = inflater.inflate(R.layout.layout_suggest_vocab_in_news_home, this, true);
        wordView = rootView.findViewById(R.id.word);
        // The adapter holds this same list; showNews refills it in place.
        news = new ArrayList<>();
        newsAdapter = new ResultNewsAdapter(news);

        newsList = rootView.findViewById(R.id.list_news);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newsList.setLayoutManager(layoutManager);
        newsList.setItemAnimator(null);
        newsList.setAdapter(newsAdapter);
        // Nested scrolling is off, so this list does not take part in a scrolling parent's nested
        // scroll handling.
        newsList.setNestedScrollingEnabled(false);

        rootView.findViewById(R.id.btn_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Does nothing until showNews has put a non-empty word in wordView.
                if (TextUtils.isEmpty(wordView.getText().toString())) {
                    return;
                }
                HistoryActivity.startWordSearch(getContext(), wordView.getText().toString());
            }
        });
    }

    /**
     * A null or empty list returns early, leaving the previous word and news on screen.
     */
    public void showNews(List<NewsV2> news, String wordMeaning) {
        if (news == null || news.size() <= 0) {
            return;
        }
        wordView.setText(wordMeaning);
        // Clear and addAll refill the list the adapter holds rather than replacing it.
        this.news.clear();
        this.news.addAll(news);
        // The query is set before the notify so rebound rows use the new word.
        newsAdapter.setQuery(wordMeaning);
        newsAdapter.notifyDataSetChanged();
    }
}
