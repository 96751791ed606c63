/*
 * Shows one vocabulary word as a two-sided flash card with a front and a back view. It fills in
 * phonetics, speaker buttons, a note, an image and an example from a Word passed in through the
 * arguments. User actions such as marking, playing audio, dictionary lookup and search are not
 * handled here but posted as EventBus events, and a sticky VocabSentinel event flips the card from
 * outside. Tapping the card runs a two-stage scaleX animation that swaps sides midway and records
 * the side in flipState, which is saved and restored with the word so a recreated fragment reopens
 * on the side the user chose. The fragment is registered on the bus from onCreate until onDetach.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.events.LookupWordEvent;
import com.evvotec.englisheveryday.events.PlayAudioEvent;
import com.evvotec.englisheveryday.events.PlaySpeakerEvent;
import com.evvotec.englisheveryday.model.vocab.SelectableWord;
import com.evvotec.englisheveryday.model.vocab.VocabSentinel;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.widgets.WordClickableTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlashCardFragment extends BaseFragment {
    private View backView;
    private View frontView;
    private View speakerUkView;
    private View speakerUsView;
    private View phoneticView;
    private TextView wordTextView;
    private TextView noteTextView;
    private View thumbBoundView;
    private View exampleBoundView;
    private ImageView imageView;
    private ImageButton markButton;
    private View containerView;
    private WordClickableTextView exampleView;
    private View ukPhoneticView;
    private View usPhoneticView;
    private TextView ukPhoneticText;
    private TextView usPhoneticText;
    private Word word;
    // 0 = default side, 1 = front shown by the user, 2 = back shown by the user
    private int flipState = 0;

    /**
     * Puts the word into the arguments under the same key that restoreState and
     * onSaveInstanceState use, so one key serves both a fresh creation and a restore.
     */
    public static FlashCardFragment newInstance(Word word) {
        Bundle args = new Bundle();
        FlashCardFragment fragment = new FlashCardFragment();
        args.putParcelable("extra_word", word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saved state wins over the arguments because it holds the word after any favorite toggle and
     * the side last chosen; on a fresh create flipState keeps its default 0. getArguments must not
     * be null here, so the fragment has to be built through newInstance.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            word = savedInstanceState.getParcelable("extra_word");
            flipState = savedInstanceState.getInt("extra_flip");
        } else {
            word = getArguments().getParcelable("extra_word");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before registering, so word and flipState are already set
        // when EventBus delivers a stored sticky VocabSentinel during register.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flash_card, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onFlip(VocabSentinel baseEvent) {
        // Removing the stored sticky event means cards that register later do not receive this
        // flip again.
        EventBus.getDefault().removeStickyEvent(VocabSentinel.class);
        // An external flip clears any side the user chose, so a later restore falls back to the
        // flip-all preference instead of forcing a side.
        flipState = 0;
        if (frontView == null) {
            // No views yet; onViewCreated applies the flip-all preference for state 0.
            return;
        }
        // Toggles relative to the side currently shown, without the animation the tap handler
        // uses.
        if (frontView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.VISIBLE);
            frontView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.GONE);
            frontView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The word is saved as it is held now, including any favorite change made with the mark
        // button.
        outState.putParcelable("extra_word", word);
        outState.putInt("extra_flip", flipState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usPhoneticView = view.findViewById(R.id.us_phonetic_view);
        ukPhoneticView = view.findViewById(R.id.uk_phonetic_view);
        ukPhoneticText = (TextView) view.findViewById(R.id.uk_phonetic);
        usPhoneticText = (TextView) view.findViewById(R.id.us_phonetic);
        speakerUkView = view.findViewById(R.id.speaker_uk);
        speakerUsView = view.findViewById(R.id.speaker_us);
        phoneticView = view.findViewById(R.id.phonetic_view);
        thumbBoundView = view.findViewById(R.id.bound_thumb);
        exampleBoundView = view.findViewById(R.id.example_bound);
        imageView = (ImageView) view.findViewById(com.facebook.R.id.image);
        backView = view.findViewById(R.id.back_view);
        wordTextView = (TextView) view.findViewById(R.id.word);
        noteTextView = (TextView) view.findViewById(R.id.note);
        frontView = view.findViewById(R.id.front_view);
        exampleView = (WordClickableTextView) view.findViewById(R.id.example_view);
        wordTextView.setText(word.getWord());
        markButton = (ImageButton) view.findViewById(R.id.mark);
        markButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on the held Word, so the change is also what
                // onSaveInstanceState stores. The icon is then redrawn from the new value, and the
                // word is posted as a SelectableWord for subscribers elsewhere.
                word.setFavorited(!word.isFavorited());
                markButton.setImageResource(word.isFavorited() ? R.drawable.ic_marked_vocab_svg : R.drawable.ic_mark_vocab_svg);
                SelectableWord selectableWord = new SelectableWord(word, true);
                EventBus.getDefault().post(selectableWord);
            }
        });
        markButton.setImageResource(word.isFavorited() ? R.drawable.ic_marked_vocab_svg : R.drawable.ic_mark_vocab_svg);
        // There are three phonetic cases. Separate UK audio shows both speakers and both stored
        // phonetic strings. With no combined phonetic string, the speakers depend only on
        // text-to-speech. Otherwise the combined string is split into UK and US parts.
        if (!TextUtils.isEmpty(word.getUkAudio())) {
            speakerUkView.setVisibility(View.VISIBLE);
            speakerUsView.setVisibility(View.VISIBLE);
            usPhoneticView.setVisibility(View.VISIBLE);
            usPhoneticText.setText(word.getUsPhonetics());
            ukPhoneticView.setVisibility(View.VISIBLE);
            ukPhoneticText.setText(word.getUkPhonetics());
        } else if (TextUtils.isEmpty(word.getPhonetic())) {
            // Without TTS and without phonetics there is nothing to show or play, so the whole
            // phonetic row is hidden.
            if (!TtsManager.getInstance().isReady()) {
                phoneticView.setVisibility(View.GONE);
            } else {
                speakerUkView.setVisibility(View.VISIBLE);
                speakerUsView.setVisibility(View.VISIBLE);
                // The UK speaker made visible just above is hidden again when TTS reports no UK
                // voice.
                if (TtsManager.getInstance().isUkAvailable()) {
                    speakerUkView.setVisibility(View.VISIBLE);
                } else {
                    speakerUkView.setVisibility(View.GONE);
                }
            }
        } else {
            phoneticView.setVisibility(View.VISIBLE);
            // HTML tags are stripped first. Each line is then split on the NAmE marker, and any
            // piece containing BrE becomes UK text with the marker removed, while every other
            // piece becomes US text. For example, the line 'BrE /a/ NAmE /b/' splits into 'BrE /a/
            // ' and ' /b/', giving UK '/a/' and US '/b/' after trimming.
            String phoneticText = Html.fromHtml(word.getPhonetic()).toString();
            String[] lines = phoneticText.split("\n");
            String usText = "";
            String ukText = "";
            for (String line : lines) {
                String[] parts = line.split("NAmE");
                for (String part : parts) {
                    if (part.contains("BrE")) {
                        ukText += " " + part.replace("BrE", "");
                    } else {
                        usText += " " + part;
                    }
                }
            }
            // Both speakers are first set from TTS readiness; the UK one is refined below only
            // when UK text exists.
            if (TtsManager.getInstance().isReady()) {
                speakerUkView.setVisibility(View.VISIBLE);
                speakerUsView.setVisibility(View.VISIBLE);
            } else {
                speakerUkView.setVisibility(View.GONE);
                speakerUsView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(usText.trim())) {
                usPhoneticView.setVisibility(View.GONE);
            } else {
                usPhoneticView.setVisibility(View.VISIBLE);
                usPhoneticText.setText(usText.trim());
            }
            if (!TextUtils.isEmpty(ukText.trim())) {
                if (TtsManager.getInstance().isUkAvailable()) {
                    speakerUkView.setVisibility(View.VISIBLE);
                } else {
                    speakerUkView.setVisibility(View.GONE);
                }
                ukPhoneticText.setText(ukText.trim());
                ukPhoneticView.setVisibility(View.VISIBLE);
            } else {
                ukPhoneticView.setVisibility(View.GONE);
            }
        }

        String example = word.getExample();
        // The note view is always shown, falling back to a placeholder string when the word has no
        // note.
        if (TextUtils.isEmpty(word.getNote())) {
            noteTextView.setVisibility(View.VISIBLE);
            noteTextView.setText(getString(R.string.no_note));
        } else {
            noteTextView.setText(word.getNote());
            noteTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(word.getImage())) {
            imageView.setVisibility(View.GONE);
            thumbBoundView.setVisibility(View.GONE);
        } else {
            // Glide loads the image at twice the thumb width by one thumb width, with a 0.7-size
            // thumbnail request, a placeholder until it arrives, and no fade animation.
            com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getAppContext()).load(word.getImage());
            request.placeholder(R.drawable.ic_no_image_rec);
            request.thumbnail(0.7f);
            request.override((int) getResources().getDimension(R.dimen.brief_thumb_width) * 2, (int) getResources().getDimension(R.dimen.brief_thumb_width));
            request.dontAnimate();
            request.into(imageView);
            imageView.setVisibility(View.VISIBLE);
            thumbBoundView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(example)) {
            exampleBoundView.setVisibility(View.GONE);
        } else {
            exampleBoundView.setVisibility(View.VISIBLE);
        }
        // This is called even when the example is empty, since only its surrounding bound is
        // hidden; the word itself is highlighted inside the example.
        exampleView.setTextAndHighlight(example, word.getWord());
        containerView = view.findViewById(com.karumi.dexter.R.id.container);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only from MainActivity, and only when tryShowSearchAd returns
                // false; otherwise that tap goes to the ad.
                if (getActivity() != null && getContext() instanceof MainActivity && !((MainActivity) getActivity()).tryShowSearchAd()) {
                    HistoryActivity.startWordSearch(getContext(), word.getWord());
                }
            }
        });
        speakerUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded US audio is preferred; without it the word goes to the speaker event
                // with the flag false here, while the UK button passes true.
                if (!TextUtils.isEmpty(word.getUsAudio())) {
                    EventBus.getDefault().post(new PlayAudioEvent(word.getUsAudio()));
                } else {
                    EventBus.getDefault().post(new PlaySpeakerEvent(word.getWord(), false));
                }
            }
        });
        speakerUkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(word.getUkAudio())) {
                    EventBus.getDefault().post(new PlayAudioEvent(word.getUkAudio()));
                } else {
                    EventBus.getDefault().post(new PlaySpeakerEvent(word.getWord(), true));
                }
            }
        });
        view.findViewById(R.id.dictionary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lookup is left to a subscriber, which receives the word together with its
                // example sentence.
                LookupWordEvent event = new LookupWordEvent(word.getWord(), word.getExample(), true);
                EventBus.getDefault().post(event);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card flips in two halves. oa1 squashes the container to zero width, the
                // sides are swapped while it is invisible, and then oa2 expands it back, so the
                // swap never shows mid-animation.
                final ObjectAnimator oa1 = ObjectAnimator.ofFloat(containerView, "scaleX", 1f, 0f);
                final ObjectAnimator oa2 = ObjectAnimator.ofFloat(containerView, "scaleX", 0f, 1f);
                oa1.setInterpolator(new DecelerateInterpolator());
                oa2.setInterpolator(new AccelerateDecelerateInterpolator());
                oa1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The new side is recorded as a user choice, 2 for back and 1 for front,
                        // so recreation keeps it.
                        if (frontView.getVisibility() == View.VISIBLE) {
                            flipState = 2;
                            backView.setVisibility(View.VISIBLE);
                            frontView.setVisibility(View.GONE);
                        } else {
                            flipState = 1;
                            backView.setVisibility(View.GONE);
                            frontView.setVisibility(View.VISIBLE);
                        }
                        oa2.start();
                    }
                });
                oa1.start();
            }
        });
        // On a fresh view the flip-all preference starts the card on its back, and flipState stays
        // 0 so no user choice is recorded.
        if (savedInstanceState == null) {
            if (AppPreferences.getInstance().isFlipAll() && frontView.getVisibility() == View.VISIBLE) {
                backView.setVisibility(View.VISIBLE);
                frontView.setVisibility(View.GONE);
            }
            flipState = 0;
        } else {
            // On a restored view, state 0 reapplies the preference, while states 1 and 2 force the
            // side the user last tapped to, overriding the preference.
            if (flipState == 0) {
                if (AppPreferences.getInstance().isFlipAll() && frontView.getVisibility() == View.VISIBLE) {
                    backView.setVisibility(View.VISIBLE);
                    frontView.setVisibility(View.GONE);
                }
            } else if (flipState == 1) {
                backView.setVisibility(View.GONE);
                frontView.setVisibility(View.VISIBLE);
            } else if (flipState == 2) {
                backView.setVisibility(View.VISIBLE);
                frontView.setVisibility(View.GONE);
            }
        }
    }
}
