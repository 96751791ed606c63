/*
 * Full-screen dialog with a transparent background that lists learn-mode exercises through
 * LearnModeAdapter under a fixed title. The list travels in the arguments under LEARN_MODE_LIST
 * and is saved back under the same key, so onCreate reads saved state when present and the
 * arguments otherwise. The listener is a plain field set with setListener and is never saved, so
 * after recreation the adapter receives null and clicks do nothing. show adds the fragment in its
 * own transaction, committed with state loss allowed.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.evvotec.englisheveryday.entities.exercise.LearnModeExercise;

import java.util.ArrayList;

public class LearnModeDialogFragment extends DialogFragment {
    private ArrayList<LearnModeExercise> learnModeExercises;
    private ExerciseSelectListener listener;
    private TextView titleView;

    public static LearnModeDialogFragment newInstance(ArrayList<LearnModeExercise> learnModeExercises) {
        LearnModeDialogFragment dialogFragment = new LearnModeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(LEARN_MODE_LIST, learnModeExercises);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Must be called before onCreateView, because the adapter copies the listener's value at that
     * point. Setting it later does not reach the rows already built.
     */
    public void setListener(ExerciseSelectListener listener) {
        this.listener = listener;
    }

    static final String LEARN_MODE_LIST = "extra_list_mode";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);

        // The arguments stand in for the saved state so that one read serves both cases. With
        // neither present, the early return leaves the list unset.
        if (savedInstanceState == null) {
            if (getArguments() == null) return;
            savedInstanceState = getArguments();
        }

        learnModeExercises = savedInstanceState.getParcelableArrayList(LEARN_MODE_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Fills the screen and clears the window background, so only the inflated layout draws
        // anything.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Both the back button and a touch outside the dialog dismiss it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.dialog_fragment_list_exercise_level, container, false);
        RecyclerView exampleList = rootView.findViewById(com.app4english.learnenglishwithnews.R.id.list_example);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        exampleList.setLayoutManager(linearLayoutManager);
        LearnModeAdapter searchExampleAdapter = new LearnModeAdapter(learnModeExercises, listener);
        exampleList.setAdapter(searchExampleAdapter);
        titleView = rootView.findViewById(R.id.title);
        titleView.setText(com.app4english.learnenglishwithnews.R.string.title_dialog_select_exercise_type);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(LEARN_MODE_LIST, learnModeExercises);
    }

    @Override
    public void show(@Nullable FragmentManager manager, @Nullable String tag) {
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // A null tag becomes an empty string. commitAllowingStateLoss lets show run even after the
        // host's state was saved, but that add may then be lost on restore.
        transaction.add(this, tag == null ? "" : tag);
        transaction.commitAllowingStateLoss();
    }
}
