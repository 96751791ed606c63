/*
 * Row for one book that shows its title and offline path and forwards taps to a
 * MyBookAdapter.BookActionListener. A tap on the row asks to open the book, and a tap on the
 * delete button asks to delete it. onFinishInflate attaches both handlers once, and bind supplies
 * the book and listener that they read at tap time.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.evvotec.englisheveryday.books.MyBookAdapter;
import com.evvotec.englisheveryday.entities.Book;

public class MyBookItemView extends RelativeLayout {

    private TextView titleView;
    private TextView pathView;
    private View deleteButton;

    private Book book;
    private MyBookAdapter.BookActionListener listener;

    public MyBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replacing book and listener here redirects the existing handlers; the delete button is made
     * visible on each bind.
     */
    public void bind(Book book, MyBookAdapter.BookActionListener listener) {
        this.book = book;
        this.listener = listener;
        titleView.setText(book.getTitle());
        pathView.setText(book.getBookOfflineUrl());
        deleteButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        pathView = findViewById(com.app4english.learnenglishwithnews.R.id.path);
        deleteButton = findViewById(com.app4english.learnenglishwithnews.R.id.btn_delete);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until bind supplies a listener, taps are ignored.
                if (listener != null) {
                    listener.onBookOpen(book);
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBookDelete(book);
                }
            }
        });
    }
}
