/*
 * Hosts one exercise in the learn mode the user picked. onCreate reads an ExerciseInfoDetail from
 * saved state or the intent and chooses a mode, and ExerciseDetailPresenter loads the exercise for
 * that mode. onDataLoaded handles logout and not-mapped replies, then swaps in the fragment for
 * the current mode; choosing another mode in the dialog saves it as a preference and reloads
 * through the presenter. Fragment swaps depend on the resumed flag, which is cleared in onPause
 * and set in onPostResume, where deferred swaps are replayed. A sliding dictionary panel opened by
 * openDictionary changes the soft input mode as it expands or collapses.
 */
package com.evvotec.englisheveryday.features.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseActivity;
import com.evvotec.englisheveryday.entities.LogoutDeviceInfo;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ExerciseInfoDetail;
import com.evvotec.englisheveryday.entities.exercise.LearnModeExercise;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.exercise.dictation.DictationFragment;
import com.evvotec.englisheveryday.features.exercise.listener.ExerciseSelectListener;
import com.evvotec.englisheveryday.features.exercise.listener.LearnModeDialogFragment;
import com.evvotec.englisheveryday.features.exercise.shadowing.ParagraphShadowingFragment;
import com.evvotec.englisheveryday.features.exercise.webview.ExerciseWebFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;

import java.util.ArrayList;

public class ExerciseDetailActivity extends RefreshBaseActivity<ExerciseRequest> implements ExerciseView {
    private SlidingUpPanelLayout slidingLayout;
    private HeaderSlideDictView headerSlider;
    private ExerciseDetailPresenter presenter4;
    private Exercise exercise;
    /**
     * False from onPause until onPostResume; while false, fragment commits are deferred and
     * dictionary opening is skipped.
     */
    private boolean resumed = true;
    /**
     * Set when showExerciseFragment ran while paused; onPostResume replays the switch with the
     * mode that is current then.
     */
    private boolean pendingFragmentSwitch = false;
    private LearnModeExercise currentLearnMode;
    /**
     * Modes offered in the picker dialog and searched by getLearnModeName; it starts as a copy of
     * the intent's list and is replaced by the server's list in onDataLoaded.
     */
    private ArrayList<LearnModeExercise> learnModeExercises;
    private TextView learnModeText;

