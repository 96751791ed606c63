/*
 * Card that shows a word's text and opens a preview dialog for that word when tapped.
 * onFinishInflate finds the text view, and bindWord must come after it.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.analytics.DialogHelper;

public class LearnVocabWordItemView extends CardView {
    private TextView wordView;

    public LearnVocabWordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindWord(final Word word) {
        wordView.setText(word.getWord());
        // The listener captures this word, so each bind replaces it with one for the new word.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showWordPreviewDialog(getContext(), word, null);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordView = findViewById(R.id.word);
    }
}
