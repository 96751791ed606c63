/*
 * Shows the recorded takes, each with its name and a play or pause button, and tracks at most one
 * selected row, the one whose take is playing. Tapping an unselected row asks the listener to play
 * that take and selects it; tapping the selected row asks it to stop and clears the selection. The
 * records list is shared with the owning fragment, and clearSelection lets the owner reset the
 * icons when playback ends.
 */
package com.evvotec.englisheveryday.features.exercise.shadowing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.exercise.RecordShadowing;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private ArrayList<RecordShadowing> records;
    private PracticeShadowingFragment.PlaybackListener listener;
    /**
     * Index of the playing row, or -1 when nothing is selected.
     */
    private int selectedPosition = -1;

    public RecordAdapter(ArrayList<RecordShadowing> paragraphs, PracticeShadowingFragment.PlaybackListener listener) {
        this.records = paragraphs;
        this.listener = listener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_shadowing, parent, false);
        return new RecordViewHolder(view);
    }

    /**
     * Refreshes every row, since any row may still show the pause icon.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecordShadowing record = records.get(position);
        RecordViewHolder recordViewHolder = (RecordViewHolder)holder;
        recordViewHolder.nameView.setText(record.getName());
        // The icon is set on every bind because holders are recycled, so a reused row cannot keep
        // another row's pause icon.
        if (position == selectedPosition) {
            recordViewHolder.playButton.setImageResource(R.drawable.ic_pause_record_svg);
        } else {
            recordViewHolder.playButton.setImageResource(R.drawable.ic_play_record_svg);
        }
        recordViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping row 2 while row 0 plays calls onPlay for row 2 without onStop for row 0;
                // playRecord stops the player itself before loading the new file.
                if (selectedPosition != position) {
                    listener.onPlay(record.getPath());
                    selectedPosition = position;
                } else {
                    listener.onStop(record.getPath());
                    selectedPosition = -1;
                    v.setTag("");
                }
                // A full refresh redraws both the old and the new selected row, and it rebinds the
                // captured positions after records shift.
                notifyDataSetChanged();
            }
        });
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public AppCompatImageView playButton;

        public RecordViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            playButton = itemView.findViewById(R.id.btn_play);
        }
    }
}
