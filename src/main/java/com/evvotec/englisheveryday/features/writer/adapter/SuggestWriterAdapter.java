/*
 * Shows suggested writers in a RecyclerView with an empty padding item before the first writer and
 * after the last. The constructor copies the list and adds two blank WriterInfo entries.
 * getItemViewType marks the first and last positions as type 0 and all others as type 1.
 * onCreateViewHolder inflates a padding layout or an info layout for these types, and
 * onBindViewHolder binds only info holders. A tap on a writer's content view is passed to
 * OnWriterClickListener with that writer.
 */
package com.evvotec.englisheveryday.features.writer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.WriterInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestWriterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<WriterInfo> writers;
    private OnWriterClickListener listener;

    public SuggestWriterAdapter(Context context, List<WriterInfo> writers, OnWriterClickListener listener) {
        this.context = context;
        // Empty entries at both ends are shown as padding items.
        if (writers != null && writers.size() > 0) {
            // The input is copied so the caller's list is left unchanged. For example, three
            // writers become five items, with positions 0 and 4 holding the blank entries.
            this.writers = new ArrayList<>();
            this.writers.addAll(writers);
            this.writers.add(0, new WriterInfo());
            this.writers.add(new WriterInfo());
        } else
            this.writers = writers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (writers == null)
            return 0;
        return writers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With five items, positions 0 and 4 are padding (type 0) and positions 1 to 3 are writers
        // (type 1).
        if (position == 0 || position == writers.size() - 1)
            return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a position beyond the list. Padding holders fall through the instanceof
        // check and are left unbound.
        if (position >= writers.size())
            return;

        if (holder instanceof SuggestWriterViewHolder) {
            final WriterInfo writerInfo = writers.get(position);
            ((SuggestWriterViewHolder) holder).bind(writerInfo, context, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v = null;
        LayoutInflater inflater;
        switch (viewType) {
            case 0:
                inflater = LayoutInflater.from(parent.getContext());
                View paddingView = inflater.inflate(R.layout.item_padding, null);
                v = new PaddingViewHolder(paddingView);
                break;
            case 1:
                inflater = LayoutInflater.from(parent.getContext());
                View infoView = inflater.inflate(R.layout.suggest_writer_item_info_view, null);
                v = new SuggestWriterViewHolder(infoView);
                break;
            // getItemViewType only returns 0 or 1, so this branch only acts as a padding fallback.
            default:
                inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_padding, null);
                v = new PaddingViewHolder(view);
                break;
        }
        return v;
    }

    public static class PaddingViewHolder extends RecyclerView.ViewHolder {

        public PaddingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SuggestWriterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        private ImageView thumbView, sourceThumbView;
        private View contentView;


        public SuggestWriterViewHolder(View itemView) {
            super(itemView);
            // The title and content ids come from com.facebook.R, while the image ids come from
            // the app's own R.
            titleView = (TextView) itemView.findViewById(com.facebook.R.id.title);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            sourceThumbView = (ImageView) itemView.findViewById(R.id.source_thumb);
            contentView = itemView.findViewById(com.facebook.R.id.content);
        }

        /**
         * A new click listener is set on each bind, so a recycled holder always reports the writer
         * it currently shows.
         */
        public void bind(final WriterInfo writerInfo, Context context, final OnWriterClickListener listener) {
            titleView.setText(writerInfo.getWriterName());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWriterClick(writerInfo);
                }
            });

            // The same request object is configured before into is called; the placeholder shows
            // until the avatar loads.
            com.bumptech.glide.DrawableTypeRequest<String> glideRequest = com.bumptech.glide.Glide.with(context)
                    .load(writerInfo.getWriterAvatar());
            glideRequest.dontAnimate();
            glideRequest.placeholder(R.drawable.ic_no_image_rec);
            glideRequest.into(thumbView);

            // The source thumbnail is loaded into its own view with the same no-animation and
            // placeholder settings.
            glideRequest = com.bumptech.glide.Glide.with(context)
                    .load(writerInfo.getSourceThumb());
            glideRequest.dontAnimate();
            glideRequest.placeholder(R.drawable.ic_no_image_rec);
            glideRequest.into(sourceThumbView);
        }
    }

    public interface OnWriterClickListener {
        void onWriterClick(WriterInfo writerInfo);
    }
}
