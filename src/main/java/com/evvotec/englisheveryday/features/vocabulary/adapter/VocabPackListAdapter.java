/*
 * Shows vocabulary packs in one of two row layouts, chosen by downloadedLayout, and filters them
 * by name through getFilter. It keeps the full list and the list currently shown. Both start as
 * the same list, and PackFilter builds a new shown list from the full one and swaps it in when it
 * publishes. Rows report taps and delete taps to a VocabPackActionListener, and the delete call
 * also says whether the tapped pack was the only one shown.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.VocabPack;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class VocabPackListAdapter extends RecyclerView.Adapter<VocabPackListAdapter.PackViewHolder> implements Filterable {
    /**
     * Everything the adapter was given. Filtering reads from this list but never changes it.
     */
    private List<VocabPack> allPacks;
    /**
     * The list the rows show. It is the full list until a filter publishes, then that filter's
     * result; an empty query sets it back to the full list.
     */
    private List<VocabPack> shownPacks;
    private VocabPackActionListener listener;
    private boolean downloadedLayout;
    private boolean showButtonsWhenDownloaded;

    private Filter filter;

    public VocabPackListAdapter(final List<VocabPack> packs, boolean downloadedLayout, boolean showButtonsWhenDownloaded, VocabPackActionListener listener) {
        this.allPacks = packs;
        this.shownPacks = packs;
        this.listener = listener;
        this.downloadedLayout = downloadedLayout;
        this.showButtonsWhenDownloaded = showButtonsWhenDownloaded;
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        final VocabPack pack = shownPacks.get(position);

        holder.nameView.setText(pack.getDisplayName());

        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getAppContext()).load(pack.getIcon());
        request.dontAnimate();
        request.placeholder(R.drawable.ic_place_holder_pack);
        request.into(holder.iconView);

        holder.contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onPackClick(pack);
            }
        });

        // A pack counts as having children if its sub-pack flag is set or its collection list is
        // non-empty; a null collection list counts as none.
        if (pack.hasChildrens() || (pack.getVocabularyCollections() != null
                && pack.getVocabularyCollections().size() > 0)) {
            holder.childIndicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.childIndicatorView.setVisibility(View.GONE);
        }

        // In the downloaded layout the content view keeps whatever visibility it already has. In
        // the recommendation layout, a downloaded pack's content view is set to GONE unless
        // showButtonsWhenDownloaded is true.
        if (!downloadedLayout) {
            if (pack.isDownloaded() && !showButtonsWhenDownloaded) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
            }
        }

        // The two layouts may not contain every id, and findViewById returns null for an id that
        // is missing from the inflated view. That is why these views are used only when they were
        // found.
        if (holder.downloadedView != null) {
            if (pack.isDownloaded()) {
                holder.downloadedView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadedView.setVisibility(View.GONE);
            }
        }

        if (holder.deleteView != null) {
            holder.deleteView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The last-pack flag is worked out at tap time from the list shown at that
                    // moment. After filtering down to one pack it is true, even if the full list
                    // holds more packs.
                    listener.onDeleteClick(pack, shownPacks.size() == 1);
                }
            });
        }
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(downloadedLayout? R.layout.item_vocab_downloaded_pack : R.layout.item_vocab_recommend_pack
                        , parent,false);

        return new PackViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return shownPacks.size();
    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first use and reused for every later query.
        if (filter == null) {
            filter = new PackFilter();
        }

        return filter;
    }

    public static class PackViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public AppCompatImageView iconView;
        public View childIndicatorView;
        public View contentView;
        public View deleteView;
        public View downloadedView;

        public PackViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name_shortcut);
            iconView = v.findViewById(R.id.ic_shortcut);
            contentView = v.findViewById(R.id.content);
            deleteView = v.findViewById(R.id.btn_delete);
            childIndicatorView = v.findViewById(R.id.ic_has_child);
            downloadedView = v.findViewById(R.id.ic_downloaded);
        }
    }

    public interface VocabPackActionListener {
        void onPackClick(VocabPack pack);
        void onDeleteClick(VocabPack pack, boolean isLastPack);
    }

    private class PackFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null or empty query publishes the full list again.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = allPacks;
                filterResults.count = allPacks.size();
            } else {
                List<VocabPack> packs = new ArrayList<>();

                // Searches the full list, so a wider query finds packs hidden by a narrower one.
                // The match is a trimmed, case-insensitive prefix: "ani" matches "Animals" but not
                // "Pet animals".
                for (VocabPack pack : allPacks) {
                    if (pack.getDisplayName().toUpperCase().trim()
                            .startsWith(constraint.toString().toUpperCase().trim())) {
                        packs.add(pack);
                    }
                }

                filterResults.values = packs;
                filterResults.count = packs.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and redraws all rows. Android's Filter runs
            // performFiltering on a worker thread and publishResults on the main thread, so the
            // swap happens on the main thread.
            shownPacks = (ArrayList<VocabPack>) results.values;
            notifyDataSetChanged();
        }
    }
}
