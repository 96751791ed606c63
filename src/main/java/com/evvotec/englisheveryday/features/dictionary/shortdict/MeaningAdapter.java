/*
 * Flattens a list of meaning groups into one list of header and meaning rows for a RecyclerView.
 * setMeanings rebuilds the flat list, getItemViewType reads each row's stored type,
 * onCreateViewHolder picks a layout by that type, and onBindViewHolder puts the row's text into
 * the single holder class used for both kinds of row.
 */
package com.evvotec.englisheveryday.features.dictionary.shortdict;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictItem;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictMean;

import java.util.ArrayList;

public class MeaningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // item type 0: part-of-speech header, 1: meaning row
    private ArrayList<ShortDictItem> items = new ArrayList<>();

    /**
     * Each group adds one type-0 row with its part-of-speech text, then one type-1 row per
     * meaning, so a group with three meanings gives four rows. A null list keeps the previous
     * rows, but the view is still told to refresh.
     */
    public void setMeanings(ArrayList<ShortDictMean> meanings) {
        if (meanings != null) {
            items.clear();
            for (ShortDictMean item : meanings) {
                items.add(new ShortDictItem(item.getType(), 0));
                for (String mean : item.getMeans()) {
                    items.add(new ShortDictItem(mean, 1));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a position beyond the current list.
        if (position >= items.size()) return;
        ShortDictItem item = this.items.get(position);
        ((MeaningViewHolder) holder).bindText(item.getContent());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 gets the header layout and any other value gets the content layout. Both layouts
        // must contain a TextView with id content, because the holder looks it up.
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mean_header, viewGroup, false);
            return new MeaningViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mean_content, viewGroup, false);
            return new MeaningViewHolder(view);
        }
    }

    public static class MeaningViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;

        public MeaningViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }

        public void bindText(String text) {
            contentView.setText(text);
        }
    }
}
