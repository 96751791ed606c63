/*
 * Shows an exercise's levels as a list of names, and each row reports its level's id and name to
 * an ExerciseSelectListener on a debounced click. The list and listener are kept by reference when
 * the adapter is built. getItemCount reads the list's size, so the list must not be null.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.exercise.LevelExercise;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LevelExercise> levels;
    private ExerciseSelectListener listener;

    public LevelAdapter(ArrayList<LevelExercise> exerciseArrayList, ExerciseSelectListener listener) {
        this.levels = exerciseArrayList;
        this.listener = listener;
    }

    @Override
    public LevelAdapter.LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View searchExampleView = inflater.inflate(R.layout.item_level_exercise, parent, false);

        LevelAdapter.LevelViewHolder viewHolder = new LevelAdapter.LevelViewHolder(searchExampleView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The level is captured per bind, so a recycled row's click handler reports the level
        // bound most recently.
        final LevelExercise exercise = levels.get(position);
        LevelAdapter.LevelViewHolder viewHolder = (LevelAdapter.LevelViewHolder) holder;
        viewHolder.exampleText.setText(exercise.getName());

        viewHolder.exampleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A click does nothing when no listener was passed in or the bound entry is null.
                if (listener != null && exercise != null)
                    listener.onExerciseSelected(exercise.getId(), exercise.getName());
            }
        });
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's only view, found by the id example. It shows the level name and takes the
         * click.
         */
        public TextView exampleText;

        public LevelViewHolder(View itemView) {
            super(itemView);
            exampleText = itemView.findViewById(R.id.example);
        }
    }
}
