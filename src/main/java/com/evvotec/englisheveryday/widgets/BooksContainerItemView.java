/*
 * Renders one book category as a titled row with a horizontally scrolling preview list and a "see
 * all" link. onFinishInflate wires the views, the horizontal layout manager and the link once,
 * while bind sets the title and swaps in a new adapter for the category's books each time. A tap
 * on the link posts a BookCategoriesClickEvent for whichever category was bound last.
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
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.events.BookCategoriesClickEvent;
import com.evvotec.englisheveryday.books.BookPreviewAdapter;

import org.greenrobot.eventbus.EventBus;

public class BooksContainerItemView extends RelativeLayout {

    private TextView titleView;
    private TextView seeAllView;
    private RecyclerView listView;
    private BookCategories categories;

    public BooksContainerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(BookCategories categories) {
        this.categories = categories;

        titleView.setText(categories.getDisplayName());
        // A new adapter is built on each bind, so a reused row never keeps the previous category's
        // books. The adapter is given the application context rather than this view's context.
        BookPreviewAdapter adapter = new BookPreviewAdapter(this.categories.getBookList(), App.getAppContext());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.chanel_name);
        seeAllView = findViewById(R.id.see_all);
        listView = findViewById(R.id.list_video_preview);

        // The layout manager is set once here because bind only replaces the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);

        seeAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BookCategoriesClickEvent(categories));
            }
        });
    }
}
