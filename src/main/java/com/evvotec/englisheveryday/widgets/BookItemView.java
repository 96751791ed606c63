/*
 * Shows one book in a list. onFinishInflate looks up the title, cover and "free" badge views and
 * makes the whole row post a BookOpenEvent, and bind then fills those views from a Book, so bind
 * only works once inflation has finished. Taps are reported through the default EventBus rather
 * than handled here.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.events.BookDeleteEvent;
import com.evvotec.englisheveryday.events.BookOpenEvent;
import com.evvotec.englisheveryday.config.PromoPopupManager;

import org.greenrobot.eventbus.EventBus;

public class BookItemView extends RelativeLayout {

    private TextView titleView;
    private ImageView thumbView;
    /**
     * Set by bind and read by the row's click listener when a tap happens, so the open event
     * carries the most recently bound book.
     */
    private Book book;
    private TextView freeView;

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Book book, boolean showDeletedButton) {
        this.book = book;
        titleView.setText(book.getTitle());

        // The badge needs all three conditions: a free book, a user without Pro, and the promo
        // flag switched on. If any one is false, the badge is hidden.
        if (book.isFree() && !App.isPro() && PromoPopupManager.promoVisible) {
            freeView.setVisibility(VISIBLE);
        } else {
            freeView.setVisibility(GONE);
        }

        if (showDeletedButton) {
            findViewById(R.id.btn_delete).setVisibility(VISIBLE);
            // A new listener is set on every bind, so a reused row deletes the book it now shows
            // and not an earlier one.
            findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new BookDeleteEvent(book));
                }
            });
        } else {
            findViewById(R.id.btn_delete).setVisibility(GONE);
        }

        // Glide shows the placeholder until the cover loads. Loading into the same ImageView
        // replaces any earlier request for it.
        com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(book.getThumb());
        builder.placeholder(R.drawable.ic_no_image_book);
        builder.into(thumbView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.title);
        thumbView = findViewById(R.id.thumb);
        freeView = findViewById(R.id.free);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BookOpenEvent(book));
            }
        });

    }
}
