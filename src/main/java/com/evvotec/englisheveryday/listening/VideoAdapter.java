/*
 * Shows a list of videos as large cards, with a blank padding row before the first card and after
 * the last. The constructor copies the given videos and adds an empty Video at each end.
 * getItemViewType gives those two end positions type 0 and every other position type 1, and
 * onCreateViewHolder inflates the padding layout or the card layout to match. Only card holders
 * are bound: they fill in the title, duration and thumbnails, and pass clicks on the card to the
 * OnVideoClickListener with the video they show.
 */
package com.evvotec.englisheveryday.listening;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Video;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Video> videos;
    private Context context;
    private OnVideoClickListener listener;
    private boolean showChannelThumb;

    public VideoAdapter(Context context, boolean showChannelThumb, List<Video> videos,
                        OnVideoClickListener listener) {
        this.context = context;
        this.showChannelThumb = showChannelThumb;
        // A null or empty list is kept without padding, so the adapter shows no rows instead of
        // two blank ones. A non-empty list is copied, so later changes to the caller's list do not
        // reach the adapter. For example, three videos become five entries: empty, v1, v2, v3,
        // empty.
        if (videos != null && videos.size() > 0) {
            // Empty items at both ends act as padding
            this.videos = new ArrayList<>();
            this.videos.addAll(videos);
            this.videos.add(0, new Video());
            this.videos.add(new Video());
        } else {
            this.videos = videos;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With five entries, positions 0 and 4 are padding and positions 1 to 3 are cards. This
        // method is not reached for a null list, because getItemCount reports zero rows.
        if (position == 0 || position == videos.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= videos.size()) {
            return;
        }
        // Padding holders have nothing to show, so the empty end entries are never bound.
        if (holder instanceof VideoViewHolder) {
            Video video = videos.get(position);
            ((VideoViewHolder) holder).bind(video, showChannelThumb, context, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_padding, parent, false);
            holder = new PaddingViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 1:
                    View view = inflater.inflate(R.layout.large_video_item_view, parent, false);
                    holder = new VideoViewHolder(view);
                    break;
                // getItemViewType only returns 0 or 1, so this branch falls back to the padding
                // layout for any other type.
                default:
                    view = inflater.inflate(R.layout.item_padding, parent, false);
                    holder = new PaddingViewHolder(view);
                    break;
            }
        }
        return holder;
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private ImageView thumb;
        private ImageView channelThumb;
        private View contentView;
        public TextView duration;

        public VideoViewHolder(View view) {
            super(view);
            title = view.findViewById(com.facebook.R.id.title);
            thumb = view.findViewById(R.id.thumb);
            channelThumb = view.findViewById(R.id.chanel_thumb);
            duration = view.findViewById(R.id.duration);
            contentView = view.findViewById(com.facebook.R.id.content);
        }

        /**
         * Runs each time the holder is reused, so every view is reset. The duration is hidden when
         * empty, the click handler is replaced so it reports the video now shown, and the channel
         * icon is hidden or reloaded.
         */
        public void bind(Video video, boolean showChannelThumb, Context context,
                         OnVideoClickListener listener) {
            title.setText(video.getTitle());
            if (!TextUtils.isEmpty(video.getDuration())) {
                duration.setVisibility(View.VISIBLE);
                duration.setText(video.getDuration());
            } else {
                duration.setVisibility(View.GONE);
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onVideoClick(video);
                }
            });
            // Each Glide call configures the same request, and into starts loading it into the
            // view. The placeholder shows until the image arrives, and the fade-in is skipped.
            DrawableTypeRequest<String> thumbRequest = Glide.with(context).load(video.getThumb());
            thumbRequest.dontAnimate();
            thumbRequest.placeholder(R.drawable.ic_no_image_rec);
            thumbRequest.into(thumb);
            // The channel icon shows only when the flag passed to the constructor is true and the
            // video has a channel thumbnail URL.
            if (TextUtils.isEmpty(video.getChanelThumb()) || !showChannelThumb) {
                channelThumb.setVisibility(View.GONE);
            } else {
                channelThumb.setVisibility(View.VISIBLE);
                DrawableTypeRequest<String> channelThumbRequest = Glide.with(context).load(video.getChanelThumb());
                channelThumbRequest.dontAnimate();
                channelThumbRequest.placeholder(R.drawable.ic_web_thumb_none);
                channelThumbRequest.into(channelThumb);
            }
        }

    }

    /**
     * Holds the blank end rows and has no views to bind.
     */
    public static class PaddingViewHolder extends RecyclerView.ViewHolder {

        public PaddingViewHolder(View view) {
            super(view);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(Video video);
    }
}
