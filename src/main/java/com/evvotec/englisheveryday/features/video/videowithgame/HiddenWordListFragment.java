/*
 * Shows a scrolling list of the hidden words from one video round, one row per word, with the word
 * on top and its subtitle sentence below. newInstance packs the words and a skipped flag into the
 * arguments. onCreateView reads them back, picks one text color for every row from the flag, and
 * builds a RecyclerView with an inline adapter over that list.
 */
package com.evvotec.englisheveryday.features.video.videowithgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvotec.englisheveryday.entities.SubtitleHiddenWord;

import java.util.ArrayList;

/**
 * One page of the video statistics: the hidden words of a round, each above its subtitle
 * sentence; correct words in green, skipped ones in red.
 */
public class HiddenWordListFragment extends Fragment {

    /**
     * The list travels as Parcelables in the arguments, so it is rebuilt when the fragment is
     * recreated. skipped true colors the words red, false colors them green.
     */
    public static HiddenWordListFragment newInstance(ArrayList<SubtitleHiddenWord> words, boolean skipped) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_words", words);
        args.putBoolean("extra_skipped", skipped);
        HiddenWordListFragment fragment = new HiddenWordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is null when the key is absent, and getItemCount treats a null list as empty.
        ArrayList<SubtitleHiddenWord> words = getArguments().getParcelableArrayList("extra_words");
        // The color is chosen once here, so every row on the page shares it.
        int wordColor = ContextCompat.getColor(requireContext(), getArguments().getBoolean("extra_skipped")
                ? android.R.color.holo_red_dark : android.R.color.holo_green_dark);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Uses the platform two-line row layout: text1 holds the word and text2 the
                // sentence. The empty anonymous subclass is there because ViewHolder is abstract.
                return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView wordView = holder.itemView.findViewById(android.R.id.text1);
                wordView.setText(words.get(position).getWord());
                wordView.setTextColor(wordColor);
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(words.get(position).getSubContent());
            }

            @Override
            public int getItemCount() {
                // A null list gives an empty page instead of a crash on size().
                return words == null ? 0 : words.size();
            }
        });
        // The RecyclerView itself is the fragment's root view; there is no layout file.
        return list;
    }
}
