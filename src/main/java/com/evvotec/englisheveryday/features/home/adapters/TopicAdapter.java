/*
 * Binds a list of topics to a RecyclerView, showing each topic's display name and thumbnail and
 * sending row taps to an OnTopicClickListener. The constructor keeps the caller's list as given
 * and adds no entries, yet getItemViewType still treats its first and last entries as padding
 * rows, so those two entries are never bound. The listener is handed to the static
 * TopicItemViewHolder on each bind.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.Topic;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTopicClickListener {
        void onTopicClick(Topic topic);
    }

    private List<Topic> topics;
    /**
     * Package-private and passed into bind, since the static holder has no reference to the
     * adapter.
     */
    OnTopicClickListener listener;

    public TopicAdapter(List<Topic> topics, OnTopicClickListener listener) {
        this.topics = topics;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never asks for a position.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public int getItemViewType(int position) {

        // In a one-topic list position 0 is both first and last, so the only row is padding.
        if (position == 0 || position == topics.size() - 1) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Stops before reading a position past the end of the list.
        if (position >= topics.size()) return;
        // Padding holders are skipped, so the topics at position 0 and at the last position are
        // never read.
        if (holder instanceof TopicItemViewHolder) {
            Topic topic = topics.get(position);
            ((TopicItemViewHolder) holder).bind(topic, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, null);
                return new TopicPaddingViewHolder(view);
            case 1:
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(R.layout.topic_item_view, null);
                return new TopicItemViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, null);
                return new TopicPaddingViewHolder(view);
        }
    }

    public static class TopicPaddingViewHolder extends RecyclerView.ViewHolder {

        public TopicPaddingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public TextView titleView;
        public View contentView;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            titleView = (TextView) itemView.findViewById(com.facebook.R.id.title);
            contentView = itemView.findViewById(com.facebook.R.id.content);
        }

        /**
         * Sets the title, replaces the click listener so a recycled row reports the topic it now
         * shows, and starts a Glide load of the topic's thumbnail into thumbView.
         */
        public void bind(final Topic topic, final OnTopicClickListener listener) {
            titleView.setText(topic.getDisplayName());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopicClick(topic);
                }
            });
            // load thumb
            com.bumptech.glide.Glide.with(App.getInstance())
                    .load(topic.getThumb())
                    .into(thumbView);
        }
    }
}
