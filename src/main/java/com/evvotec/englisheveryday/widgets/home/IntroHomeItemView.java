/*
 * A home instruction card that shows a title and message, opens the instruction's URL when tapped
 * and can be closed. setInstruction stores the item, its adapter position and a callback that both
 * click handlers read later. The close button calls ArticleLoader.loadArticle with the instruction
 * id and then reports the position to the callback.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.home.HomeInstructionItem;
import com.evvotec.englisheveryday.features.home.adapters.HomeAdapter;
import com.evvotec.englisheveryday.features.home.loaders.ArticleLoader;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

public class IntroHomeItemView extends RelativeLayout {
    private TextView messageView, titleView;
    private HomeInstructionItem instruction;
    private HomeAdapter.HomeItemCallback closeListener;
    /**
     * -1 marks no position yet; the close callback is skipped while it holds.
     */
    private int position = -1;

    public IntroHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after onFinishInflate, which looks up titleView and messageView; before that the
     * setText calls would fail.
     */
    public void setInstruction(HomeInstructionItem instruction, int position, HomeAdapter.HomeItemCallback listener) {
        this.position = position;
        titleView.setText(instruction.getTitle());
        messageView.setText(instruction.getContent());
        this.closeListener = listener;
        this.instruction = instruction;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        findViewById(com.app4english.learnenglishwithnews.R.id.btn_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Before setInstruction, close does nothing.
                if (instruction != null) {
                    new ArticleLoader(RetrofitClient.getDefaultApi()).loadArticle(instruction.getId());
                    // The loader call above still runs when there is no callback or position.
                    if (closeListener != null && position != -1) {
                        closeListener.onPositionChosen(position);
                    }
                }
            }
        });
        // A tap anywhere on the card opens the instruction URL, once an instruction is set.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (instruction != null) {
                    EventTracker.openCustomTab(getContext(), instruction.getUrl());
                }
            }
        });
    }
}
