/*
 * A list card for one history entry. bindHistoryWord shows the word and, when there is one, its
 * meaning, and it wires the delete button to post a DeleteFavoriteEvent. Tapping the card posts a
 * LookupWordEvent for the entry. Single words get an empty source key, and other entries get a
 * marker key.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.HistoryWord;
import com.evvotec.englisheveryday.events.DeleteFavoriteEvent;
import com.evvotec.englisheveryday.events.LookupWordEvent;

import org.greenrobot.eventbus.EventBus;

public class HistoryWordItemView extends CardView {

    private HistoryWord history;
    private TextView wordView;
    private TextView meanView;

    public HistoryWordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindHistoryWord(HistoryWord history) {
        this.history = history;
        wordView.setText(history.getWord());
        // When there is no meaning, the label is collapsed with GONE so the card shows only the
        // word.
        if (TextUtils.isEmpty(history.getMean())) {
            meanView.setVisibility(View.GONE);
        } else {
            meanView.setVisibility(View.VISIBLE);
            meanView.setText(history.getMean());
        }
        // The delete listener is replaced on every bind so it captures this entry. The card's
        // click instead reads the history field at click time.
        findViewById(R.id.btn_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DeleteFavoriteEvent(history));
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordView = (TextView) findViewById(R.id.word);
        meanView = (TextView) findViewById(R.id.mean);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-word branch passes the same marker key that HeaderSlideDictView's save
                // button leaves out of a saved word. Both branches pass false as the third
                // argument.
                if (history.isWord()) {
                    EventBus.getDefault().post(new LookupWordEvent(history.getWord(), "", false));
                } else {
                    EventBus.getDefault().post(new LookupWordEvent(history.getWord(), "GLOSBE_KEY_jdoe_1122", false));
                }
            }
        });
    }
}
