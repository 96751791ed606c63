/*
 * Shows vocabulary packs with a name and an icon. A pack that contains sub-packs gets an
 * indicator, and a pack without sub-packs shows whether it is downloaded. A tap on a row passes
 * the pack to the VocabPackClickListener. markDownloaded sets the flag on the matching items of
 * the constructor's list and redraws all rows, which pick up the new badge in onBindViewHolder.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.List;

public class VocabPackAdapter extends RecyclerView.Adapter<VocabPackAdapter.VocabPackViewHolder> {
    private List<VocabPack> packs;
    private VocabPackClickListener listener;

    public VocabPackAdapter(final List<VocabPack> packs, VocabPackClickListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VocabPackViewHolder holder, int position) {
        final VocabPack pack = packs.get(position);

        // A pack with sub-packs never shows the downloaded badge, even when its own flag is set.
        // Each branch sets both views because holders are reused across rows.
        if (pack.hasChildrens()) {
            holder.childIndicatorView.setVisibility(View.VISIBLE);
            holder.downloadedView.setVisibility(View.GONE);
        } else {
            holder.childIndicatorView.setVisibility(View.GONE);

            if (pack.isDownloaded()) {
                holder.downloadedView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadedView.setVisibility(View.GONE);
            }
        }

        holder.nameView.setText(pack.getDisplayName());

        // Loads the icon through the application context with no animation, and shows the
        // teacher-pack placeholder until the image arrives.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getAppContext()).load(pack.getIcon());
        request.dontAnimate();
        request.placeholder(R.drawable.ic_place_holder_pack_teacher);
        request.into(holder.iconView);

        holder.contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onPackSelected(pack);
            }
        });
    }

    @Override
    public VocabPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vocab_pack_teacher, parent,false);

        return new VocabPackViewHolder(itemView);
    }

    /**
     * Only ever sets the flag to true. Matching is by id, so a different instance with the same id
     * still marks the list's item. When the list or the pack is null, nothing changes and nothing
     * is redrawn.
     */
    public void markDownloaded(VocabPack pack) {
        if (packs != null && pack != null) {
            for (VocabPack item : packs) {
                if (pack.getId().equals(item.getId())) {
                    item.setDownloaded(true);
                }
            }
            // The whole list is redrawn because the positions of the matching items are not
            // tracked.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public static class VocabPackViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public View childIndicatorView;
        public View downloadedView;
        public View contentView;

        public VocabPackViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            iconView = v.findViewById(R.id.avatar);
            childIndicatorView = v.findViewById(R.id.ic_has_child);
            contentView = v.findViewById(R.id.content);
            downloadedView = v.findViewById(R.id.downloaded);
        }
    }

    public interface VocabPackClickListener {
        void onPackSelected(VocabPack pack);
    }
}
