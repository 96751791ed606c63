/*
 * Shows a list of words in rows whose LearnVocabWordItemView does the binding. The adapter itself
 * only inflates the row layout and hands over the word at each position.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.LearnVocabWordItemView;

import java.util.List;

public class LearnVocabAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<Word> words;

    public LearnVocabAdapter(final List<Word> words) {
        this.words = words;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The cast expects the view held by each holder to be a LearnVocabWordItemView, as
        // inflated from item_learn_status_vocab_view in onCreateViewHolder.
        LearnVocabWordItemView itemView = (LearnVocabWordItemView) holder.getView();

        Object item = words.get(position);
        if (item instanceof Word) {
            itemView.bindWord((Word) item);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_learn_status_vocab_view, parent,false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
