/*
 * Shows the sub-packs of a vocabulary pack as rows with a name, an icon, a downloaded badge and a
 * delete button, and passes row taps and delete taps to a ChildPackActionListener. The constructor
 * sorts the caller's list in place so that downloaded packs come first, and from then on the
 * adapter reads and updates that same list. setPackDownloaded changes the flag on the matching
 * items, redraws every row and returns how many packs are now downloaded. It does not sort again,
 * so a pack stays in its position after its state changes.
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChildVocabPackAdapter extends RecyclerView.Adapter<ChildVocabPackAdapter.ChildPackViewHolder> {
    private List<VocabPack> packs;
    private ChildPackActionListener listener;

    public ChildVocabPackAdapter(final List<VocabPack> packs, ChildPackActionListener listener) {
        this.packs = packs;
        this.listener = listener;

        // Put pack downloaded to begin list
        Collections.sort(packs, new Comparator<VocabPack>() {
            @Override
            public int compare(VocabPack o1, VocabPack o2) {
                if (o1.isDownloaded() && !o2.isDownloaded()) {
                    return -1;
                } else if (!o1.isDownloaded() && o2.isDownloaded()) {
                    return 1;
                }

                // Packs with the same download state are ordered by display name, ignoring case.
                // For example, B (not downloaded), a (downloaded) and C (downloaded) end up as a,
                // C, B.
                return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            }
        });
    }

    @Override
    public void onBindViewHolder(ChildPackViewHolder holder, int position) {
        final VocabPack pack = packs.get(position);

        holder.nameView.setText(pack.getDisplayName());

        // Both the badge and the delete button follow the download flag. Each branch sets both of
        // them because a recycled holder keeps the visibility of the row it showed last.
        if (pack.isDownloaded()) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.downloadedView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.downloadedView.setVisibility(View.GONE);
        }

        // Loads the icon through the application context with no fade-in animation, and shows the
        // pack placeholder until the image arrives.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getAppContext()).load(pack.getIcon());
        request.dontAnimate();
        request.placeholder(R.drawable.ic_place_holder_pack);
        request.into(holder.iconView);

        // Listeners are replaced on every bind so that a recycled holder reports the pack that is
        // now bound at this position, not the one it showed before.
        holder.contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onPackClick(pack);
            }
        });

        holder.deleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onDeleteClick(pack);
            }
        });
    }

    @Override
    public ChildPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vocab_pack_child, parent,false);

        return new ChildPackViewHolder(itemView);
    }

    /**
     * Every item whose id equals the given pack's id gets the new flag, and the count covers the
     * whole list after the update. For example, with three packs of which one is downloaded,
     * marking a second one returns 2. The comparison calls equals on the argument's id, so that id
     * must be non-null.
     */
    public int setPackDownloaded(VocabPack pack, boolean downloaded) {
        int downloadedCount = 0;
        if (packs != null && pack != null) {
            for (VocabPack item : packs) {
                if (pack.getId().equals(item.getId())) {
                    item.setDownloaded(downloaded);
                }

                if (item.isDownloaded()) {
                    downloadedCount++;
                }
            }
            // Redraws all rows, because the positions of the changed items are not tracked.
            notifyDataSetChanged();

            return downloadedCount;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public static class ChildPackViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public View contentView;
        public View deleteView;
        public View downloadedView;

        public ChildPackViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            iconView = v.findViewById(R.id.avatar);
            contentView = v.findViewById(R.id.content);
            deleteView = v.findViewById(R.id.btn_delete);
            downloadedView = v.findViewById(R.id.downloaded);
        }
    }

    public interface ChildPackActionListener {
        void onPackClick(VocabPack pack);
        void onDeleteClick(VocabPack pack);
    }
}
