/*
 * Lists history words in rows of HistoryWordItemView, and each row binds its own word. Callers can
 * remove words by id or empty the list. Both operations edit the list that was passed to the
 * constructor. Removal tells the RecyclerView the position of each removed row.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.HistoryWord;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.HistoryWordItemView;

import java.util.Iterator;
import java.util.List;

public class HistoryWordAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<HistoryWord> historyWords;
    private LayoutInflater inflater;

    public HistoryWordAdapter(final List<HistoryWord> historyWords) {
        this.historyWords = historyWords;
    }

    /**
     * Empties the shared list without notifying the adapter, so the caller has to refresh the view
     * afterwards.
     */
    public void clearAll() {
        if (historyWords == null || historyWords.size() == 0) {
            return;
        }
        historyWords.clear();
    }

    public void removeById(int idToRemove) {
        if (historyWords == null || historyWords.size() == 0) {
            return;
        }

        // index counts only the items that are kept, so it is always the removed row's position in
        // the list as it stands after earlier removals. For example, with ids 5, 7, 5, removing 5
        // notifies position 0 and then position 1.
        Iterator iterator = historyWords.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof HistoryWord && idToRemove == ((HistoryWord) item).getId()) {
                iterator.remove();
                notifyItemRemoved(index);
            } else {
                index++;
            }
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        HistoryWordItemView itemView = (HistoryWordItemView) holder.getView();

        itemView.bindHistoryWord(historyWords.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once, from the context of the first parent, and reused for every
        // later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = inflater.inflate(R.layout.history_word_item_view, parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return historyWords.size();
    }
}
