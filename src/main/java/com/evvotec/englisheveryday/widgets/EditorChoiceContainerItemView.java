/*
 * Renders one website category as a titled row with a horizontally scrolling news list and a "see
 * all" link. onFinishInflate sets up the views, the horizontal layout manager and the link once.
 * bind stores the category and a callback, sets the title and installs a new NewsListAdapter.
 * Tapping a news item opens the detail screen by its id, while the link calls the stored callback
 * instead of posting an event.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.features.editorchoice.WebsiteCategoryClickListener;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.home.news.NewsListAdapter;

public class EditorChoiceContainerItemView extends RelativeLayout {

    private TextView titleView;
    private TextView seeAllView;
    private RecyclerView listView;
    private WebsiteCategories categories;
    /**
     * Null until bind runs, or when bind is given null; in that case the link does nothing.
     */
    private WebsiteCategoryClickListener listener;

    public EditorChoiceContainerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(WebsiteCategories categories, WebsiteCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;

        titleView.setText(categories.getDisplayName());
        // A new adapter per bind keeps a reused row from showing the previous category's news.
        NewsListAdapter adapter = new NewsListAdapter(getContext(), categories.getNewsList(), new NewsListAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(NewsV2 n) {
                // Only the item's id is passed to the detail screen.
                NewsDetailWebviewActivity.startWithId(getContext(), n.getNewId());
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.name);
        seeAllView = findViewById(R.id.see_all);
        listView = findViewById(R.id.list_preview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);

        seeAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(categories);
                }
            }
        });
    }
}
