/*
 * Runs a vocabulary practice session for one folder: it keeps the folder's words, builds rounds of
 * up to ten words, feeds each word to a child game screen (multiple choice or writing) through an
 * activity-scoped view model, and shows a statistics page with per-state counts and a filterable
 * word list. onCreate reads the folder and mode and registers on the event bus. onViewCreated then
 * creates the lists, inserts the child game, wires the views and observes the folder's words. Each
 * word load leads either to statistics or straight to a new round. Every answer arrives as a
 * WordAnsweredEvent, which syncs the word, moves currentIndex through roundWords, and at the end
 * of the round returns to statistics. Review states are read as null or 0 for not seen, 1 for
 * mastered, 2 for wrong or learning, and 3 for not sure.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.Reloadable;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.WordAnsweredEvent;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.vocabulary.adapter.LearnVocabAdapter;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VocabularyLearnFragment extends BaseFragment implements View.OnClickListener, Reloadable {
    private WordListViewModel wordViewModel;
    private VocabularyViewModel learnViewModel;
    private VocabFolder folder;
    /**
     * Full word list of the folder; it is refilled in place on every load and shuffled by
     * startNewRound.
     */
    private ArrayList<Word> allWords;
    /**
     * Backs the adapter, which holds this same instance, so it is cleared and refilled rather than
     * reassigned.
     */
    private ArrayList<Word> displayedWords;
    /**
     * Words of the current round, indexed by currentIndex.
     */
    private ArrayList<Word> roundWords;
    private LearnVocabAdapter wordAdapter;
    private View loadingView, learnView, statisticView;
    private TextView folderNameText, allCountText, correctNumberText, notSureNumberText, textWrongNumber, newNumberText, positionText, percentText, numAllTitleText;
    private ProgressBar progressBar;
    private FrameLayout adContainer;
    private AppCompatImageView iconMode;
    private ArcProgress arcProgress;
    private View tabNotSeen, tabLearning, tabNotSure, tabMastered, learnButton;
    private RecyclerView wordList;
    private AppCompatImageView speakerIcon;
    private TextView learnButtonText;
    private AppBarLayout appBar;
    private LinearLayout titleCollapse, titleExpanded;
    /**
     * Replaced in onCreate by the value from the arguments or from saved state.
     */
    private String learnMode = "choice";
    /**
     * Counts answers in the current round that left a word in state 1 or 3; startNewRound resets
     * it.
     */
    private int correctCount = 0;
    /**
     * Each flag records the last fade target, so an animation starts only when the scroll crosses
     * a threshold and not on every offset change.
     */
    private boolean titleCollapseShown = false, titleExpandedShown = true;

    /**
     * Hides the expanded title once the app bar is at least 30% collapsed and fades it back in
     * below that; for example, a scroll range of 200 and an offset of -60 gives 0.3, which fades
     * it out.
     */
    private void fadeTitleExpanded(float percent) {
        if (percent >= 0.3f) {
            if (titleExpandedShown) {
                fadeView(titleExpanded, 200, View.INVISIBLE);
                titleExpandedShown = false;
            }
        } else {
            if (!titleExpandedShown) {
                fadeView(titleExpanded, 200, View.VISIBLE);
                titleExpandedShown = true;
            }
        }
    }

    /**
     * The collapsed title appears only from 60%, so between 0.3 and 0.6 both titles are hidden and
     * never overlap while fading.
     */
    private void fadeTitleCollapsed(float percent) {
        if (percent >= 0.6f) {
            if (!titleCollapseShown) {
                fadeView(titleCollapse, 200, View.VISIBLE);
                titleCollapseShown = true;
            }
        } else {
            if (titleCollapseShown) {
                fadeView(titleCollapse, 200, View.INVISIBLE);
                titleCollapseShown = false;
            }
        }
    }

    /**
     * Kept in a field so that onDestroy can remove the same instance it registered.
     */
    private Observer<List<Word>> wordsObserver = new Observer<List<Word>>() {
        @Override
        public void onChanged(List<Word> wordList) {
            onWordsLoaded(wordList);
        }
    };

    /**
     * A null list is ignored. Otherwise the words are copied into allWords, and a folder with no
     * reviewed word goes straight into a round instead of the statistics page.
     */
    private void onWordsLoaded(List<Word> wordList) {
        if (wordList == null) {
            return;
        }
        allWords.clear();
        allWords.addAll(wordList);
        if (hasReviewedWords()) {
            showStatistics();
        } else {
            startNewRound();
        }
    }

    /**
     * Shows the word at the current position, builds its answer options, and publishes it to
     * learnViewModel, from which the game screen takes it. An empty round leaves the views
     * untouched.
     */
    private void showCurrentWord(List<Word> words) {
        if (words.isEmpty()) {
            return;
        }
        Word word = words.get(currentIndex);
        currentIndex = 0;
        prepareChoices(word);
        learnViewModel.setWord(word);
        // Position is shown one-based, so index 0 of a 10-word round reads "1/10".
        positionText.setText(String.format("%s/%s", currentIndex + 1, words.size()));
        progressBar.setIndeterminate(false);
        // The maximum is size minus one, so the bar is full on the last word: a 10-word round has
        // max 9 and reaches it at index 9.
        progressBar.setMax(words.size() - 1);
        progressBar.setProgress(currentIndex);
    }


    /**
     * Position inside roundWords; onAnswerWord advances it, and showStatistics and showCurrentWord
     * reset it.
     */
    private int currentIndex = 0;

    /**
     * Only in choice mode. It builds the distractor pool from the text of every other folder word,
     * picks up to three distinct distractors at random, then inserts the correct answer at a
     * random position. Example: a pool of two distinct strings yields up to two distractors, and
     * the answer lands at index 0, 1 or 2. An empty pool yields a list holding only the answer.
     */
    private void prepareChoices(Word word) {
        if ("choice".equals(learnMode)) {
            choices.clear();
            for (Word w : allWords) {
                // Words are excluded by id, not by text, so another entry with the same spelling
                // can still appear as a distractor.
                if (!w.getId().equals(word.getId())) {
                    choices.add(w.getWord());
                }
            }
        }
        if ("choice".equals(learnMode) && choices != null) {
            List<String> randomChoices = new ArrayList<>();
            Random rand = new Random();
            // With four or more candidates it aims for three distractors, which gives four options
            // with the answer.
            if (choices.size() >= 4) {
                int loop = 0;
                // Draws are random with replacement, and the 101-try cap ends the loop when the
                // pool holds too few distinct strings, leaving fewer than three.
                while (randomChoices.size() < 3 && loop <= 100) {
                    String choice = choices.get(rand.nextInt(choices.size()));
                    loop++;
                    if (!randomChoices.contains(choice)) {
                        randomChoices.add(choice);
                    }
                }
            } else if (choices.size() >= 1) {
                // With one to three candidates it tries to take them all within 11 draws, so it
                // can end with fewer than the pool size.
                int loop = 0;
                while (randomChoices.size() < choices.size() && loop <= 10) {
                    String choice = choices.get(rand.nextInt(choices.size()));
                    loop++;
                    if (!randomChoices.contains(choice)) {
                        randomChoices.add(choice);
                    }
                }
            }
            if (randomChoices.size() == 0) {
                randomChoices.add(word.getWord());
            } else {
                // nextInt(size + 1) allows every slot, including the end, so the answer is not
                // tied to one position.
                randomChoices.add(rand.nextInt(randomChoices.size() + 1), word.getWord());
            }
            learnViewModel.setWordList(randomChoices);
        }
    }

    /**
     * Reused distractor pool, rebuilt for each word in choice mode.
     */
    private List<String> choices = new ArrayList<>();

    /**
     * Rebuilds displayedWords for the clicked tab. Not seen matches state null or 0, learning
     * matches 2, not sure matches 3 and mastered matches 1. The adapter is then told that all data
     * changed.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayedWords.clear();
            selectTab(v.getId());
            for (Word word : allWords) {
                if (v.getId() == R.id.tab_not_seen && (word.getreview_state() == null || word.getreview_state().equals(0))) {
                    displayedWords.add(word);
                }
                if (v.getId() == R.id.tab_learning && word.getreview_state() != null && word.getreview_state().equals(2)) {
                    displayedWords.add(word);
                }
                if (v.getId() == R.id.tab_not_sure && word.getreview_state() != null && word.getreview_state().equals(3)) {
                    displayedWords.add(word);
                }
                if (v.getId() == R.id.tab_mastered && word.getreview_state() != null && word.getreview_state().equals(1)) {
                    displayedWords.add(word);
                }
            }
            wordAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds all views and wires the app-bar fades, the word list, the back buttons, the tabs, the
     * counter labels, the mode icon and the speaker toggle, then loads the banner through reload.
     * speakerIcon must already be found, which onViewCreated does before calling this.
     */
    private void initViews(View rootView) {
        adContainer = rootView.findViewById(R.id.ad_container);
        learnButtonText = rootView.findViewById(R.id.tv_btn_learn);
        loadingView = rootView.findViewById(R.id.loading_view);
        iconMode = rootView.findViewById(R.id.icon_mode);
        arcProgress = rootView.findViewById(R.id.progress);
        wordList = rootView.findViewById(R.id.data);
        progressBar = rootView.findViewById(R.id.progress_learn);
        learnView = rootView.findViewById(R.id.learn_view);
        statisticView = rootView.findViewById(R.id.statistic_view);
        folderNameText = rootView.findViewById(R.id.folder_name);
        allCountText = rootView.findViewById(R.id.tv_all);
        numAllTitleText = rootView.findViewById(R.id.num_all_title);
        positionText = rootView.findViewById(R.id.position);
        percentText = rootView.findViewById(R.id.percent);
        appBar = rootView.findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // The collapse fraction is |offset| / range; for example, -150 over 200 gives
                // 0.75, which hides the expanded title and shows the collapsed one.
                float percent = (float) Math.abs(verticalOffset) / (float) scrollRange;
                fadeTitleExpanded(percent);
                fadeTitleCollapsed(percent);
            }
        });
        titleCollapse = rootView.findViewById(R.id.title_collapse);
        titleExpanded = rootView.findViewById(R.id.title_expanded);
        int spacing = getResources().getDimensionPixelSize(R.dimen.list_divider_height_small);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spacing);
        wordList.addItemDecoration(spacingItemDecoration);
        wordList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets displayedWords itself, so the tab and statistics code changes what it
        // shows by editing that list.
        wordAdapter = new LearnVocabAdapter(displayedWords);
        wordList.setAdapter(wordAdapter);
        learnButton = rootView.findViewById(R.id.btn_learn);
        rootView.findViewById(R.id.btn_back_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back during a round leads to statistics once any word has been reviewed;
                // otherwise it leaves the screen.
                if (hasReviewedWords()) {
                    showStatistics();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        rootView.findViewById(R.id.btn_back_statistic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After popping, MainActivity is asked to check its prompts when it is the host.
                getActivity().onBackPressed();
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkPromptsOnResume(false);
                }
            }
        });
        rootView.findViewById(R.id.btn_back_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("vocab_play_next_round");
                // Starts a round from the current word states; it is reached from the statistics
                // page button.
                startNewRound();
            }
        });
        tabNotSeen = rootView.findViewById(R.id.tab_not_seen);
        tabLearning = rootView.findViewById(R.id.tab_learning);
        tabNotSure = rootView.findViewById(R.id.tab_not_sure);
        tabMastered = rootView.findViewById(R.id.tab_mastered);
        tabNotSeen.setOnClickListener(tabClickListener);
        tabLearning.setOnClickListener(tabClickListener);
        tabNotSure.setOnClickListener(tabClickListener);
        tabMastered.setOnClickListener(tabClickListener);
        newNumberText = rootView.findViewById(R.id.number_new);
        // Each counter uses its tab's color; the wrong counter shares the learning tab color,
        // because both stand for state 2.
        newNumberText.setTextColor(getResources().getColor(R.color.color_tab_not_seen));
        ((TextView) rootView.findViewById(R.id.name_new)).setText(getString(R.string.tab_not_seen));
        textWrongNumber = rootView.findViewById(R.id.number_wrong);
        textWrongNumber.setTextColor(getResources().getColor(R.color.color_tab_learning));
        ((TextView) rootView.findViewById(R.id.name_wrong)).setText(getString(R.string.tab_wrong));
        notSureNumberText = rootView.findViewById(R.id.number_not_sure);
        notSureNumberText.setTextColor(getResources().getColor(R.color.color_tab_not_sure));
        ((TextView) rootView.findViewById(R.id.name_not_sure)).setText(getString(R.string.tab_note_sure));
        correctNumberText = rootView.findViewById(R.id.number_correct);
        correctNumberText.setTextColor(getResources().getColor(R.color.color_tab_mastered));
        ((TextView) rootView.findViewById(R.id.name_correct)).setText(getString(R.string.tab_mastered));
        // Any mode other than "choice" gets the writing icon.
        if (learnMode.equals("choice")) {
            iconMode.setVisibility(View.VISIBLE);
            iconMode.setImageResource(R.drawable.ic_multichoice_svg);
        } else {
            iconMode.setVisibility(View.VISIBLE);
            iconMode.setImageResource(R.drawable.ic_learn_write_svg);
        }
        // The speaker toggle appears only when TTS is ready, and its icon reflects the stored
        // preference.
        if (TtsManager.getInstance().isReady()) {
            speakerIcon.setVisibility(View.VISIBLE);
            if (AppPreferences.getInstance().isEnableSpeakerWhenLearn()) {
                speakerIcon.setImageResource(R.drawable.ic_speaker_svg);
            } else {
                speakerIcon.setImageResource(R.drawable.ic_mute_svg);
            }
        } else {
            speakerIcon.setVisibility(View.GONE);
        }
        speakerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored preference and swaps the icon to match.
                boolean newValue = !AppPreferences.getInstance().isEnableSpeakerWhenLearn();
                AppPreferences.getInstance().setEnableSpeakerWhenLearn(newValue);
                if (newValue) {
                    speakerIcon.setImageResource(R.drawable.ic_speaker_svg);
                } else {
                    speakerIcon.setImageResource(R.drawable.ic_mute_svg);
                }
            }
        });
        reload();
    }

    @Override
    public void reload() {
        // Premium users get no ad, and none is loaded while the fragment is detached or being
        // removed.
        if (App.isPremium() || isDetached() || isRemoving()) return;
        if (adContainer != null && !App.isPremium()) {
            // The banner uses the unit id from remote config, and the returned view is added to
            // adContainer.
            final AdView adView = BannerAdManager.getInstance().loadBannerAd(getActivity(), RemoteConfigManager.getInstance().getAdmobBannerSavingWordId());
            adContainer.addView(adView);
        }
    }

    /**
     * True as soon as one word has a non-null state other than 0; a null or empty list gives
     * false.
     */
    private boolean hasReviewedWords() {
        if (allWords != null) {
            for (int i = 0; i < allWords.size(); i++) {
                if (allWords.get(i).getreview_state() != null && !allWords.get(i).getreview_state().equals(0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The "extra_folder_id" key holds the whole folder parcel, not just an id; onCreate reads it
     * back under that key.
     */
    public static VocabularyLearnFragment newChoiceInstance(VocabFolder id) {
        Bundle args = new Bundle();
        args.putParcelable("extra_folder_id", id);
        args.putString("extra_learn_mode", "choice");
        args.putInt("extra_last_color", R.color.bg_white);
        VocabularyLearnFragment fragment = new VocabularyLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as the choice factory, except that the mode is "writing".
     */
    public static VocabularyLearnFragment newWritingInstance(VocabFolder id) {
        Bundle args = new Bundle();
        args.putParcelable("extra_folder_id", id);
        args.putString("extra_learn_mode", "writing");
        args.putInt("extra_last_color", R.color.bg_white);
        VocabularyLearnFragment fragment = new VocabularyLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks only the tab whose id matches; an id outside the four tabs leaves all of them
     * unselected.
     */
    private void selectTab(int selectedId) {
        tabMastered.setSelected(tabMastered.getId() == selectedId);
        tabNotSeen.setSelected(tabNotSeen.getId() == selectedId);
        tabNotSure.setSelected(tabNotSure.getId() == selectedId);
        tabLearning.setSelected(tabLearning.getId() == selectedId);
    }

    /**
     * Animates alpha only. setFillAfter keeps the final alpha, while the view's visibility flag is
     * not changed. Any mode other than VISIBLE fades out.
     */
    public static void fadeView(View view, long duration, int mode) {
        AlphaAnimation alphaAnim;
        if (mode == View.VISIBLE) {
            alphaAnim = new AlphaAnimation(0, 1);
        } else {
            alphaAnim = new AlphaAnimation(1, 0);
        }
        alphaAnim.setDuration(duration);
        alphaAnim.setFillAfter(true);
        view.startAnimation(alphaAnim);
    }

    /**
     * Builds a round of at most 10 words, taking not-sure words first, then wrong, then new, then
     * mastered. Shuffling first makes the order random inside each group. Example: 3 not sure, 4
     * wrong, 8 new and 5 mastered gives 3 + 4 + 3 new. It does nothing once onDestroy has nulled
     * the lists.
     */
    private void startNewRound() {
        if (roundWords != null && allWords != null) {
            roundWords.clear();
            correctCount = 0;
            List<Word> roundNews = new ArrayList<>();
            List<Word> roundWrongs = new ArrayList<>();
            List<Word> roundNotSure = new ArrayList<>();
            List<Word> roundCorrects = new ArrayList<>();
            // Shuffles allWords itself, which also reorders the list that statistics and the tabs
            // later show.
            Collections.shuffle(allWords);
            for (Word word : allWords) {
                if (word.getreview_state() != null && word.getreview_state().equals(1)) {
                    roundCorrects.add(word);
                } else if (word.getreview_state() != null && word.getreview_state().equals(3)) {
                    roundNotSure.add(word);
                } else if (word.getreview_state() != null && word.getreview_state().equals(2)) {
                    roundWrongs.add(word);
                } else if (word.getreview_state() == null || word.getreview_state().equals(0)) {
                    roundNews.add(word);
                }
            }
            // When every word is mastered the ten-word cap is skipped and the round holds the
            // whole folder; an empty folder also takes this branch, with an empty round.
            if (roundCorrects.size() != allWords.size()) {
                for (Word word : roundNotSure) {
                    if (roundWords.size() < 10) {
                        roundWords.add(word);
                    } else {
                        break;
                    }
                }
                for (Word word : roundWrongs) {
                    if (roundWords.size() < 10) {
                        roundWords.add(word);
                    } else {
                        break;
                    }
                }
                for (Word word : roundNews) {
                    if (roundWords.size() < 10) {
                        roundWords.add(word);
                    } else {
                        break;
                    }
                }
                for (Word word : roundCorrects) {
                    if (roundWords.size() < 10) {
                        roundWords.add(word);
                    } else {
                        break;
                    }
                }
            } else {
                roundWords.addAll(roundCorrects);
            }
            // Shows the first word, then switches from the loading or statistics page to the
            // learning page.
            showCurrentWord(roundWords);
            loadingView.setVisibility(View.GONE);
            statisticView.setVisibility(View.GONE);
            learnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts words by state and fills the statistics page. Any state other than 1, 2 or 3 counts
     * as new, while the not-seen list below includes only null or 0. Example: 7 mastered of 20
     * gives 0.35, shown as "35%". With no words, 0/0 rounds to "0%", and the button shows the
     * re-practice text because 0 equals 0.
     */
    private void showStatistics() {
        currentIndex = 0;
        int corrects = 0;
        int news = 0;
        int notSures = 0;
        int wrongs = 0;
        for (Word word : allWords) {
            if (word.getreview_state() != null && word.getreview_state().equals(1)) {
                corrects++;
            } else if (word.getreview_state() != null && word.getreview_state().equals(3)) {
                notSures++;
            } else if (word.getreview_state() != null && word.getreview_state().equals(2)) {
                wrongs++;
            } else {
                news++;
            }
        }
        // The button says re-practice only when every word is mastered.
        if (corrects == allWords.size()) {
            learnButtonText.setText(getString(R.string.btn_repratice));
        } else {
            learnButtonText.setText(getString(R.string.btn_pratice));
        }
        arcProgress.setMax(allWords.size());
        arcProgress.setProgress(corrects);
        float progress = (float) corrects / (float) allWords.size();
        percentText.setText(Math.round(progress * 100) + "%");
        allCountText.setText(allWords.size() + "");
        numAllTitleText.setText(allWords.size() + "");
        correctNumberText.setText(corrects + "");
        newNumberText.setText(news + "");
        notSureNumberText.setText(notSures + "");
        textWrongNumber.setText(wrongs + "");
        folderNameText.setText(folder.getName());
        statisticView.setVisibility(View.VISIBLE);
        learnView.setVisibility(View.GONE);
        // The page always reopens on the not-seen tab, with its list rebuilt to match.
        selectTab(R.id.tab_not_seen);
        displayedWords.clear();
        for (Word word : allWords) {
            if (word.getreview_state() == null || word.getreview_state().equals(0)) {
                displayedWords.add(word);
            }
        }
        wordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is preferred over the arguments; onSaveInstanceState writes the same keys,
        // so either source works.
        Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        if (args != null) {
            folder = args.getParcelable("extra_folder_id");
            learnMode = args.getString("extra_learn_mode");
        }
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so they outlive this fragment and are
        // shared with anything else in the activity that requests these classes.
        wordViewModel = ViewModelProviders.of(requireActivity()).get(WordListViewModel.class);
        learnViewModel = ViewModelProviders.of(requireActivity()).get(VocabularyViewModel.class);
        // Registered for the fragment's whole life, not the view's; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learn_vocabulary, container, false);
    }

    @Override
    public void onDestroy() {
        // The observer was attached with the activity as owner, so without this removal it would
        // outlive the fragment.
        wordViewModel.getWords().removeObserver(wordsObserver);
        // Nulling the lists turns startNewRound and hasReviewedWords into no-ops after
        // destruction.
        allWords = null;
        displayedWords = null;
        roundWords = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current state of the fragment
        outState.putParcelable("extra_folder_id", folder);
        // Uses the argument keys so that onCreate reads both sources the same way.
        outState.putString("extra_learn_mode", learnMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the status bar color each time the fragment comes back to the foreground.
        EventTracker.applyStatusBarColor(getActivity(), R.color.bg_main_color);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // New lists are made for each view before initViews, because the adapter captures
        // displayedWords there.
        allWords = new ArrayList<>();
        displayedWords = new ArrayList<>();
        roundWords = new ArrayList<>();
        speakerIcon = view.findViewById(R.id.speaker_enable);
        BaseFragment fragment;
        // The child game goes into content_game; the mode is compared without regard to case here,
        // unlike in the other checks.
        if (learnMode.equalsIgnoreCase("choice")) {
            fragment = new MultichoiceFragment();
            getChildFragmentManager().beginTransaction().
                    replace(R.id.content_game, fragment).commit();
        } else {
            fragment = new WritingFragment();
            getChildFragmentManager().beginTransaction().
                    replace(R.id.content_game, fragment).commit();
        }
        initViews(view);
        // Observed with the activity as lifecycle owner, so a value already in the LiveData is
        // delivered once the activity is active, starting the first load.
        wordViewModel.getWords().observe(requireActivity(), wordsObserver);
    }


    @Subscribe
    public void onAnswerWord(WordAnsweredEvent event) {
        Word word = event.word;
        // Not sure (3) counts toward correctCount as well as mastered (1).
        if (word != null && (word.getreview_state().equals(1) || word.getreview_state().equals(3))) {
            correctCount++;
        }
        new VocabSyncManager().updateWord(word, folder, learnMode);
        if (currentIndex + 1 < roundWords.size()) {
            currentIndex++;
            Word nextWord = roundWords.get(currentIndex);
            // Options are rebuilt before publishing, so the game gets the word together with its
            // own choices.
            prepareChoices(nextWord);
            learnViewModel.setWord(nextWord);
            progressBar.setProgress(currentIndex);
            positionText.setText(String.format("%s/%s", currentIndex + 1, roundWords.size()));
        } else {
            // Track the finished round
            String event_label = "vocab_finish_writing";
            if ("choice".equals(learnMode)) {
                event_label = "vocab_finish_choice";
            }
            // The event name depends on the mode: choice or writing.
            EventTracker.logEvent(event_label);
            // Finishing is recorded only for folders of at least 10 words with at least 5 answers
            // counted this round; for example, 12 words and 6 counted answers mark it.
            if (allWords != null
                    && allWords.size() >= 10) {
                if (correctCount >= 5) {
                    AppPreferences.getInstance().markFinishLearnVocab();
                }
            }
            // After a round the statistics page shows the updated states.
            showStatistics();
        }
    }

    /**
     * Clicks go to dedicated listeners set in initViews, so this interface method takes no action.
     */
    @Override
    public void onClick(View v) {

    }
}
