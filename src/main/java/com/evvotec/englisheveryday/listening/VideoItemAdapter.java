/*
 * Shows each video of the given list in its own VideoItemView, inflated from video_item_view; the
 * view does the binding itself, and a null list yields no rows.
 */
package com.evvotec.englisheveryday.listening;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.VideoItemView;

import java.util.List;

public class VideoItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<Video> videos;

    public VideoItemAdapter(List<Video> videos) {
        this.videos = videos;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Positions past the end of the list are skipped.
        if (position >= videos.size()) {
            return;
        }
        // The cast expects the holder's view to be the VideoItemView inflated in
        // onCreateViewHolder.
        VideoItemView videoItemView = (VideoItemView) holder.getView();
        videoItemView.bind(videos.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }
}
