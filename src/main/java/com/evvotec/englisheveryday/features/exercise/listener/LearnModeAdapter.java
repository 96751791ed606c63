/*
 * Shows learn-mode exercises as a list of names, and each row reports its exercise's id and name
 * to an ExerciseSelectListener on a debounced click. The list and listener are fixed when the
 * adapter is built. The list is kept by reference rather than copied, and getItemCount reads its
 * size directly, so it must not be null.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.exercise.LearnModeExercise;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;

public class LearnModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LearnModeExercise> exercises;
    private ExerciseSelectListener listener;

    public LearnModeAdapter(ArrayList<LearnModeExercise> exerciseArrayList, ExerciseSelectListener listener) {
        this.exercises = exerciseArrayList;
        this.listener = listener;
    }

    @Override
    public LearnModeAdapter.LearnModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses the same item_level_exercise row layout as LevelAdapter.
        View searchExampleView = inflater.inflate(R.layout.item_level_exercise, parent, false);

        LearnModeAdapter.LearnModeViewHolder viewHolder = new LearnModeAdapter.LearnModeViewHolder(searchExampleView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The exercise is captured per bind, so when a row is recycled its new click handler
        // reports the exercise bound most recently.
        final LearnModeExercise exercise = exercises.get(position);
        LearnModeAdapter.LearnModeViewHolder viewHolder = (LearnModeAdapter.LearnModeViewHolder) holder;
        viewHolder.exampleText.setText(exercise.getName());
        viewHolder.exampleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is not restored after the dialog is recreated
                if (listener != null)
                    listener.onExerciseSelected(exercise.getId(), exercise.getName());
            }
        });
    }

    public class LearnModeViewHolder extends RecyclerView.ViewHolder {
        /**
         * The only view the holder keeps, found by the id example. Both the name and the click
         * handler go on it.
         */
        public TextView exampleText;

        public LearnModeViewHolder(View itemView) {
            super(itemView);
            exampleText = itemView.findViewById(R.id.example);
        }
    }
}
