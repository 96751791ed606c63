package com.evvotec.englisheveryday.features.video.videowithgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.app4english.learnenglishwithnews.R;

/**
 * The typing mode of the video word game: the screen and flow of ActivityVideoMutilChoiceGame,
 * but the hidden word is typed instead of picked among four suggestions. The input takes the
 * place of the suggestion buttons; a typed word is checked through the first of them, which the
 * game binds to the current question, and a wrong word shakes the input.
 */
public class ActivityTypeWordGame extends ActivityVideoMutilChoiceGame {

    /**
     * Sets no "extra_video", so no saved progress is resumed.
     */
    public static void startGame(Context context, String videoId, String thumb, String title, String duration, int level) {
        Intent intent = new Intent(context, ActivityTypeWordGame.class);
        intent.putExtra("extra_video_id", videoId);
        intent.putExtra("extra_video_thumb", thumb);
        intent.putExtra("extra_video_duration", duration);
        intent.putExtra("extra_video_title", title);
        intent.putExtra("extra_extra_level", level);
        context.startActivity(intent);
    }

    public static void startGameWithVideo(Context context, String videoId, String thumb, String title, String duration, int level, boolean isVideo) {
        Intent intent = new Intent(context, ActivityTypeWordGame.class);
        intent.putExtra("extra_video_id", videoId);
        intent.putExtra("extra_video_thumb", thumb);
        intent.putExtra("extra_video_duration", duration);
        intent.putExtra("extra_video_title", title);
        intent.putExtra("extra_video", isVideo);
        intent.putExtra("extra_extra_level", level);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView answerButton = findViewById(R.id.suggest1);
        EditText input = new AppCompatEditText(this);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ViewGroup row = (ViewGroup) answerButton.getParent();
        row.addView(input, row.indexOfChild(answerButton), answerButton.getLayoutParams());
        for (int id : new int[]{R.id.suggest1, R.id.suggest2, R.id.suggest3, R.id.suggest4}) {
            findViewById(id).setVisibility(View.GONE);
        }
        input.setOnEditorActionListener((v, actionId, event) -> {
            String word = input.getText().toString().trim();
            if (word.isEmpty()) {
                return true;
            }
            // The game shakes the button it was answered with when the word is wrong.
            answerButton.clearAnimation();
            answerButton.setText(word);
            answerButton.performClick();
            if (answerButton.getAnimation() != null) {
                input.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            } else {
                input.setText("");
            }
            return true;
        });
    }
}
