/*
 * Binds each example string to a row, highlighting currentWord with WordClickableTextView, and
 * sends the tapped example to the OnWordSelectedListener declared by MoreExampleDialogFragment.
 * All rows share one layout. The list is read by position without a copy, so the item count
 * follows the list passed in.
 */
package com.evvotec.englisheveryday.features.save;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.WordClickableTextView;

import java.util.ArrayList;

public class WordExampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> examples;
    private MoreExampleDialogFragment.OnWordSelectedListener listener;
    private String currentWord;

    public WordExampleAdapter(ArrayList<String> examples, String currentWord, MoreExampleDialogFragment.OnWordSelectedListener listener) {
        this.examples = examples;
        this.listener = listener;
        // A null word becomes empty, so setTextAndHighlight always receives a string.
        this.currentWord = currentWord == null ? "" : currentWord;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_more_example, parent, false);
        return new ExampleViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list; the size is read with no check.
        return examples.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String example = examples.get(position);
        ExampleViewHolder viewHolder = (ExampleViewHolder) holder;
        viewHolder.exampleText.setTextAndHighlight(example, currentWord);
        // Each bind installs a new listener that captures this row's example, so a recycled row
        // reports the text it currently shows.
        viewHolder.contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onWordSelected(example);
            }
        });
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        public WordClickableTextView exampleText;
        public View contentView;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            exampleText = itemView.findViewById(R.id.example);
            contentView = itemView.findViewById(com.facebook.R.id.content);
        }
    }

}
