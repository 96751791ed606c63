/*
 * Runs one typed-answer vocabulary question. The word's note and example are shown with the word
 * blanked out, an optional image is loaded, and the learner types the word. Each word delivered by
 * the activity-scoped VocabularyViewModel resets the input. The visibility of the Check, Don't
 * know and Skip buttons acts as a small state machine: the text watcher and the button handlers
 * both read and change it to decide whether typing grades the answer, reveals it, or lets a
 * revealed word be retyped to move on. Moving on is signalled by posting a WordAnsweredEvent on
 * the default EventBus.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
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
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class WritingFragment extends BaseFragment {
    private View answerLayout;
    private EditText edtAnswer;
    private View imageBound;
    private ImageView imageView;
    private TextView noteView, valueAnswer, exampleView;
    /**
     * Button visibility holds the input state. resetInput shows only Don't know, typing swaps it
     * for Check, and showAnswer shows only Skip. The text watcher branches on which button is
     * visible.
     */
    private View hintAnswer, btnCheck, btnDontKnow, btnSkip, hintWriting;

    private VocabularyViewModel viewModel;

    /**
     * onCreate restores the word from saved state or arguments, each view-model update replaces
     * it, and onSaveInstanceState saves it again.
     */
    private Word word;

    /**
     * Kept in a field so onDetach can remove this same instance.
     */
    private Observer<Word> wordObserver = new Observer<Word>() {

        @Override
        public void onChanged(@Nullable Word word) {
            showWord(word);
        }
    };

    private void showWord(Word word) {
        this.word = word;
        String example = word.getExample();

        //replace word to ____
        StringBuilder asterisk = new StringBuilder();
        for (int i = 0; i < word.getWord().length(); i++) {
            asterisk.append("_");
        }
        if (example != null) {
            example = example.replace(word.getWord(), asterisk.toString());
        }

        //display
        if (TextUtils.isEmpty(word.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(getString(R.string.no_note));
        } else {
            noteView.setText(word.getNote().replace(word.getWord(), asterisk.toString()));
            noteView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(word.getImage())) {
            imageView.setVisibility(View.GONE);
            imageBound.setVisibility(View.GONE);
        } else {
            imageBound.setVisibility(View.VISIBLE);

            // Glide with the application context follows the app's lifecycle. The image is decoded
            // at twice brief_thumb_width wide by once high, with a 70% thumbnail and a placeholder
            // shown first.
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

        // show field input
        resetInput();
    }

    private void loadWordArgument(Bundle savedInstanceState) {
        // Saved state wins over the arguments, and both use the extra_word key.
        Bundle arg = savedInstanceState == null ? getArguments() : savedInstanceState;
        word = arg.getParcelable("extra_word");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        loadWordArgument(savedInstanceState);
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // While this fragment is attached, the window resizes for the soft keyboard. onDetach
        // switches it back to pan mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        viewModel = ViewModelProviders.of(requireActivity()).get(VocabularyViewModel.class);

        // Paired with unregister in onDetach. EventBus throws on a second registration of the same
        // subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_learn_vocab_writing, container, false);
        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //bind views
        answerLayout = view.findViewById(R.id.answer_layout);
        edtAnswer = view.findViewById(R.id.edt_answer);
        imageBound = view.findViewById(R.id.image_bound);
        imageView = view.findViewById(R.id.image);
        noteView = view.findViewById(R.id.note);
        valueAnswer = view.findViewById(R.id.value_answer);
        hintAnswer = view.findViewById(R.id.hint_answer);
        btnCheck = view.findViewById(R.id.btn_check);
        btnDontKnow = view.findViewById(R.id.btn_dont_know);
        btnSkip = view.findViewById(R.id.btn_skip);
        hintWriting = view.findViewById(R.id.hint_writing);
        exampleView = view.findViewById(R.id.example_view);

        // Once observation becomes active, LiveData delivers any word it already holds. That runs
        // showWord and resets the input.
        viewModel.getWordLiveData().observe(requireActivity(), wordObserver);

        //setup view
        resetInput();

        // The resetInput call above runs before this watcher exists, so it does not trigger it.
        // Later resetInput and showAnswer calls do trigger it, which is why both set button
        // visibility only after clearing the text.
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skip visible means the word was revealed. Typing a match, as judged by
                // EventTracker.isSameTextIgnoreDashes, waits 300 ms, hides the keyboard, sets
                // review state 2 (the same as a wrong answer) and posts WordAnsweredEvent.
                if (btnSkip.getVisibility() == View.VISIBLE) {
                    boolean isSameText = EventTracker.isSameTextIgnoreDashes(editable.toString(), word.getWord());
                    if (isSameText) {
                        edtAnswer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.hideKeyboard(getActivity());
                                word.setreview_state(2);
                                EventBus.getDefault().post(new WordAnsweredEvent(word));
                            }
                        }, 300);
                    }
                } else if (btnDontKnow.getVisibility() == View.VISIBLE) {
                    // The first typed character in the starting state swaps Don't know for Check.
                    btnCheck.setVisibility(View.VISIBLE);
                    btnDontKnow.setVisibility(View.INVISIBLE);
                } else if ((btnCheck.getVisibility() == View.VISIBLE) && (editable.length() == 0)) {
                    // Emptying the field returns to the starting state. Non-empty text keeps Check
                    // visible.
                    btnCheck.setVisibility(View.INVISIBLE);
                    btnDontKnow.setVisibility(View.VISIBLE);
                }
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps before any word has been loaded.
                if (word == null) {
                    return;
                }
                // Trimmed before grading, so " cat " is checked as "cat".
                String answer = edtAnswer.getText().toString().trim();

                boolean isEnableSpeak = AppPreferences.getInstance().isEnableSpeakerWhenLearn();
                if (isEnableSpeak) {
                    // This path needs both a US audio URL and network before posting
                    // PlayAudioEvent. Otherwise text-to-speech speaks the word.
                    if (!TextUtils.isEmpty(word.getUsAudio()) && AdsHelper.isNetworkAvailable(App.getAppContext())) {
                        EventBus.getDefault().post(new PlayAudioEvent(word.getUsAudio()));

                    } else {
                        TtsManager.getInstance().speakUs(word.getWord());
                    }
                }

                boolean isSameText = EventTracker.isSameTextIgnoreDashes(answer, word.getWord());
                if (isSameText) {
                    // Correct moves review state 2 to 3 and anything else, null included, to 1.
                    // Wrong sets 2. So a word first revealed with Skip and later typed correctly
                    // ends at 3.
                    if ((word.getreview_state() != null) && (word.getreview_state() == 2)) {
                        word.setreview_state(3);
                    } else {
                        word.setreview_state(1);
                    }
                    showCorrectDialog(answer);
                } else {
                    word.setreview_state(2);
                    showIncorrectDialog(word.getWord(), answer);
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping sets review state 2, clears the input and moves on without a dialog.
                CommonUtils.hideKeyboard(getActivity());
                word.setreview_state(2);
                resetInput();
                EventBus.getDefault().post(new WordAnsweredEvent(word));
            }
        });

        btnDontKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isEnableSpeak = AppPreferences.getInstance().isEnableSpeakerWhenLearn();
                if (isEnableSpeak) {
                    // Unlike Check, only a non-empty US audio URL is required here. Network
                    // availability is not tested.
                    if (!TextUtils.isEmpty(word.getUsAudio())) {
                        EventBus.getDefault().post(new PlayAudioEvent(word.getUsAudio()));

                    } else {
                        TtsManager.getInstance().speakUs(word.getWord());
                    }
                }

                // Reveals the word without setting a review state. The state is set when the
                // learner retypes the word or taps Skip.
                showAnswer();
            }
        });

        edtAnswer.requestFocus();
    }

    /**
     * Returns to the starting state: empty field, only Don't know shown, answer hint hidden.
     * setText runs the text watcher first, which may show Check, so the visibility calls must stay
     * after it.
     */
    private void resetInput() {
        edtAnswer.setText("");
        btnCheck.setVisibility(View.INVISIBLE);
        btnDontKnow.setVisibility(View.VISIBLE);
        btnSkip.setVisibility(View.INVISIBLE);
        hintAnswer.setVisibility(View.GONE);
        valueAnswer.setText("");
        hintWriting.setVisibility(View.INVISIBLE);
        edtAnswer.setHint(getString(R.string.hint_input_answer));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores pan mode, which replaces the resize mode set in onCreate, and removes the
        // observer added in onViewCreated.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        viewModel.getWordLiveData().removeObserver(wordObserver);

        CommonUtils.hideKeyboard(getActivity());

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_word", word);
    }

    /**
     * Exceptions from building or showing the dialog are printed and swallowed, so no
     * WordAnsweredEvent is posted in that case.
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

    private void showIncorrectDialog(String correct, String yourAnswer) {
        try {
            IncorrectAnswerDialog dialog = IncorrectAnswerDialog.newInstance(correct, yourAnswer);
            dialog.setListener(new IncorrectAnswerDialog.OnContinueListener() {
                @Override
                public void onContinue() {
                    // A wrong answer does not advance. It reveals the word, so the learner must
                    // retype it or tap Skip, and both of those post WordAnsweredEvent with review
                    // state 2.
                    showAnswer();
                }
            });
            dialog.show(getFragmentManager(), "DialogAnswerInCorrectFragment");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Revealed state: the word appears in valueAnswer and as the field hint, and only Skip is
     * shown. Clearing the text can run the watcher, which may flip Check and Don't know, so the
     * visibilities set after it are the ones that stick.
     */
    private void showAnswer() {
        edtAnswer.setText("");
        btnCheck.setVisibility(View.INVISIBLE);
        btnDontKnow.setVisibility(View.INVISIBLE);
        btnSkip.setVisibility(View.VISIBLE);
        hintAnswer.setVisibility(View.VISIBLE);
        valueAnswer.setText(word.getWord());
        hintWriting.setVisibility(View.VISIBLE);
        edtAnswer.setHint(word.getWord());
    }
}
