/*
 * Shows the user levels as rows with a name, tinted icon and radio button, and marks as selected
 * any row whose key matches a stored key, ignoring case. A tap on a row stores that row's key,
 * reports it through MainFragmentListener.onLevelSelected and rebinds the old and new rows.
 * setSelectedKey does the same from outside but rebinds every row. Selection lives only in
 * selectedKey and selectedPosition, so each bind redraws a row's checked state from those two
 * fields.
 */
package com.evvotec.englisheveryday.features.main;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.UserLevel;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {
    /**
     * Index of the last bound or tapped row whose key matched selectedKey; it starts at 0, so the
     * first tap also rebinds row 0 even when nothing was selected.
     */
    private int selectedPosition;
    private List<UserLevel> levels;
    /**
     * Starts empty, so no row shows as selected until a key is set; a null key also matches no
     * row, since equalsIgnoreCase returns false for null.
     */
    private String selectedKey = "";
    private MainFragmentListener listener;

    public LevelAdapter(List<UserLevel> languages, MainFragmentListener listener) {
        this.levels = languages;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, final int position) {
        holder.nameText.setText(levels.get(position).getName());
        // Remembers where the selected row sits, so a later tap knows which row to refresh.
        if (levels.get(position).getKey().equalsIgnoreCase(selectedKey)) {
            selectedPosition = position;
        }
        holder.radio.setChecked(levels.get(position).getKey().equalsIgnoreCase(selectedKey));
        holder.container.setSelected(levels.get(position).getKey().equalsIgnoreCase(selectedKey));

        holder.iconView.setImageResource(levels.get(position).getIcon());
        holder.iconView.setColorFilter(
                ContextCompat.getColor(App.getAppContext(),levels.get(position).getColor()), PorterDuff.Mode.SRC_IN);
        holder.nameText.setTextColor(ContextCompat.getColor(App.getAppContext(),levels.get(position).getColor()));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previousItem = selectedPosition;
                selectedPosition = position;
                selectedKey = levels.get(position).getKey();
                if (listener != null) {
                    listener.onLevelSelected(selectedKey);
                }
                // Both rows are rebound so the old one loses its check and the new one gains it,
                // e.g. tapping row 2 while row 0 was selected refreshes rows 0 and 2.
                notifyItemChanged(previousItem);
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = View.inflate(parent.getContext(), R.layout.item_user_level_view, null);
        return new LevelViewHolder(layout);
    }

    public void setSelectedKey(String key) {
        selectedKey = key;
        if (listener != null) {
            listener.onLevelSelected(key);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView nameText;
        RadioButton radio;
        AppCompatImageView iconView;

        public LevelViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(com.karumi.dexter.R.id.container);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.level_icon);
            radio = (RadioButton) itemView.findViewById(com.facebook.R.id.radio);
            // The radio only displays state; because it is not clickable, the tap reaches the
            // container's click listener, which does the selecting.
            radio.setClickable(false);
        }
    }
}
