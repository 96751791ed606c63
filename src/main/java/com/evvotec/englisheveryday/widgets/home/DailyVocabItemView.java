/*
 * Shows one daily vocabulary entry on the home screen, inflating its own layout in the constructor
 * and looking up its child views once. bind fills the texts and stores the item and the save
 * listener. The three click handlers read those stored fields at tap time, so they always act on
 * the most recently bound item. Taps on the save button and on both speakers become EventBus
 * posts: a word lookup from the save button, or audio playback from a speaker. The save tap is
 * also reported to analytics and to the optional listener.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.home.HomeVocabularyItem;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

public class DailyVocabItemView extends RelativeLayout {
    private TextView wordView;
    private TextView exampleView;
    private TextView usPhoneticView;
    private TextView ukPhoneticView;
    private TextView saveCountView;
    private View usSpeakerView;
    private View ukSpeakerView;
    private HomeVocabularyItem vocabItem;
    private WordSaveListener saveListener;


    public DailyVocabItemView(Context context) {
        super(context);
        // Passing true attaches the inflated layout's children to this RelativeLayout, so
        // initViews can find them with findViewById; initViews must therefore run after this call.
        LayoutInflater.from(context).inflate(R.layout.item_daily_vocab_home_view, this, true);
        initViews();
    }

    private void initViews() {
        saveCountView = findViewById(R.id.save_count);
        wordView = findViewById(R.id.word);
        exampleView = findViewById(R.id.example);
        usSpeakerView = findViewById(R.id.speaker_us);
        ukSpeakerView = findViewById(R.id.speaker_uk);
        usPhoneticView = findViewById(R.id.us_phonetic);
        ukPhoneticView = findViewById(R.id.uk_phonetic);
        findViewById(R.id.btn_save).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is optional. The analytics event and the lookup event are posted
                // whether or not one is set. Taps before the first bind do nothing.
                if (vocabItem == null) {
                    return;
                }
                if (saveListener != null) {
                    saveListener.onWordSave(vocabItem.getWord());
                }
                EventTracker.logEvent("trending_word_save_clicked");
                EventBus.getDefault().post(new LookupWordEvent(vocabItem.getWord(), vocabItem.getExample(), false));
            }
        });
        // Each speaker posts the audio for its own accent; before the first bind the item is null
        // and nothing is posted.
        ukSpeakerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (vocabItem != null) {
                    EventBus.getDefault().post(new PlayAudioEvent(vocabItem.getUkAudio()));
                }
            }
        });
        usSpeakerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (vocabItem != null) {
                    EventBus.getDefault().post(new PlayAudioEvent(vocabItem.getUsAudio()));
                }
            }
        });
    }

    /**
     * Both fields are replaced on every call, so a reused view drops the previous item's listener;
     * a null listener is accepted because the save handler checks for it.
     */
    public void bind(HomeVocabularyItem data, WordSaveListener listener) {
        vocabItem = data;
        saveListener = listener;

        wordView.setText(data.getWord());
        // The view held in exampleView displays getMean; getExample is only sent with the save
        // button's lookup event.
        exampleView.setText(data.getMean());
        usPhoneticView.setText(data.getUsPhonetics());
        ukPhoneticView.setText(data.getUkPhonetics());
        // save_vocab_count is used as a format pattern filled with getSavedTimes, so a pattern
        // with one number placeholder and a count of 12 shows 12 in that spot.
        saveCountView.setText(String.format(getContext().getString(R.string.save_vocab_count), data.getSavedTimes()));
    }

    public interface WordSaveListener {
        void onWordSave(String word);
    }
}
