/*
 * Lists ParagraphShadowing entries in a RecyclerView, showing each paragraph's HTML content as
 * styled text. A tap on the row or on its play button sends that paragraph to one
 * OnParagraphClickListener supplied by the owner. The adapter keeps the caller's list by
 * reference, so whatever the owning fragment puts in that list is what getItemCount and
 * onBindViewHolder read.
 */
package com.evvotec.englisheveryday.features.exercise.shadowing;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.exercise.ParagraphShadowing;

import java.util.ArrayList;

public class ParagraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * The list object passed in by the owner, held without copying; ParagraphShadowingFragment
     * fills it before handing it over.
     */
    private ArrayList<ParagraphShadowing> paragraphs;

    private ParagraphShadowingFragment.OnParagraphClickListener listener;

    public ParagraphAdapter(ArrayList<ParagraphShadowing> paragraphs, ParagraphShadowingFragment.OnParagraphClickListener listener) {
        this.paragraphs = paragraphs;
        this.listener = listener;
    }

    @Override
    public ParagraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself; the
        // parent is still passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paragraph_shadowing, parent, false);
        return new ParagraphViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paragraphs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position must be within the list; a null element is allowed and handled just below.
        final ParagraphShadowing paragraph = paragraphs.get(position);
        // Rows with a null paragraph or null content are shown empty and do nothing when clicked.
        if (paragraph == null || paragraph.getContent() == null) {
            ParagraphViewHolder emptyHolder = (ParagraphViewHolder)holder;
            // Holders are recycled, so text and both listeners are cleared; otherwise a reused row
            // would show and open the paragraph it last held.
            emptyHolder.titleView.setText(null);
            emptyHolder.playButton.setOnClickListener(null);
            emptyHolder.container.setOnClickListener(null);
            return;
        }

        ParagraphViewHolder paragraphViewHolder = (ParagraphViewHolder)holder;
        // Content is parsed as HTML, so markup tags render as styling rather than appearing as
        // literal text.
        paragraphViewHolder.titleView.setText(Html.fromHtml(paragraph.getContent()));

        // Both click targets call the listener with the paragraph captured at bind time, so the
        // row and its button always open the same entry.
        paragraphViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParagraphClick(paragraph);
            }
        });

        paragraphViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParagraphClick(paragraph);
            }
        });
    }

    /**
     * Looks up the row's three child views once per holder so binding does not search the view
     * tree again.
     */
    public class ParagraphViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public AppCompatImageView playButton;
        public View container;

        public ParagraphViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            playButton = itemView.findViewById(R.id.btn_play);
            container = itemView.findViewById(R.id.parent);
        }
    }
}
