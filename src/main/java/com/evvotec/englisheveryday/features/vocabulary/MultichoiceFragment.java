/*
 * Runs one multiple-choice vocabulary question. The word's note and example are shown with the
 * word blanked out, an optional image is loaded, and up to four suggested answers appear as
 * buttons. The word and the suggestions come from two LiveData streams of a VocabularyViewModel
 * scoped to the activity, so other fragments of that activity share them. Tapping a suggestion can
 * pronounce the word, then updates its review state and opens a correct or incorrect dialog. That
 * dialog's continue action posts a WordAnsweredEvent on the default EventBus.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.events.WordAnsweredEvent;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.vocabulary.dialogs.CorrectAnswerDialog;
import com.evvotec.englisheveryday.features.vocabulary.dialogs.IncorrectAnswerDialog;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MultichoiceFragment extends BaseFragment implements View.OnClickListener {
    private View answerLayout;
    private View viewSuggest1, viewSuggest2, viewSuggest3, viewSuggest4;
    private View imageBound;
    private ImageView imageView;
    private TextView noteView, exampleView;
    private AppCompatTextView suggest1, suggest2, suggest3, suggest4;

    private VocabularyViewModel viewModel;

    /**
     * Word being asked. onCreate restores it from saved state or arguments, each view-model update
     * replaces it, and onSaveInstanceState writes it back.
     */
    private Word word;

    /**
     * Both observers live in fields so that onDetach can remove these exact instances.
     */
    private Observer<Word> wordObserver = new Observer<Word>() {
        @Override
        public void onChanged(@Nullable Word word) {
            showWord(word);
        }
    };
    private Observer<List<String>> suggestionsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(@Nullable List<String> suggestions) {
            showSuggestions(suggestions);
        }
    };

    /**
     * Each occurrence of the word in the example and note becomes one underscore per character.
     * For example, "cat" turns "The cat sat" into "The ___ sat". String.replace matches exactly
     * and is case-sensitive, so "Cat" at the start of a sentence stays visible.
     */
    private void showWord(Word word) {
        this.word = word;
        String example = word.getExample();

        //replace word to ____
        StringBuilder asterisk = new StringBuilder();
        for (int i = 0; i < word.getWord().length(); i++) {
            asterisk.append("_");
        }
        // A null example skips the replace, and the isEmpty test below then shows the no_example
        // text.
        if (example != null) {
            example = example.replace(word.getWord(), asterisk.toString());
        }

        //display
        if (TextUtils.isEmpty(word.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(R.string.no_note);
        } else {
            noteView.setText(word.getNote().replace(word.getWord(), asterisk.toString()));
            noteView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(word.getImage())) {
            imageView.setVisibility(View.GONE);
            imageBound.setVisibility(View.GONE);
        } else {
            imageBound.setVisibility(View.VISIBLE);

            // Glide with the application context ties the request to the app's lifecycle, not this
            // fragment's. The image is sized at twice brief_thumb_width wide by once high, so a
            // 100 px dimension gives 200 x 100. A 70% thumbnail and the ic_no_image_rec
            // placeholder show first.
            com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getAppContext()).load(word.getImage());
            request.placeholder(R.drawable.ic_no_image_rec);
            request.thumbnail(0.7F);
            request.override(
                    (int) getResources().getDimension(R.dimen.brief_thumb_width) * 2,
                    (int) getResources().getDimension(R.dimen.brief_thumb_width));
            request.dontAnimate();
            request.into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        exampleView.setText(TextUtils.isEmpty(example) ? getString(R.string.no_example) : example);

        answerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * All four slots are hidden first, then filled in list order. A list of three leaves the
     * fourth slot hidden, an empty list hides every slot, and entries past the fourth are ignored.
     * A null list returns early and keeps what was shown before.
     */
    private void showSuggestions(List<String> suggestions) {
        if (suggestions == null) {
            return;
        }
        //hide all button suggestion
        viewSuggest1.setVisibility(View.GONE);
        viewSuggest2.setVisibility(View.GONE);
        viewSuggest3.setVisibility(View.GONE);
        viewSuggest4.setVisibility(View.GONE);
        for (int i = 0; i < suggestions.size(); i++) {
            if (i == 0) {
                suggest1.setText(suggestions.get(i));
                viewSuggest1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                suggest2.setText(suggestions.get(i));
                viewSuggest2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                suggest3.setText(suggestions.get(i));
                viewSuggest3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                suggest4.setText(suggestions.get(i));
                viewSuggest4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saved state takes priority over the fragment arguments, so after recreation the word stored
     * under extra_word in onSaveInstanceState is used.
     */
    private void loadWordArgument(Bundle savedInstanceState) {
        Bundle arg = savedInstanceState == null ? getArguments() : savedInstanceState;
        word = arg.getParcelable("extra_word");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        loadWordArgument(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Scoping to the activity gives this fragment the same view model instance as the
        // activity's other fragments.
        viewModel = ViewModelProviders.of(requireActivity()).get(VocabularyViewModel.class);

        // Paired with unregister in onDetach. EventBus throws if a subscriber that is already
        // registered is registered again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_learn_vocab_multichoice, container, false);
        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        answerLayout = view.findViewById(R.id.answer_layout);

        viewSuggest1 = view.findViewById(R.id.view_suggest1);
        viewSuggest2 = view.findViewById(R.id.view_suggest2);
        viewSuggest3 = view.findViewById(R.id.view_suggest3);
        viewSuggest4 = view.findViewById(R.id.view_suggest4);

        suggest1 = view.findViewById(R.id.suggest1);
        suggest2 = view.findViewById(R.id.suggest2);
        suggest3 = view.findViewById(R.id.suggest3);
        suggest4 = view.findViewById(R.id.suggest4);
        suggest1.setOnClickListener(this);
        suggest2.setOnClickListener(this);
        suggest3.setOnClickListener(this);
        suggest4.setOnClickListener(this);

        imageBound = view.findViewById(R.id.image_bound);
        imageView = view.findViewById(R.id.image);
        noteView = view.findViewById(R.id.note);
        exampleView = view.findViewById(R.id.example_view);

        // With the activity as owner, updates keep arriving as long as the activity is started,
        // whatever this fragment's view is doing.
        viewModel.getWordLiveData().observe(requireActivity(), wordObserver);
        viewModel.getWordListLiveData().observe(requireActivity(), suggestionsObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removal is explicit because the activity-owned observations would otherwise stay
        // attached until the activity is destroyed.
        viewModel.getWordLiveData().removeObserver(wordObserver);
        viewModel.getWordListLiveData().removeObserver(suggestionsObserver);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_word", word);
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, and then no
     * WordAnsweredEvent is posted. The callback reads the word field when it fires.
     */
    private void showCorrectDialog(String answer) {
        try {
            CorrectAnswerDialog dialog = CorrectAnswerDialog.newInstance(answer);
            dialog.setListener(new CorrectAnswerDialog.OnContinueListener() {
                @Override
                public void onContinue() {
                    EventBus.getDefault().post(new WordAnsweredEvent(word));
                }
            });
            dialog.show(getFragmentManager(), "DialogAnswerCorrectFragment");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The incorrect dialog also gets the expected word. Continuing posts the same
     * WordAnsweredEvent as a correct answer.
     */
    private void showIncorrectDialog(String correct, String yourAnswer) {
        try {
            IncorrectAnswerDialog dialog = IncorrectAnswerDialog.newInstance(correct, yourAnswer);
            dialog.setListener(new IncorrectAnswerDialog.OnContinueListener() {
                @Override
                public void onContinue() {
                    EventBus.getDefault().post(new WordAnsweredEvent(word));
                }
            });
            dialog.show(getFragmentManager(), "DialogAnswerInCorrectFragment");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // All four buttons share one branch, and the tapped button's own text is the chosen
        // answer.
        switch (view.getId()) {
            case R.id.suggest1:
            case R.id.suggest2:
            case R.id.suggest3:
            case R.id.suggest4:
                String yourAnswer = ((TextView) view).getText().toString();

                // With the speaker preference on, the US audio plays through a PlayAudioEvent, but
                // only if the word has one and the network is available. Otherwise text-to-speech
                // speaks the word. This happens before grading.
                boolean isEnableSpeak = AppPreferences.getInstance().isEnableSpeakerWhenLearn();
                if (isEnableSpeak) {
                    if (!TextUtils.isEmpty(word.getUsAudio()) && AdsHelper.isNetworkAvailable(App.getAppContext())) {
                        EventBus.getDefault().post(new PlayAudioEvent(word.getUsAudio()));
                    } else {
                        TtsManager.getInstance().speakUs(word.getWord());
                    }
                }
                boolean isSameText = EventTracker.isSameTextIgnoreDashes(yourAnswer, word.getWord());
                if (isSameText) {
                    // A correct answer moves review state 2 to 3 and any other state, null
                    // included, to 1. A wrong answer sets 2. So a word missed once and then picked
                    // correctly ends at 3.
                    if ((word.getreview_state() != null) && (word.getreview_state() == 2)) {
                        word.setreview_state(3);
                    } else {
                        word.setreview_state(1);
                    }
                    showCorrectDialog(yourAnswer);
                } else {
                    word.setreview_state(2);
                    showIncorrectDialog(word.getWord(), yourAnswer);
                }
                break;
        }
    }
}
