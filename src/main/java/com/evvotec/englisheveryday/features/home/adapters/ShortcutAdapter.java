/*
 * Binds ShortCutHomeItem entries, each with a name and an icon, to a RecyclerView and forwards
 * taps to an OnShortcutClickListener. onCreateViewHolder inflates the same row layout for every
 * position, and onBindViewHolder fills the holder's public views from the shortcut at that
 * position.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    public interface OnShortcutClickListener {
        void onShortcutClick(ShortCutHomeItem shortcut);
    }

    private List<ShortCutHomeItem> items;
    private OnShortcutClickListener listener;
    /**
     * Kept so onBindViewHolder can resolve each shortcut's name through getName(context).
     */
    private Context context;

    public ShortcutAdapter(Context context, List<ShortCutHomeItem> items, OnShortcutClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        ShortCutHomeItem shortcut = items.get(position);

        holder.nameView.setText(shortcut.getName(context));
        holder.iconView.setImageResource(shortcut.getIcon());
        // The listener is replaced on every bind so a recycled row reports the shortcut it now
        // shows; taps reach the adapter's listener through onDebouncedClick.
        holder.contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                listener.onShortcutClick(shortcut);
            }
        });
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shortcut_in_home, null);
        return new ShortcutViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, with public fields that onBindViewHolder sets directly.
     */
    public static class ShortcutViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public AppCompatImageView iconView;
        public View contentView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_shortcut);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ic_shortcut);
            contentView = itemView.findViewById(com.facebook.R.id.content);
        }
    }
}
