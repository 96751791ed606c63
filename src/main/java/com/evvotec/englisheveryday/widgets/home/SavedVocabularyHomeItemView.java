/*
 * Home-screen card that shows the user's saved words and suggested new words as two horizontal
 * lists. The constructor inflates the layout and builds both adapters over list fields owned by
 * this view. setWords and setSuggestions later refill those same lists in place and notify the
 * adapters, so each adapter keeps working on one list object. Taps on a saved word, on a
 * suggestion, on see-all and on the suggestion title go to an optional SuggestWordCallback, to
 * analytics and to the default EventBus.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.SuggestionNewVocab;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.events.OpenListFolderEvent;
import com.evvotec.englisheveryday.features.home.adapters.RecentWordAdapter;
import com.evvotec.englisheveryday.features.home.adapters.SuggestionAdapter;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SavedVocabularyHomeItemView extends RelativeLayout {
    /**
     * Backing lists shared with the adapters; they are changed in place and are reassigned only by
     * initViews.
     */
    private List<SuggestionNewVocab> suggestions;
    private List<Word> words;
    private SuggestionAdapter suggestAdapter;
    private RecentWordAdapter wordAdapter;

    private RecyclerView wordList;
    private RecyclerView suggestList;
    private View seeAllView;
    private View suggestView;
    private View emptyView;
    private LayoutInflater inflater;
    private View rootView;

    private TextView wordCounter;

    /**
     * Optional host listener; every use checks it for null, so it can be set before or after data
     * arrives.
     */
    private SuggestWordCallback callback;

    /**
     * Shows the given text and makes the counter visible; a null or empty text leaves the
     * counter's current text and visibility as they were rather than hiding it.
     */
    public void setWordCounterText(String counterText) {
        if (wordCounter!=null) {
            if(!TextUtils.isEmpty(counterText)) {
                wordCounter.setText(counterText);
                wordCounter.setVisibility(View.VISIBLE);
                wordCounter.postInvalidate();
            }
        } else {
            Logs.log("ALOO", "dasdasdasdd");
        }
    }

    /**
     * Replaces the saved-word list. Null or empty input switches to the empty state without
     * clearing the old entries. Otherwise the list becomes the input plus one blank Word at each
     * end, e.g. three saved words give the adapter five entries, with the real words at indexes 1
     * to 3.
     */
    public void setWords(List<Word> words) {

        if(words==null || words.size()==0 || this.words==null) {
            seeAllView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            wordList.setVisibility(View.GONE);
            return;
        }

        this.words.clear();
        this.words.addAll(words);

        // empty entries pad both ends of the horizontal list
        this.words.add(0, new Word());
        this.words.add(new Word());

        // The list was changed in place behind the adapter, so the adapter must be told to rebind
        // everything.
        wordAdapter.notifyDataSetChanged();

        seeAllView.setVisibility(View.VISIBLE);
        wordList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Same visibility switch as the empty branch of setWords, without touching the list data or
     * the suggestion row.
     */
    public void showEmptyState() {
        seeAllView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        wordList.setVisibility(View.GONE);
    }

    /**
     * The inflater must be set before initViews, which uses it to inflate the layout into this
     * view.
     */
    public SavedVocabularyHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Same in-place refill and blank padding as setWords; on null or empty input only the
     * suggestion row is hidden, and the empty view and word list are left as they are.
     */
    public void setSuggestions(List<SuggestionNewVocab> suggestions) {
        if(suggestions==null || suggestions.size()==0 || this.suggestions==null) {
            suggestView.setVisibility(View.GONE);
            return;
        }
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        this.suggestions.add(0, new SuggestionNewVocab());
        this.suggestions.add(new SuggestionNewVocab());
        suggestAdapter.notifyDataSetChanged();
        suggestView.setVisibility(View.VISIBLE);
    }

    /**
     * Host-side hooks for a suggestion tap, a saved-word tap, and the closing of the word preview
     * dialog opened by that tap.
     */
    public interface SuggestWordCallback{
        void onSuggestionTapped(String word);

        void onWordTapped(String word);

        void onWordDismissed(String word);
    }

    /**
     * Inflates the layout with this view as parent, creates the shared lists and wires both
     * horizontal lists, each with its own layout manager because one manager serves one
     * RecyclerView. Item animators are turned off for both lists.
     */
    public void initViews() {
        rootView = inflater.inflate(R.layout.item_saved_vocab_home_view, this, true);

        words = new ArrayList<>();
        suggestions = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        wordCounter = rootView.findViewById(R.id.word_counter);
        seeAllView = rootView.findViewById(R.id.see_all);
        emptyView = rootView.findViewById(R.id.empty_view);
        suggestView = rootView.findViewById(R.id.view_suggest);
        wordList = rootView.findViewById(R.id.word_list);
        wordList.setItemAnimator(null);
        wordList.setLayoutManager(linearLayoutManager);
        wordAdapter = new RecentWordAdapter(words, new RecentWordAdapter.OnRecentWordClickListener() {
            @Override
            public void onRecentWordClick(final Word word) {
                // The host hears about the tap first, then the event is logged and the preview
                // dialog opens; closing it reports the same word through onWordDismissed.
                if(callback!=null)
                    callback.onWordTapped(word.getWord());
                EventTracker.logEvent("recent_word_clicked");
                DialogHelper.showWordPreviewDialog(getContext(), word, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(callback!=null)
                            callback.onWordDismissed(word.getWord());
                    }
                });

            }
        });

        suggestList = findViewById(R.id.suggest_word_list);
        suggestList.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager2 = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        suggestList.setLayoutManager(linearLayoutManager2);

        suggestAdapter = new SuggestionAdapter(suggestions, new SuggestionAdapter.OnSuggestionClickListener() {
            @Override
            public void onSuggestionClick(SuggestionNewVocab suggestionNewVocab) {
                if(callback!=null)
                    callback.onSuggestionTapped(suggestionNewVocab.getWord());
                EventTracker.logSuggestWordClicked(suggestionNewVocab.getType());
                // Posts a lookup for the suggested word with an empty string as the second
                // argument and false as the third; the lookup is left to whichever subscriber
                // handles the event.
                EventBus.getDefault().post(new LookupWordEvent(suggestionNewVocab.getWord(), "", false));
            }
        });

        suggestList.setAdapter(suggestAdapter);

        wordList.setAdapter(wordAdapter);

        // See-all opens the saved word list by posting an OpenListFolderEvent; it is visible only
        // while setWords has real words.
        rootView.findViewById(R.id.see_all).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                EventTracker.logEvent("home_saved_word_opened");
                EventBus.getDefault().post(new OpenListFolderEvent());
            }
        });


        rootView.findViewById(R.id.title_suggest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("suggest_word_view_info");
                // The dialog gets an empty click listener, so its button adds no action of its own
                // here.
                DialogHelper.showInfoDialog(getContext(), getContext().getString(R.string.msg_suggest_vocab), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
    }

    public void setSuggestWordCallback(SuggestWordCallback callback) {
        this.callback = callback;
    }
}
