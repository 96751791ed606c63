/*
 * Shows one dictation exercise: an audio player for the exercise's single track, a free-text
 * answer field, and a transcript that a button shows or hides. The Exercise comes in as a
 * parcelable argument from newInstance and is saved back under the same key, so onCreate can read
 * it from either place. onCreate must run before onViewCreated, because the view setup reads the
 * exercise's title, audio URL and paragraphs. On a fresh start the playback speed is read from
 * AppPreferences, and it is written back there when the fragment is destroyed.
 */
package com.evvotec.englisheveryday.features.exercise.dictation;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ParagraphShadowing;
import com.evvotec.englisheveryday.features.jcplayer.JcAudio;
import com.evvotec.englisheveryday.features.jcplayer.JcPlayerView;

import java.util.ArrayList;

public class DictationFragment extends BaseFragment {
    private Exercise exercise;
    /**
     * True only when onCreate received a saved state. It is passed to initPlaylist and stops
     * onViewCreated from applying the stored speed again.
     */
    private boolean restored = false;
    private TextView transcriptView;
    private JcPlayerView audioPlayer;

    /**
     * Uses the key "extra_data", which onCreate reads and onSaveInstanceState writes.
     */
    public static DictationFragment newInstance(Exercise exercise) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", exercise);
        DictationFragment fragment = new DictationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private AppCompatTextView toggleButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state wins over the arguments, so a recreated fragment uses the exercise it last
        // saved rather than the one it was first built with.
        if (savedInstanceState != null) {
            restored = true;
            exercise = savedInstanceState.getParcelable("extra_data");
        } else if (getArguments() != null) {
            exercise = getArguments().getParcelable("extra_data");
        }
        super.onCreate(savedInstanceState);

        shadowings = new ArrayList<>();
        // A null paragraph list leaves this list empty.
        if (exercise.getParagraphShadowing() != null) {
            shadowings.addAll(exercise.getParagraphShadowing());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_dictation, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is paused before its speed is read and stored. It is then released and
        // nulled, so a second onDestroy pass skips this block.
        if (audioPlayer != null) {
            audioPlayer.pause();
            AppPreferences.getInstance().setSpeedAudio(audioPlayer.getSpeed());
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private ArrayList<ParagraphShadowing> shadowings;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", exercise);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText answerText = view.findViewById(R.id.edt_answer);
        transcriptView = view.findViewById(R.id.tv_transcripts);
        toggleButton = view.findViewById(R.id.txt_btn_show_hide);

        audioPlayer = view.findViewById(R.id.audio_player);
        ArrayList<JcAudio> dataList = new ArrayList<>();
        dataList.add(JcAudio.createFromUrl(exercise.getRawTitle(), exercise.getAudioUrl()));
        // The playlist always has exactly one entry, built from the exercise's title and audio
        // URL. The restored flag tells the player whether it is being rebuilt after recreation.
        audioPlayer.initPlaylist(dataList, restored, "");
        if (!restored) {
            // The stored speed is applied only on a fresh start, never after a restore.
            audioPlayer.setSpeed(AppPreferences.getInstance().getSpeedAudio());
        }

        // The tag holds the toggle state. "tag_btn_show" means the next click shows the
        // transcript, and an empty tag means the next click hides it. Each branch sets the
        // opposite tag, text and icon.
        toggleButton.setTag("tag_btn_show");
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == "tag_btn_show") {

                    toggleButton.setTag("");

                    toggleButton.setText(R.string.msg_hide_transcript);
                    transcriptView.setVisibility(View.VISIBLE);
                    toggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hide_svg, 0, 0, 0);
                } else {
                    toggleButton.setTag("tag_btn_show");
                    toggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_show_svg, 0, 0, 0);
                    toggleButton.setText(R.string.msg_show_transcript);
                    // INVISIBLE rather than GONE keeps the transcript's space in the layout, so
                    // the views around it do not move when it is hidden.
                    transcriptView.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Paragraph contents are joined with no separator and parsed as HTML, so any spacing or
        // line breaks must come from markup inside each paragraph. A null or empty paragraph list
        // gives an empty transcript.
        StringBuilder answerString = new StringBuilder();
        if (exercise.getParagraphShadowing() != null && exercise.getParagraphShadowing().size() > 0) {
            for (ParagraphShadowing paragraphShadowing : exercise.getParagraphShadowing()) {
                answerString.append(paragraphShadowing.getContent());
            }
        }
        transcriptView.setText(Html.fromHtml(answerString.toString()));
    }
}
