/*
 * Lists exercises in one of two modes and opens the one the user picks. The learnMode flag comes
 * from saved state or arguments in onCreate, and createPresenter reads it to choose which loader
 * fills the list. A click first passes the pro-access check. It then opens a level-picker dialog
 * when the exercise has several levels, or starts ExerciseDetailActivity directly when it has one.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ExerciseInfoDetail;
import com.evvotec.englisheveryday.entities.exercise.LevelExercise;
import com.evvotec.englisheveryday.features.exercise.ExerciseDetailActivity;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;

import org.greenrobot.eventbus.EventBus;

public class ExerciseListFragment extends ListFragment implements
        ExerciseClickListener {
    private ExerciseListAdapter itemAdapter;
    private boolean learnMode;

    public static ExerciseListFragment newInstance(boolean isLearnMode) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("extra_data", isLearnMode);
        ExerciseListFragment newsByTopicFragment = new ExerciseListFragment();
        newsByTopicFragment.setArguments(arguments);
        return newsByTopicFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_list;
    }

    @Override
    public int getDividerHeight() {
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_small);
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // The adapter gets this fragment as its click listener, which routes row taps to
        // onExerciseClick.
        itemAdapter = new ExerciseListAdapter(getContext(), dataSource, this);
        return itemAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        return new ExerciseListPresenter(getContext(), this, learnMode);
    }

    // Non-pro users may open a limited number of exercises
    private boolean checkProAccess() {
        // Pro users pass at once and their opens are not counted.
        if (App.isProUser()) {
            return true;
        }
        // Worked case with a free limit of 3: stored counts 0 through 3 pass and are incremented,
        // so the count reaches 4. The next click then shows the pro dialog and returns false
        // without incrementing.
        if (AppPreferences.getInstance().getNumReadedExercise() > RemoteConfigManager.getInstance().getExerciseFreeNum()) {
            DialogHelper.showProRequiredDialogWithTracking(getContext(), R.string.msg_pro_for_exercise, "exercise");
            return false;
        }
        // The count goes up as soon as access is granted, before any level is picked. Closing the
        // level dialog without a choice therefore still uses up one open.
        AppPreferences.getInstance().incrementReadedExercise();
        return true;
    }

    @Override
    public void onExerciseClick(final Exercise model) {
        // A missing level list ignores the click before the access check, so it uses up no free
        // open.
        if (model.getLevelExercises() == null) return;
        if (checkProAccess()) {
            // With several levels, the listener is attached before the dialog is shown. It
            // dismisses the dialog, allowing state loss, and opens the detail screen with the
            // chosen level's id and name plus the exercise's learn modes, title and audio URL.
            if (model.getLevelExercises().size() > 1) {
                final LevelDialogFragment levelDialog = LevelDialogFragment.newInstance(model.getLevelExercises(), model.getRawTitle());
                levelDialog.setListener(new ExerciseSelectListener() {
                    @Override
                    public void onExerciseSelected(String id, String name) {
                        levelDialog.dismissAllowingStateLoss();
                        ExerciseInfoDetail exerciseInfoDetail = new ExerciseInfoDetail(model.getExerciseId(),
                                new LevelExercise(id, name), model.getLearnModeExercises(), model.getRawTitle(), model.getAudioUrl());
                        ExerciseDetailActivity.start(getActivity(), exerciseInfoDetail);
                    }
                });
                levelDialog.show(getFragmentManager(), "chooseLevelExerciseDialogFragment");
            } else if (model.getLevelExercises().size() == 1) {
                ExerciseInfoDetail exerciseInfoDetail = new ExerciseInfoDetail(model.getExerciseId(),
                        new LevelExercise(model.getLevelExercises().get(0).getId(), model.getLevelExercises().get(0).getName()), model.getLearnModeExercises(), model.getRawTitle(), model.getAudioUrl());
                ExerciseDetailActivity.start(getActivity(), exerciseInfoDetail);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // learnMode is set before super.onCreate, and createPresenter reads it later. Saved state
        // wins over the arguments.
        if (savedInstanceState != null) {
            learnMode = savedInstanceState.getBoolean("extra_data");
        } else if (getArguments() != null) {
            learnMode = getArguments().getBoolean("extra_data");
        }
        super.onCreate(savedInstanceState);
        // Registration happens on every onCreate, and the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as the argument, so onCreate reads both sources the same way.
        outState.putBoolean("extra_data", learnMode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
