/*
 * Full-screen dialog that lists an exercise's levels through LevelAdapter, with a fixed title and
 * the exercise's name as an optional subtitle. Levels and title come from the arguments on first
 * creation and from saved state afterwards, both under LEVEL_LIST and EXTRA_TITLE.
 * ExerciseListFragment sets the listener, shows the dialog, and in the callback dismisses it and
 * opens the detail screen. The listener is never saved, so the rows of a recreated dialog call
 * nothing.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvotec.englisheveryday.entities.exercise.LevelExercise;

import java.util.ArrayList;

public class LevelDialogFragment extends DialogFragment {

    private ArrayList<LevelExercise> levels;
    private ExerciseSelectListener listener;

    private TextView subtitleView;
    private TextView titleView;
    private String title;

    static final String LEVEL_LIST = "extra_list_level";
    static final String EXTRA_TITLE = "extra_title";


    public static LevelDialogFragment newInstance(ArrayList<LevelExercise> exercises, String title) {
        LevelDialogFragment dialogFragment = new LevelDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(LEVEL_LIST, exercises);
        args.putString(EXTRA_TITLE, title);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Must be called before onCreateView, because the adapter copies the listener's value when it
     * is built there.
     */
    public void setListener(ExerciseSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);

        // On first creation the arguments supply both values. If there are no arguments, the list
        // and the title both stay null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                levels = getArguments().getParcelableArrayList(LEVEL_LIST);
                title = getArguments().getString(EXTRA_TITLE);
            }
        } else {
            title = savedInstanceState.getString(EXTRA_TITLE);
            levels = savedInstanceState.getParcelableArrayList(LEVEL_LIST);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
        // The adapter gets the listener's value at this moment, not a link to the field.
        LevelAdapter searchExampleAdapter = new LevelAdapter(levels, listener);
        exampleList.setAdapter(searchExampleAdapter);
        titleView = rootView.findViewById(R.id.title);
        subtitleView = rootView.findViewById(com.app4english.learnenglishwithnews.R.id.sub_title);
        titleView.setText(com.app4english.learnenglishwithnews.R.string.title_dialog_select_exercise_level);


        // TextUtils.isEmpty treats null and "" alike. In either case the subtitle is GONE and
        // takes no space.
        if (TextUtils.isEmpty(this.title)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(this.title);
            subtitleView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the arguments use, so onCreate's restore branch reads them
        // back.
        outState.putParcelableArrayList(LEVEL_LIST, levels);
        outState.putString(EXTRA_TITLE, title);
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
