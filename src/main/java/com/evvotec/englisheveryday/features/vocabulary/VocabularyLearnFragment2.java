/*
 * Runs a vocabulary study session for one word set. A WordListLoader started in onCreate delivers
 * the words, which are copied into allWords and sorted by review state into a study queue of at
 * most ten, or of every word when all are mastered. Each queued word is pushed to the
 * activity-scoped VocabularyViewModel, with shuffled answer options in choice mode, and a child
 * MultichoiceFragment or WritingFragment, chosen by mode, presents it. Answers arrive as
 * WordAnsweredEvent over EventBus; each one is synced through VocabSyncManager and advances the
 * queue until it runs out. A statistics screen with per-state counts and filter tabs then replaces
 * the learn view. Loading, learn and statistic views share one layout and are switched only by
 * visibility.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.appbar.AppBarLayout;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.entities.BaseWord;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.save.remote.VocabSyncManager;
import com.evvotec.englisheveryday.features.vocabulary.adapter.LearnVocabAdapter;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordListLoader;
import com.evvotec.englisheveryday.events.WordAnsweredEvent;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VocabularyLearnFragment2 extends BaseFragment implements View.OnClickListener {

    private RecyclerView dataRecyclerView;
    private LearnVocabAdapter wordListAdapter;

    private AppBarLayout appBar;

    private LinearLayout collapsedTitle;
    private LinearLayout expandedTitle;

    private boolean collapsedTitleShown = false;
    private boolean expandedTitleShown = true;

    /**
     * Pool of distractor texts, refilled by prepareChoices for every word and read only there; it
     * holds word texts, not ids.
     */
    private List<String> choices = new ArrayList<>();
    private BaseWord baseWord;

    private VocabularyViewModel viewModel;

    /**
     * allWords holds every loaded word in shuffled order, visibleWords is the list given to the
     * adapter, and learnQueue is the current study order; all three are created in onViewCreated
     * and set to null in onDestroy.
     */
    private ArrayList<Word> allWords;
    private ArrayList<Word> visibleWords;
    private ArrayList<Word> learnQueue;
    private View loadingView;
    private ArcProgress statisticProgress;
    private View learnView;
    private View statisticView;
    private TextView folderNameView;
    private WordListLoader learnSession;
    private TextView positionText;
    /**
     * Word the loader reports as matched. startLearning puts it first in the queue, and the start
     * button clears it so a restart queues words only by state.
     */
    private Word currentWord;
    private View startLearnButton;
    private View tabNotSeen;
    private View tabLearning;
    private View tabNotSure;
    private View tabMastered;
    private TextView masteredCountView, totalCountView, newCountView, totalCountTitleView, learningCountView, notSureCountView;
    private TextView percentView;
    private ProgressBar learnProgressBar;

    private String mode = "choice";
    private AppCompatImageView modeIcon;

    /**
     * Index into learnQueue of the word on screen, reset to 0 by showFirstWord and showStatistics
     * and advanced by onAnswerWord.
     */
    private int currentIndex = 0;

    /**
     * Packs the word under "extra_word", the key that onCreate and onSaveInstanceState also use,
     * plus a color resource id under "extra_last_color".
     */
    public static VocabularyLearnFragment2 newInstance(BaseWord word) {
        Bundle args = new Bundle();
        args.putParcelable("extra_word", word);
        args.putInt("extra_last_color", R.color.bg_white);
        VocabularyLearnFragment2 fragment = new VocabularyLearnFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When a data change brings a non-empty word list, the matched word is pinned and learning
     * restarts from that list. An empty or missing list, or a false return from startListening,
     * finishes the host activity if one is attached.
     */
    private void setupLearnSession() {
        learnSession = new WordListLoader(baseWord);
        learnSession.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (learnSession != null && learnSession.getWords() != null && learnSession.getWords().size() != 0) {
                    currentWord = learnSession.getMatchedWord();
                    setWordList(learnSession.getWords());
                    return;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        if (!learnSession.startListening() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The shown flag makes the fade run once per crossing of the 0.3 threshold instead of on every
     * offset callback. Because the collapsed title uses 0.6, a value such as 0.45 leaves both
     * titles hidden.
     */
    private void updateExpandedTitleVisibility(float percentage) {
        float alphaPercentage = 0.3f;
        if (percentage >= alphaPercentage) {
            if (expandedTitleShown) {
                fadeView(expandedTitle, 200, View.INVISIBLE);
                expandedTitleShown = false;
            }
        } else {
            if (!expandedTitleShown) {
                fadeView(expandedTitle, 200, View.VISIBLE);
                expandedTitleShown = true;
            }
        }
    }

    /**
     * Mirrors the expanded-title logic with the opposite direction and a 0.6 threshold, so the
     * collapsed title fades in only once the bar is mostly collapsed.
     */
    private void updateCollapsedTitleVisibility(float percentage) {
        float alphaPercentage = 0.6f;
        if (percentage >= alphaPercentage) {
            if (!collapsedTitleShown) {
                fadeView(collapsedTitle, 200, View.VISIBLE);
                collapsedTitleShown = true;
            }
        } else {
            if (collapsedTitleShown) {
                fadeView(collapsedTitle, 200, View.INVISIBLE);
                collapsedTitleShown = false;
            }
        }
    }

    /**
     * A null list leaves the current words untouched. Otherwise allWords is refilled in place and
     * a new queue is built, so every loader update restarts the session at the first queued word.
     */
    private void setWordList(List<Word> words) {
        if (words == null) {
            return;
        }
        this.allWords.clear();
        this.allWords.addAll(words);
        startLearning();
    }

    private void showFirstWord(List<Word> words) {
        // An empty queue ends the activity instead of showing a word.
        if ((words == null || words.size() == 0) && getActivity() != null) {
            getActivity().finish();
            return;
        }
        currentIndex = 0;
        Word word = words.get(currentIndex);
        prepareChoices(word);
        viewModel.setWord(word);
        positionText.setText(String.format("%s/%s", currentIndex + 1, words.size()));
        learnProgressBar.setIndeterminate(false);
        // The maximum is size - 1 so the bar is full on the last word: with 5 words it starts at 0
        // of 4 beside "1/5" and reaches 4 of 4 at "5/5".
        learnProgressBar.setMax(words.size() - 1);
        learnProgressBar.setProgress(currentIndex);
    }

    /**
     * The distractor pool is every other word with a non-empty id, rebuilt only when the fragment
     * mode is "choice". Options are built only when the fragment mode is "choice": at most 3
     * wrong answers plus the correct one.
     */
    private void prepareChoices(Word word) {
        if (word == null) {
            return;
        }
        if ("choice".equals(mode)) {
            choices.clear();
            for (Word w : allWords) {
                if (w != null && !TextUtils.isEmpty(w.getId()) && !w.getId().equals(word.getId())) {
                    choices.add(w.getWord());
                }
            }
        }

        // Outside choice mode no option list is built or sent to the view model.
        if ("choice".equals(mode) && choices != null) {
            final int MAX_WORD_COUNT = 3;
            List<String> list = new ArrayList<>();
            Random random = new Random();

            // Pick distinct wrong answers at random, with a bounded number of attempts
            if (choices.size() >= MAX_WORD_COUNT + 1) {
                int loop = 0, max_loop = 50;
                // With at least 4 pool entries it draws with replacement until 3 distinct texts
                // are collected, stopping after 51 draws. Repeated texts in the pool can leave
                // fewer than 3.
                while (list.size() < MAX_WORD_COUNT && loop <= max_loop) {
                    int index = random.nextInt(choices.size());
                    String choice = choices.get(index);
                    loop++;
                    if (!list.contains(choice)) {
                        list.add(choice);
                    }
                }
            } else if (choices.size() >= 1) {
                int loop = 0, max_loop = 10;
                // With 1 to 3 entries it tries to collect all of them in random order, stopping
                // after 11 draws.
                while (list.size() < choices.size() && loop <= max_loop) {
                    int index = random.nextInt(choices.size());
                    String choice = choices.get(index);
                    loop++;
                    if (!list.contains(choice)) {
                        list.add(choice);
                    }
                }
            }

            // Insert the correct answer at a random position
            if (list.size() == 0) {
                list.add(word.getWord());
            } else {
                // nextInt(size + 1) allows every slot including the end, so with 3 distractors the
                // correct answer lands at index 0, 1, 2 or 3.
                list.add(random.nextInt(list.size() + 1), word.getWord());
            }
            viewModel.setWordList(list);
        }
    }

    private void initViews(View view) {
        modeIcon = view.findViewById(R.id.icon_mode);
        loadingView = view.findViewById(R.id.loading_view);
        statisticProgress = view.findViewById(R.id.progress);
        dataRecyclerView = view.findViewById(R.id.data);
        learnProgressBar = view.findViewById(R.id.progress_learn);
        learnView = view.findViewById(R.id.learn_view);
        statisticView = view.findViewById(R.id.statistic_view);
        folderNameView = view.findViewById(R.id.folder_name);
        totalCountView = view.findViewById(R.id.tv_all);
        totalCountTitleView = view.findViewById(R.id.num_all_title);

        positionText = view.findViewById(R.id.position);
        percentView = view.findViewById(R.id.percent);

        appBar = view.findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // This is how far the bar has collapsed: an offset of -150 with a range of 300
                // gives 0.5, which hides the expanded title while the collapsed one stays hidden.
                // A range of 0 with offset 0 gives NaN, which fails both threshold checks.
                float percentage = (float) Math.abs(offset) / (float) maxScroll;
                updateExpandedTitleVisibility(percentage);
                updateCollapsedTitleVisibility(percentage);
            }
        });
        collapsedTitle = view.findViewById(R.id.title_collapse);
        expandedTitle = view.findViewById(R.id.title_expanded);

        final int dividerHeight = getResources()
                .getDimensionPixelSize(R.dimen.list_divider_height_small);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(dividerHeight);
        dataRecyclerView.addItemDecoration(spacingItemDecoration);
        dataRecyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets visibleWords, which the tabs and showStatistics clear and refill in
        // place rather than replace.
        wordListAdapter = new LearnVocabAdapter(visibleWords);
        dataRecyclerView.setAdapter(wordListAdapter);
        startLearnButton = view.findViewById(R.id.btn_learn);

        view.findViewById(R.id.btn_back_learn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once any word has a review state other than null or 0, back from the
                        // learn screen shows statistics; otherwise it goes straight to the
                        // activity's back handling.
                        if (hasReviewedWords()) {
                            showStatistics();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
        view.findViewById(R.id.btn_back_statistic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
        view.findViewById(R.id.btn_back_loading)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

        startLearnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing currentWord means the new queue comes only from the state buckets,
                // without the loader's matched word in front.
                currentWord = null;
                startLearning();
            }
        });

        tabNotSeen = view.findViewById(R.id.tab_not_seen);
        tabLearning = view.findViewById(R.id.tab_learning);
        tabNotSure = view.findViewById(R.id.tab_not_sure);
        tabMastered = view.findViewById(R.id.tab_mastered);

        tabNotSeen.setOnClickListener(tabClickListener);
        tabLearning.setOnClickListener(tabClickListener);
        tabNotSure.setOnClickListener(tabClickListener);
        tabMastered.setOnClickListener(tabClickListener);

        newCountView = view.findViewById(R.id.number_new);
        newCountView.setTextColor(getResources().getColor(R.color.color_tab_not_seen));
        TextView newLabel = view.findViewById(R.id.name_new);
        newLabel.setText(getString(R.string.tab_not_seen));

        learningCountView = view.findViewById(R.id.number_wrong);
        learningCountView.setTextColor(getResources().getColor(R.color.color_tab_learning));
        TextView wrongLabel = view.findViewById(R.id.name_wrong);
        wrongLabel.setText(getString(R.string.tab_wrong));

        notSureCountView = view.findViewById(R.id.number_not_sure);
        notSureCountView.setTextColor(getResources().getColor(R.color.color_tab_not_sure));
        TextView notsureLabel = view.findViewById(R.id.name_not_sure);
        notsureLabel.setText(getString(R.string.tab_note_sure));

        masteredCountView = view.findViewById(R.id.number_correct);
        masteredCountView.setTextColor(getResources().getColor(R.color.color_tab_mastered));
        TextView correctLabel = view.findViewById(R.id.name_correct);
        correctLabel.setText(getString(R.string.tab_mastered));

        // The icon shows the multiple-choice image only for an exact "choice" mode; any other mode
        // gets the writing image.
        if (mode.equals("choice")) {
            modeIcon.setVisibility(View.VISIBLE);
            modeIcon.setImageResource(R.drawable.ic_multichoice_svg);
        } else {
            modeIcon.setVisibility(View.VISIBLE);
            modeIcon.setImageResource(R.drawable.ic_learn_write_svg);
        }
    }

    /**
     * Returns true at the first non-null word whose state is neither null nor 0, meaning any word
     * outside the not-seen tab. Returns false for a null or empty allWords.
     */
    private boolean hasReviewedWords() {
        if (allWords != null) {
            for (int i = 0; i < allWords.size(); i++) {
                Word word = allWords.get(i);
                if (word != null && word.getreview_state() != null && !word.getreview_state().equals(0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learn_vocabulary, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, and the session start and EventBus
        // registration here are paired with stopListening and unregister in onDestroy.
        Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        if (args != null) {
            baseWord = args.getParcelable("extra_word");
        }
        // The fragment mode defaults to "choice". prepareChoices reads this mode too.
        mode = baseWord.getMode() == null ? "choice" : baseWord.getMode();
        super.onCreate(savedInstanceState);
        // Because the scope is the activity, every fragment of that activity that asks for
        // VocabularyViewModel this way gets this same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(VocabularyViewModel.class);
        setupLearnSession();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists must exist before initViews, because the adapter is built there from
        // visibleWords.
        allWords = new ArrayList<>();
        visibleWords = new ArrayList<>();
        learnQueue = new ArrayList<>();
        // Here the mode is compared without regard to case, and any other mode gets the writing
        // game.
        if (mode.equalsIgnoreCase("choice")) {
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.content_game, new MultichoiceFragment());
            transaction.commit();
        } else {
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.content_game, new WritingFragment());
            transaction.commit();
        }
        initViews(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_word", baseWord);
    }

    @Override
    public void onDestroy() {
        // startLearning checks these lists for null and does nothing once they are cleared here.
        allWords = null;
        visibleWords = null;
        learnQueue = null;
        learnSession.stopListening();
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds visibleWords from allWords for the tapped tab only, using the same state mapping as
     * startLearning, and skips null entries. The selection highlight is updated before the list is
     * refilled.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            visibleWords.clear();
            selectTab(v.getId());
            for (Word word : allWords) {
                if (word == null) {
                    continue;
                }
                if (v.getId() == R.id.tab_not_seen &&
                        (word.getreview_state() == null || word.getreview_state().equals(0))) {
                    visibleWords.add(word);
                }
                if (v.getId() == R.id.tab_learning &&
                        (word.getreview_state() != null && word.getreview_state().equals(2))) {
                    visibleWords.add(word);
                }
                if (v.getId() == R.id.tab_not_sure &&
                        (word.getreview_state() != null && word.getreview_state().equals(3))) {
                    visibleWords.add(word);
                }
                if (v.getId() == R.id.tab_mastered &&
                        (word.getreview_state() != null && word.getreview_state().equals(1))) {
                    visibleWords.add(word);
                }
            }
            wordListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Selects only the tab whose id matches; an id that matches none clears all four.
     */
    private void selectTab(int id) {
        tabMastered.setSelected(tabMastered.getId() == id);
        tabNotSeen.setSelected(tabNotSeen.getId() == id);
        tabNotSure.setSelected(tabNotSure.getId() == id);
        tabLearning.setSelected(tabLearning.getId() == id);
    }

    /**
     * Only alpha is animated: the visibility argument picks fade-in or fade-out, and fillAfter
     * keeps the final alpha. The view's own visibility property is never set, so a faded-out view
     * still takes its space.
     */
    public static void fadeView(final View v, final long duration, int visibility) {
        AlphaAnimation animation = visibility == View.VISIBLE ? new AlphaAnimation(0.f, 1.f) :
                new AlphaAnimation(1.f, 0.f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    private void startLearning() {
        if (learnQueue != null && allWords != null) {
            learnQueue.clear();
            List<Word> newWords = new ArrayList<>();
            List<Word> wrongWords = new ArrayList<>();
            List<Word> notSureWords = new ArrayList<>();
            List<Word> correctWords = new ArrayList<>();
            // Shuffling allWords in place randomises order within each state bucket, and it also
            // changes the order of the lists shown later on the statistics tabs.
            Collections.shuffle(allWords);
            for (Word word : allWords) {
                if (word == null) {
                    continue;
                }
                if (word.getreview_state() != null && word.getreview_state().equals(1)) {
                    correctWords.add(word);
                } else if (word.getreview_state() != null && word.getreview_state().equals(3)) {
                    notSureWords.add(word);
                } else if (word.getreview_state() != null && word.getreview_state().equals(2)) {
                    wrongWords.add(word);
                } else if (word.getreview_state() == null || word.getreview_state().equals(0)) {
                    newWords.add(word);
                }
            }
            // Only when every entry is a non-null mastered word is the whole list queued, with no
            // 10-word cap. An empty allWords also lands here, queues nothing, and showFirstWord
            // then ends the activity.
            if (correctWords.size() != allWords.size()) {
                // Queue up to 10 words: current word first, then not sure, wrong, new and mastered ones
                if (currentWord != null) {
                    learnQueue.add(currentWord);
                }
                // Words whose id matches currentWord are skipped so it appears once. Example: with
                // no current word, 2 not sure, 3 wrong, 8 new and 5 mastered words, the queue
                // takes 2 + 3 + 5 new words, reaches 10, and no mastered word is queued.
                for (Word word : notSureWords) {
                    if (learnQueue.size() >= 10) {
                        break;
                    } else if (currentWord == null || currentWord.getId() == null || !currentWord.getId().equals(word.getId())) {
                        learnQueue.add(word);
                    }
                }
                for (Word word : wrongWords) {
                    if (learnQueue.size() >= 10) {
                        break;
                    } else if (currentWord == null || currentWord.getId() == null || !currentWord.getId().equals(word.getId())) {
                        learnQueue.add(word);
                    }
                }

                for (Word word : newWords) {
                    if (learnQueue.size() >= 10) {
                        break;
                    } else if (currentWord == null || currentWord.getId() == null || !currentWord.getId().equals(word.getId())) {
                        learnQueue.add(word);
                    }
                }
                for (Word word : correctWords) {
                    if (learnQueue.size() >= 10) {
                        break;
                    } else if (currentWord == null || currentWord.getId() == null || !currentWord.getId().equals(word.getId())) {
                        learnQueue.add(word);
                    }
                }
            } else {
                learnQueue.addAll(correctWords);
            }

            showFirstWord(learnQueue);
            loadingView.setVisibility(View.GONE);
            statisticView.setVisibility(View.GONE);
            learnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every state other than 1, 3 or 2, including null, counts as new here. Example: 3 mastered
     * words out of 8 give 0.375, shown as "38%". An empty list gives NaN, which Math.round turns
     * into "0%".
     */
    private void showStatistics() {
        currentIndex = 0;
        int numberCorrect = 0, numberNew = 0, numberNotSure = 0, numberWrong = 0;
        for (Word word : allWords) {
            if (word == null) {
                continue;
            }
            if (word.getreview_state() != null && word.getreview_state().equals(1)) {
                numberCorrect++;
            } else if (word.getreview_state() != null && word.getreview_state().equals(3)) {
                numberNotSure++;
            } else if (word.getreview_state() != null && word.getreview_state().equals(2)) {
                numberWrong++;
            } else {
                numberNew++;
            }
        }

        statisticProgress.setMax(allWords.size());
        statisticProgress.setProgress(numberCorrect);
        float percentage = numberCorrect / (float) allWords.size();
        percentView.setText(Math.round(percentage * 100) + "%");
        totalCountView.setText(allWords.size() + "");
        totalCountTitleView.setText(allWords.size() + "");
        masteredCountView.setText(numberCorrect + "");
        newCountView.setText(numberNew + "");
        notSureCountView.setText(numberNotSure + "");
        learningCountView.setText(numberWrong + "");

        folderNameView.setVisibility(View.GONE);
        statisticView.setVisibility(View.VISIBLE);
        learnView.setVisibility(View.GONE);
        // Statistics always open on the not-seen tab, whose list is filled here the same way a
        // click on that tab fills it.
        selectTab(R.id.tab_not_seen);
        visibleWords.clear();
        for (Word word : allWords) {
            if (word == null) {
                continue;
            }
            if (word.getreview_state() == null || word.getreview_state().equals(0)) {
                visibleWords.add(word);
            }
        }
        wordListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when it used the back press to switch from learning to statistics; false leaves
     * back handling to the caller.
     */
    public boolean handleBack() {
        if (learnView.getVisibility() == View.VISIBLE && hasReviewedWords()) {
            showStatistics();
            return true;
        }
        return false;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onAnswerWord(WordAnsweredEvent wordAnsweredEvent) {
        // Each answer is synced with a VocabFolder built from the base word's folder id, parent id
        // and downloaded flag, along with the current mode.
        Word word = wordAnsweredEvent.word;
        VocabFolder folder = new VocabFolder();
        folder.setKey(baseWord.getFolder_id());
        folder.setParentFolderID(baseWord.getParent_id());
        folder.setDownloaded(baseWord.isDownloaded_vocab());
        new VocabSyncManager().updateWord(word, folder, mode);
        // Moves to the next queued word with fresh choices. Example: with 3 queued words and
        // currentIndex 2, 3 is not below 3, so statistics are shown.
        if (currentIndex + 1 < learnQueue.size()) {
            currentIndex++;
            Word wd = learnQueue.get(currentIndex);
            prepareChoices(wd);
            viewModel.setWord(wd);
            learnProgressBar.setProgress(currentIndex);
            positionText.setText(String.format("%s/%s", currentIndex + 1, learnQueue.size()));
        } else {
            showStatistics();
        }
    }
}
