/*
 * Shows suggested new words in a RecyclerView framed by a blank padding row at each end. The
 * constructor copies the suggestions and adds a blank SuggestionNewVocab at both ends,
 * getItemViewType marks those two positions as type 0, and onCreateViewHolder inflates a padding
 * or word row to match. Word rows show the suggestion's word and pass taps on the row to the
 * OnSuggestionClickListener.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.SuggestionNewVocab;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSuggestionClickListener {
        void onSuggestionClick(SuggestionNewVocab vocab);
    }

    private List<SuggestionNewVocab> items;
    private OnSuggestionClickListener listener;

    public SuggestionAdapter(List<SuggestionNewVocab> items, OnSuggestionClickListener listener) {
        // A non-empty input is copied before padding, so the caller's list is left unchanged; 2
        // suggestions become 4 items.
        if (items != null && items.size() > 0) {
            this.items = new ArrayList<>();
            this.items.addAll(items);

            // empty items at both ends serve as padding
            this.items.add(0, new SuggestionNewVocab());
            this.items.add(new SuggestionNewVocab());
        } else {
            // An empty list is kept as given and a null one stays null; getItemCount reports 0 for
            // null, so no position is ever requested then.
            this.items = items;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 and size minus 1 hold the padding entries: with 4 items, 0 and 3 are padding
        // and 1 and 2 are words.
        if (position == 0 || position == items.size() - 1) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionNewVocab vocab = items.get(position);
        // Only word holders are bound; padding rows carry no data.
        if (holder instanceof SuggestionViewHolder) {
            ((SuggestionViewHolder) holder).bind(vocab);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, null);
                return new SuggestionAdapter.SuggestionPaddingViewHolder(view);
            case 1:
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(R.layout.item_suggest_word_in_home, null);
                return new SuggestionAdapter.SuggestionViewHolder(view);
            // getItemViewType yields only 0 or 1; any other type also gets a padding row.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, null);
                return new SuggestionAdapter.SuggestionPaddingViewHolder(view);
        }
    }

    public static class SuggestionPaddingViewHolder extends RecyclerView.ViewHolder {

        public SuggestionPaddingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, so bind can reach the adapter's listener.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;
        private View contentView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.word);
            contentView = itemView.findViewById(com.facebook.R.id.content);
        }

        public void bind(final SuggestionNewVocab suggestion) {
            wordView.setText(suggestion.getWord());
            // Rebinding replaces the listener, so a click always reports the suggestion the row
            // now shows.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSuggestionClick(suggestion);
                }
            });

        }
    }
}