    /**
     * Returns the fragment in content_fragment only if it implements ActionModeListener; with no
     * fragment there, or another type, it returns null.
     */
    private ActionModeListener getExerciseFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        if (f instanceof ActionModeListener) {
            return (ActionModeListener) f;
        } else {
            return null;
        }
    }

    /**
     * Searches linearly by id and returns "" when the list isn't built yet or no mode matches; for
     * example, id "dictation" against a list holding only "normal" gives "".
     */
    private String getLearnModeName(String id) {
        if (learnModeExercises == null) {
            return "";
        }
        for (LearnModeExercise learnModeExercise : learnModeExercises) {
            if (id.equals(learnModeExercise.getId())) {
                return learnModeExercise.getName();
            }
        }
        return "";
    }

    /**
     * Prefers the mode whose id equals the saved preference, otherwise the first mode. For
     * example, a saved "shadowing" with modes [normal, shadowing] gives shadowing, while an empty
     * or unmatched preference gives normal. A null or empty list gives null.
     */
    private LearnModeExercise pickLearnMode(ArrayList<LearnModeExercise> modes) {
        if (modes == null || modes.size() == 0) {
            return null;
        }
        String pref = AppPreferences.getInstance().getSaveCurrentExerciseMode();
        if (!TextUtils.isEmpty(pref)) {
            for (LearnModeExercise mode : modes) {
                if (pref.equals(mode.getId())) {
                    return mode;
                }
            }
        }
        return modes.get(0);
    }

    /**
     * Only a WordLookupFragment in frame_lookup is refreshed; anything else there is left as it
     * is.
     */
    private void refreshLookupFragment() {
        Fragment lookupFragment = getSupportFragmentManager().findFragmentById(R.id.frame_lookup);
        if (lookupFragment instanceof WordLookupFragment) {
            ((WordLookupFragment) lookupFragment).reloadTabs();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_detail;
    }

    /**
     * The item goes under "extra_data", the same key that onCreate reads and onSaveInstanceState
     * writes.
     */
    public static void start(Context context, ExerciseInfoDetail item) {
        Intent intent = new Intent(context, ExerciseDetailActivity.class);
        intent.putExtra("extra_data", item);
        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded(ExerciseRequest dataSource) {
        super.onDataLoaded(dataSource);
        // Results arriving after the activity is destroyed are dropped; below API 17, where
        // isDestroyed does not exist, the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        if (dataSource != null && dataSource.getResult2() != null) {
            final LogoutDeviceInfo logoutDeviceInfo = dataSource.getResult2().getLogoutDeviceInfo();
            // The logout case is checked first and ends handling, so no exercise is shown when the
            // reply flags a logout with a device list.
            if (dataSource.getResult2().isLogout() && logoutDeviceInfo != null && logoutDeviceInfo.getLoggedInDevices() != null) {
                DialogHelper.showLogoutDialog(this,
                        logoutDeviceInfo.getLoggedInDevices(),
                        logoutDeviceInfo.getMaxConcurrentLoginDeviceNumber(),
                        false);
                return;
            }
            if (dataSource.getResult2().isExerciseNotMap()) {
                DialogHelper.showNoticeDialog(this, getString(R.string.msg_not_map_exercise), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                return;
            }
            // From here the server's data replaces the exercise and the mode list, and the
            // fragment and label are rebuilt for the mode already chosen. The label is looked up
            // again, so it shows the server's name for that id, or "" if the new list lacks it.
            exercise = dataSource.getResult2().getData();
            learnModeExercises.clear();
            learnModeExercises.addAll(exercise.getLearnModeExercises());
            showExerciseFragment(currentLearnMode.getId());
            learnModeText.setText(getLearnModeName(currentLearnMode.getId()));
        }
    }

    private ExerciseInfoDetail exerciseInfo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the info lets a recreated activity read it from saved state instead of from the
        // intent.
        outState.putParcelable("extra_data", exerciseInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            exerciseInfo = savedInstanceState.getParcelable("extra_data");
        } else {
            exerciseInfo = getIntent().getExtras().getParcelable("extra_data");
        }
        if (exerciseInfo == null) {
            finish();
            return;
        }
        // exerciseInfo and currentLearnMode are assigned before super.onCreate so they are ready
        // for createPresenter, which reads both.
        currentLearnMode = pickLearnMode(exerciseInfo.getLearnMode());
        super.onCreate(savedInstanceState);
        TextView textView = findViewById(com.facebook.R.id.title);
        EventTracker.logExerciseLevel(exerciseInfo.getLevel().getId());
        EventTracker.logExerciseMode(currentLearnMode.getId());
        // The list is a separate copy, so the later clear and addAll in onDataLoaded leave the
        // info's own list untouched.
        learnModeExercises = new ArrayList<>();
        learnModeExercises.addAll(exerciseInfo.getLearnMode());

        learnModeText = findViewById(R.id.txt_learn_mode);
        learnModeText.setText(currentLearnMode.getName());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // For example, a level name "A1" gives the exercise string followed by " - A1"; an empty
        // or null name adds nothing.
        String levelName = (TextUtils.isEmpty(exerciseInfo.getLevel().getName())) ? "" : " - " + exerciseInfo.getLevel().getName();
        textView.setText(getString(R.string.exercise) + levelName);
        findViewById(R.id.view_learn_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LearnModeDialogFragment dialog = LearnModeDialogFragment.newInstance(learnModeExercises);
                dialog.setListener(new ExerciseSelectListener() {
                    @Override
                    public void onExerciseSelected(String learnModeId, String name) {
                        // The chosen mode is saved so that pickLearnMode restores it on the next
                        // launch. setLearnMode rebuilds the request with the new mode and reloads,
                        // and the fragment switch itself happens when that data reaches
                        // onDataLoaded.
                        currentLearnMode = new LearnModeExercise(learnModeId, name);
                        AppPreferences.getInstance().setSaveCurrentExerciseMode(currentLearnMode.getId());
                        presenter4.setLearnMode(learnModeId);
                        learnModeText.setText(getLearnModeName(learnModeId));
                        // dismissAllowingStateLoss avoids the exception plain dismiss throws if
                        // the selection lands after the state was saved.
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "chooseLearnModeExerciseDialogFragment");
            }
        });
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // While collapsed the window resizes for the keyboard; when expanded, and in
                // openDictionary, it pans instead, so the panel's layout is not resized.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            @Override
            public void onPanelHidden(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

            @Override
            public void onPanelAnchored(View panel) {

            }
        });
        headerSlider = findViewById(R.id.header_slider);
        headerSlider.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {

            }
        }, this);
    }


    public void collapsePanel() {
        // Collapses only when the panel is at least partly open, that is, when the slide offset is
        // above 0.
        if (slidingLayout != null && slidingLayout.getSlideOffset() > 0) {
            slidingLayout.collapsePanel();
        }
    }

    @Override
    public ModelPresenter<ExerciseRequest> createPresenter() {
        // Kept in presenter4 so the mode dialog can call setLearnMode on this same presenter.
        presenter4 = new ExerciseDetailPresenter(this, this, exerciseInfo, currentLearnMode.getId());
        return presenter4;
    }

    public void openDictionary(String query, String contextSentence) {
        // Ignored between onPause and onPostResume, so the panel is not opened while the activity
        // is not in front.
        if (!resumed) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (headerSlider != null) {
            headerSlider.show(query, contextSentence);
        }
    }

    /**
     * Empty or null words are ignored; other words go through openDictionary, so the same resumed
     * check applies.
     */
    public void lookupWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        openDictionary(word, "GLOSBE_KEY_jdoe_1122");
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The content fragment sees the action mode first, and then the default handling in super
        // runs.
        ActionModeListener fragment = getExerciseFragment();
        if (fragment != null) {
            fragment.onActionModeStarted(mode);
        }
        super.onActionModeStarted(mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 200 refreshes the lookup tabs; everything else
        // is left to super.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            refreshLookupFragment();
        }
    }

    private void showExerciseFragment(String learnMode) {
        if (exercise == null) {
            return;
        }
        BaseFragment fragment = null;
        // Mode ids map to fragments: normal, fill_in_the_blank and link_phrase_word share the web
        // fragment. An unknown id leaves fragment null, and nothing changes.
        switch (learnMode) {
            case "normal":
            case "fill_in_the_blank":
            case "link_phrase_word":
                fragment = ExerciseWebFragment.newInstance(exercise);
                break;
            case "shadowing":
                fragment = ParagraphShadowingFragment.newInstance(exercise);
                break;
            case "dictation":
                fragment = DictationFragment.newInstance(exercise);
                break;
        }
        if (fragment != null) {
            // commit() after the activity has saved its state throws IllegalStateException, so
            // while paused the switch is only flagged.
            if (resumed) {
                pendingFragmentSwitch = false;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace removes whichever exercise fragment was in content_fragment, so
                // getExerciseFragment sees the newest one.
                transaction.replace(R.id.content_fragment, fragment, "ExerciseDetailFragment");
                transaction.commit();
            } else {
                // Fragment transactions are deferred until the activity is resumed again
                pendingFragmentSwitch = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.applyStatusBarColor(this, R.color.status_bar_color_blue);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // resumed is set here, after the fragments have resumed, rather than in onResume. The
        // deferred switch uses the mode current now, which may differ from the one first
        // requested.
        resumed = true;
        if (pendingFragmentSwitch) {
            if (currentLearnMode != null) {
                showExerciseFragment(currentLearnMode.getId());
            }
        }
    }
}
